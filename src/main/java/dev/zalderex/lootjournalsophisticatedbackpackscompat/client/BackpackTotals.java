/*
 * Caches, per item, the backpack total from a regular pickup so a pickup shortly after can reuse
 * it, with a time limit on how long an entry counts.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Util;
import net.minecraft.world.item.Item;

/**
 * Remembers, per item, the backpack total a regular pickup reported, so it can be looked up
 * for a pickup that follows shortly after. Entries older than {@link #MAX_AGE_MS} are ignored.
 */
public final class BackpackTotals {
    /** Backpack total for the magnet pickup currently in flight, or {@code -1} when none is known. */
    public static int pendingBackpackTotal = -1;

    private static final long MAX_AGE_MS = 1500;

    private record Entry(int backpackTotal, long receivedAt) {}

    /**
     * Keyed by Item alone, so a newer total for the same item replaces the older one; stale
     * entries stay but are ignored.
     */
    private static final Map<Item, Entry> BY_ITEM = new HashMap<>();

    private BackpackTotals() {}

    public static void rememberForNextPickup(Item item, int backpackTotal) {
        BY_ITEM.put(item, new Entry(backpackTotal, Util.getMillis()));
    }

    /** The remembered backpack total for the item, or {@code -1} when nothing recent is known. */
    public static int recentFor(Item item) {
        Entry entry = BY_ITEM.get(item);
        // Example: an entry stored at 1000 ms is still returned at 2500 (age 1500) but gives -1 at
        // 2501.
        return entry != null && Util.getMillis() - entry.receivedAt <= MAX_AGE_MS
                ? entry.backpackTotal : -1;
    }
}
