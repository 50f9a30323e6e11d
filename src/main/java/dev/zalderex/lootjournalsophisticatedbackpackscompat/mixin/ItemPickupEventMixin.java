package dev.zalderex.lootjournalsophisticatedbackpackscompat.mixin;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.client.BackpackTotals;
import dev.obscuria.lootjournal.client.events.ItemPickupEvent;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the server's backpack total to the total Loot Journal computes for a pickup.
 *
 * <p>For a magnet pickup the picked-up {@code count} is removed again first, since those items went
 * into a backpack and are already part of the backpack total.
 */
@Mixin(value = ItemPickupEvent.class, remap = false)
public abstract class ItemPickupEventMixin {
    @Shadow private int total;
    @Shadow private ItemStack stack;

    @Shadow public abstract boolean supportsTotalCount();

    @Unique private int compat$backpackTotal = -1;
    /** {@code true} when the picked-up count must be removed again ({@code total - count}), {@code false} for a regular pickup. */
    @Unique private boolean compat$absorbed;

    /**
     * HEAD records which backpack total applies; RETURN adjusts total after Loot Journal has
     * computed its own.
     */
    @Inject(method = "recomputeTotalCount", at = @At("HEAD"))
    private void compat$beforeRecompute(int count, CallbackInfo ci) {
        // A pending magnet total wins over a remembered regular total for the same item.
        if (BackpackTotals.pendingBackpackTotal >= 0) {
            compat$backpackTotal = BackpackTotals.pendingBackpackTotal;
            compat$absorbed = true;
            return;
        }
        int recent = BackpackTotals.recentFor(stack.getItem());
        // When neither source has a total, the fields from an earlier recompute on this event are
        // kept.
        if (recent >= 0) {
            compat$backpackTotal = recent;
            compat$absorbed = false;
        }
    }

    @Inject(method = "recomputeTotalCount", at = @At("RETURN"))
    private void compat$afterRecompute(int count, CallbackInfo ci) {
        if (compat$backpackTotal < 0 || !supportsTotalCount()) return;
        // Example: total 10, count 3, backpack 20 gives 27 for a magnet pickup and 30 for a
        // regular one.
        total = (compat$absorbed ? total - count : total) + compat$backpackTotal;
    }
}
