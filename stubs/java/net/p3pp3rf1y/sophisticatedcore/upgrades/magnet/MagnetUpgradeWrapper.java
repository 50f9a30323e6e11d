/* Stand-in for Sophisticated Core's MagnetUpgradeWrapper, not the real library: pulls an item entity's stack into
 * the backpack. */
package net.p3pp3rf1y.sophisticatedcore.upgrades.magnet;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class MagnetUpgradeWrapper {
    private final InventoryHandler inventory;

    public MagnetUpgradeWrapper(InventoryHandler inventory) {
        this.inventory = inventory;
    }

    /** Moves what fits from the entity's stack into the backpack, shrinking it in place; true when any moved. */
    public boolean tryToInsertItem(Player player, ItemEntity itemEntity) {
        ItemStack stack = itemEntity.getItem();
        int before = stack.getCount();
        inventory.insert(stack);
        return stack.getCount() < before;
    }
}
