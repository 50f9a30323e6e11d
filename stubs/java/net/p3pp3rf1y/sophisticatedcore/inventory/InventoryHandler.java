/* Stand-in for Sophisticated Core's InventoryHandler, not the real library: a backpack's slots. */
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryHandler {
    private final Inventory slots;

    public InventoryHandler(int size) {
        slots = new Inventory(size);
    }

    public int size() {
        return slots.items.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return slots.items[slot];
    }

    /** Moves as much of the stack as fits into the slots, shrinking it in place. */
    public void insert(ItemStack stack) {
        slots.add(stack);
    }
}
