/* Stand-in for Sophisticated Backpacks' PlayerInventoryProvider, not the real library: visits the backpacks in the
 * player's inventory. */
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PlayerInventoryProvider {
    public static final Item BACKPACK = new Item("sophisticatedbackpacks:backpack");
    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    public static PlayerInventoryProvider get() {
        return INSTANCE;
    }

    /** Calls the consumer for each backpack until it answers true. */
    public void runOnBackpacks(Player player, BackpackConsumer consumer) {
        ItemStack[] items = player.getInventory().items;
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].getItem().equals(BACKPACK) && consumer.accept(items[slot], "main", "", slot)) return;
        }
    }

    public interface BackpackConsumer {
        boolean accept(ItemStack backpack, String inventoryName, String identifier, int slot);
    }
}
