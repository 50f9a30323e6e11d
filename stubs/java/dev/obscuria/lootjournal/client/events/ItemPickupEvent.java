/* Stand-in for Loot Journal's ItemPickupEvent, not the real mod: the total is what the inventory holds of the item
 * plus the picked-up count. */
package dev.obscuria.lootjournal.client.events;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemPickupEvent {
    private final Player player;
    private ItemStack stack;
    private int total;

    public ItemPickupEvent(Player player, ItemStack stack) {
        this.player = player;
        this.stack = stack;
    }

    public boolean supportsTotalCount() {
        return true;
    }

    public void recomputeTotalCount(int count) {
        total = player.getInventory().countItem(stack.getItem()) + count;
    }

    @Override
    public String toString() {
        return "Loot Journal: +" + stack.getCount() + " " + stack.getItem().id() + " (" + total + " total)";
    }
}
