/* Stand-in for Minecraft's ServerPlayer, not the real library. */
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Minecraft assigns this on login, not at construction.
     */
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(Inventory inventory) {
        super(inventory);
    }
}
