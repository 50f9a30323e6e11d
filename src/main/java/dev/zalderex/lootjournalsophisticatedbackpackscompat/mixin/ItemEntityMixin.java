/*
 * Hooks method_5694 of class_1542 just before it calls method_7394 on the player's class_1661, and
 * reports the entity's stack through BridgeNetwork.notifyBackpackTotal. The report is sent only
 * when the player is a class_3222, compat$hasRoom finds space, and the sophisticatedbackpacks mod
 * is loaded.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.mixin;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BridgeNetwork;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires right before a picked-up item is inserted into a player's
 * inventory, with the player known for certain (server side).
 */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {
    @Inject(method = "method_5694",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_1661;method_7394(Lnet/minecraft/class_1799;)Z"))
    private void compat$beforeInventoryAdd(class_1657 player, CallbackInfo ci) {
        // The stack is read before method_7394 runs, because the injection point sits ahead of
        // that call.
        class_1799 stored = ((class_1542) (Object) this).method_6983();
        if (player instanceof class_3222 serverPlayer
                && compat$hasRoom(serverPlayer, stored)
                && FabricLoader.getInstance().isModLoaded("sophisticatedbackpacks")) {
            BridgeNetwork.notifyBackpackTotal(serverPlayer, stored);
        }
    }

    @Unique
    private static boolean compat$hasRoom(class_3222 player, class_1799 stored) {
        class_1661 inventory = player.method_31548();
        // This returns true if field_7477 is set. Otherwise it needs a slot index from method_7376
        // or one from method_7390 for the stored stack, where -1 from both means no room.
        return player.method_31549().field_7477
                || inventory.method_7376() != -1               // empty slot
                || inventory.method_7390(stored) != -1;        // stackable slot
    }
}
