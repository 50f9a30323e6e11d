/*
 * Counts how many items of the sample's type a server player holds across their backpacks, summing
 * stack sizes over every slot of each backpack's inventory handler.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.net;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

final class BackpackCounter {
    private BackpackCounter() {}

    static int count(ServerPlayer player, ItemStack sample) {
        // A one-element array lets the lambda add to the total, because locals captured by a
        // lambda must be effectively final.
        int[] total = {0};
        PlayerInventoryProvider.get().runOnBackpacks(player, (backpack, inventoryName, identifier, slot) -> {
            // Backpacks without existing wrapper data add nothing.
            BackpackWrapper.fromExistingData(backpack).ifPresent(wrapper -> {
                InventoryHandler handler = wrapper.getInventoryHandler();
                for (int i = 0; i < handler.size(); i++) {
                    ItemStack stack = handler.getStackInSlot(i);
                    // Only the item type is compared, so stacks with differing components still
                    // count.
                    if (ItemStack.isSameItem(stack, sample)) {
                        total[0] += stack.getCount();
                    }
                }
            });
            return false;
        });
        return total[0];
    }
}
