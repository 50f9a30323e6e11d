/* Stand-in for NeoForge's PacketDistributor, not the real library: hands the payload through its registered codec
 * to the client handler. */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.CLIENTBOUND.get(payload.type()).deliver(payload);
    }
}
