/* Stand-in for Minecraft's Inventory, not the real library: slots that stacks are added to in slot order. */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) return i;
        }
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && ItemStack.isSameItem(items[i], stack)
                    && items[i].getCount() < items[i].getMaxStackSize()) return i;
        }
        return -1;
    }

    /** Moves as much of the stack as fits into this inventory, shrinking it in place. */
    public void add(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) {
                slot = getFreeSlot();
                if (slot == -1) return;
                items[slot] = stack.copyWithCount(0);
            }
            int moved = Math.min(stack.getCount(), items[slot].getMaxStackSize() - items[slot].getCount());
            items[slot].grow(moved);
            stack.shrink(moved);
        }
    }

    public int countItem(Item item) {
        return Arrays.stream(items).filter(stack -> stack.getItem().equals(item)).mapToInt(ItemStack::getCount).sum();
    }
}
