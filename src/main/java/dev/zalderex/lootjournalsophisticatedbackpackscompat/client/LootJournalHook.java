package dev.zalderex.lootjournalsophisticatedbackpackscompat.client;

import dev.obscuria.lootjournal.LootJournalHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps references to Loot Journal classes in one place. Only reached after checking that
 * loot_journal is loaded.
 */
final class LootJournalHook {
    private LootJournalHook() {}

    /**
     * Kept separate so Loot Journal classes load only when this method is first run, after the
     * loot_journal check.
     */
    static void pickup(ItemStack stack) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Packets can arrive before the local player exists; such pickups are dropped.
        if (player != null) LootJournalHelper.pickupItem(player, stack);
    }
}
