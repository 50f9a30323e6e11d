package dev.zalderex.lootjournalsophisticatedbackpackscompat;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BridgeNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Bridge for making Loot Journal count items that end up in a Sophisticated Backpack.
 *
 * <p>The server counts the matching items in the player's backpacks and sends that total to the
 * client, which folds it into the total Loot Journal shows for a pickup.
 */
@Mod(BackpacksCompat.MOD_ID)
public final class BackpacksCompat {
    public static final String MOD_ID = "loot_journal_sophisticated_backpacks_compat";

    public BackpacksCompat(IEventBus modBus) {
        // Payload types must be registered on the mod bus during its registration event;
        // registering later would leave both channels unknown to the connection.
        modBus.addListener(BridgeNetwork::register);
        // Registers the class itself, so only static subscriber methods in ServerHooks are picked
        // up.
        NeoForge.EVENT_BUS.register(ServerHooks.class);
    }
}
