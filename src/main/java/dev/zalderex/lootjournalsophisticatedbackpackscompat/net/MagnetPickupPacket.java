/*
 * Server-to-client payload for a magnet pickup. It carries a one-item sample, the picked-up count
 * and the backpack total. The codec writes these three fields in that order. handle forwards them
 * unchanged to ClientBridge.onMagnetPickup.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.net;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.BackpacksCompat;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.client.ClientBridge;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * A magnet pickup's item, count and backpack-carried total.
 *
 * <p>{@link #backpackTotal} is {@code -1} when Sophisticated Backpacks is not present on the
 * server; it is written shifted by one so that {@code -1} encodes as a non-negative VarInt.
 */
public record MagnetPickupPacket(ItemStack stack, int count, int backpackTotal) implements CustomPacketPayload {
    /**
     * Id distinct from backpack_total so the two payloads are told apart on the channel.
     */
    public static final Type<MagnetPickupPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(BackpacksCompat.MOD_ID, "magnet_pickup"));

    /**
     * map(decode, encode) subtracts one on read and adds one on write; for example -1 is written
     * as 0 and read back as -1, and 5 is written as 6.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MagnetPickupPacket> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, MagnetPickupPacket::stack,
            ByteBufCodecs.VAR_INT, MagnetPickupPacket::count,
            ByteBufCodecs.VAR_INT.map(v -> v - 1, v -> v + 1), MagnetPickupPacket::backpackTotal,
            MagnetPickupPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MagnetPickupPacket msg, IPayloadContext ctx) {
        ClientBridge.onMagnetPickup(msg.stack, msg.count, msg.backpackTotal);
    }
}
