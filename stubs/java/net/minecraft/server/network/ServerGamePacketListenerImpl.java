/* Stand-in for Minecraft's ServerGamePacketListenerImpl, not the real library: a channel is open when its
 * payload is registered and the client has the mod. */
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    public boolean clientHasMod = true;

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return clientHasMod && PayloadRegistrar.CLIENTBOUND.containsKey(type);
    }
}
