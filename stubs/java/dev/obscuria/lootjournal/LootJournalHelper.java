/* Stand-in for Loot Journal's LootJournalHelper, not the real mod: a pickup notification is one printed line. */
package dev.obscuria.lootjournal;

import dev.obscuria.lootjournal.client.events.ItemPickupEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class LootJournalHelper {
    private LootJournalHelper() {}

    public static void pickupItem(Player player, ItemStack stack) {
        ItemPickupEvent event = new ItemPickupEvent(player, stack);
        event.recomputeTotalCount(stack.getCount());
        System.out.println(event);
    }
}
