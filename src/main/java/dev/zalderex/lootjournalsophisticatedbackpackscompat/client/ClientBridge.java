package dev.zalderex.lootjournalsophisticatedbackpackscompat.client;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Client-side handling of bridge packets: hands each pickup's backpack total to the Loot Journal
 * mixin.
 *
 * <p>For a magnet pickup, this also triggers a Loot Journal pickup notification itself.
 */
public final class ClientBridge {
    private ClientBridge() {}

    /** A regular pickup: just remember its backpack total for the next Loot Journal pickup event. */
    public static void onBackpackTotal(ItemStack sample, int backpackTotal) {
        if (ModList.get().isLoaded("loot_journal"))
            BackpackTotals.rememberForNextPickup(sample.getItem(), backpackTotal);
    }

    /** Magnet pickup: fire the Loot Journal pickup already crediting the backpack total. */
    public static void onMagnetPickup(ItemStack sample, int count, int backpackTotal) {
        // A magnet insert that took nothing yields no Loot Journal notification.
        if (count <= 0) return;
        if (!ModList.get().isLoaded("loot_journal")) return;
        // Set only for the duration of the synchronous pickup call, so the mixin's HEAD hook sees
        // it during that one recompute.
        BackpackTotals.pendingBackpackTotal = backpackTotal;
        try {
            LootJournalHook.pickup(sample.copyWithCount(count));
        } finally {
            // Reset in finally so an exception in Loot Journal cannot leave a stale total that the
            // next regular pickup would treat as a magnet pickup.
            BackpackTotals.pendingBackpackTotal = -1;
        }
    }
}
