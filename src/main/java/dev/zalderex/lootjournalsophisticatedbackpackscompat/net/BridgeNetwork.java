/*
 * Registers both clientbound payloads and builds them on the server. Each notify method first
 * checks that the player's connection has the payload's channel. It then asks BackpackCounter for
 * the count in the player's backpacks and sends a one-item copy of the stack with the total.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.net;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the bridge's clientbound payloads and sends them. Registration is
 * {@code optional()}, and packets are only sent to players whose connection has the channel.
 */
public final class BridgeNetwork {
    /**
     * Version string given to the registrar for this mod's payloads.
     */
    private static final String PROTOCOL = "1";

    private BridgeNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets peers without this channel still connect; the hasChannel checks below
        // keep packets from reaching them.
        PayloadRegistrar registrar = event.registrar(PROTOCOL).optional();
        registrar.playToClient(MagnetPickupPacket.TYPE, MagnetPickupPacket.STREAM_CODEC,
                (msg, ctx) -> MagnetPickupPacket.handle(msg, ctx));
        registrar.playToClient(BackpackTotalPacket.TYPE, BackpackTotalPacket.STREAM_CODEC,
                (msg, ctx) -> BackpackTotalPacket.handle(msg, ctx));
    }

    /**
     * Tells a player the backpack-carried total of a stack, minus the given absorbed amount
     * (never below zero).
     */
    public static void notifyBackpackTotal(ServerPlayer player, ItemStack stack, int absorbed) {
        // An empty stack or a connection lacking the channel gets nothing.
        if (stack.isEmpty() || !player.connection.hasChannel(BackpackTotalPacket.TYPE)) return;
        // Example: 20 carried in backpacks with 6 absorbed sends 14; 25 absorbed would give -5,
        // clamped to 0.
        int backpackTotal = Math.max(0, BackpackCounter.count(player, stack) - absorbed);
        send(player, new BackpackTotalPacket(stack.copyWithCount(1), backpackTotal));
    }

    /**
     * Sends a magnet pickup. The backpack total is only filled in when Sophisticated
     * Backpacks is loaded; otherwise {@code -1} is sent.
     */
    public static void notifyMagnetPickup(ServerPlayer player, ItemStack stack, int count) {
        if (!player.connection.hasChannel(MagnetPickupPacket.TYPE)) return;
        // Unlike notifyBackpackTotal, -1 can be sent here, which is why MagnetPickupPacket shifts
        // the total on the wire.
        int backpackTotal = ModList.get().isLoaded("sophisticatedbackpacks")
                ? BackpackCounter.count(player, stack)
                : -1;
        // The sample has count 1; the real pickup amount travels separately in count.
        send(player, new MagnetPickupPacket(stack.copyWithCount(1), count, backpackTotal));
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
