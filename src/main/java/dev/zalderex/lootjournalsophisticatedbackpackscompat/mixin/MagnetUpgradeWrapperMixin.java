/*
 * Snapshots the item entity's stack when the magnet upgrade tries to insert it, then on return
 * compares counts and, if the insert succeeded for a server player, sends the number taken to that
 * player's client through BridgeNetwork. The shared field carries the snapshot from the head hook
 * to the return hook.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.mixin;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BridgeNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.upgrades.magnet.MagnetUpgradeWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Captures how many items the magnet upgrade takes from an item entity and tells the player's client.
 * Hooks {@link MagnetUpgradeWrapper#tryToInsertItem}.
 */
@Mixin(value = MagnetUpgradeWrapper.class, remap = false)
public abstract class MagnetUpgradeWrapperMixin {
    @Unique private ItemStack compat$before = ItemStack.EMPTY;

    @Inject(method = "tryToInsertItem", at = @At("HEAD"))
    private void compat$beforeInsert(Player player, ItemEntity itemEntity, CallbackInfoReturnable<Boolean> cir) {
        // Copied so that later shrinking of the entity's stack leaves the snapshot unchanged.
        compat$before = itemEntity.getItem().copy();
    }

    @Inject(method = "tryToInsertItem", at = @At("RETURN"))
    private void compat$afterInsert(Player player, ItemEntity itemEntity, CallbackInfoReturnable<Boolean> cir) {
        ItemStack before = compat$before;
        // Cleared before any early return, so no stale snapshot reaches the next call.
        compat$before = ItemStack.EMPTY;
        if (!cir.getReturnValueZ() || !(player instanceof ServerPlayer serverPlayer)) return;
        // For example, 16 before and 10 left gives 6 taken; a count of zero or less sends nothing.
        int taken = before.getCount() - itemEntity.getItem().getCount();
        if (taken > 0) BridgeNetwork.notifyMagnetPickup(serverPlayer, before, taken);
    }
}
