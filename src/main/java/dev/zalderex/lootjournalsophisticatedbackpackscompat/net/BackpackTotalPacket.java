/*
 * Server-to-client payload carrying a one-item sample and a backpack total. The codec writes the
 * stack, then the total. On receipt, handle passes both straight to ClientBridge.onBackpackTotal.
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
 * Backpack-carried total for an item after a pickup, with a single-item sample of the stack.
 */
public record BackpackTotalPacket(ItemStack sample, int backpackTotal) implements CustomPacketPayload {
    /**
     * This namespaced id names the payload on the channel, so server and client must use the same
     * one.
     */
    public static final Type<BackpackTotalPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(BackpacksCompat.MOD_ID, "backpack_total"));

    /**
     * Field order here fixes the wire order; a plain VarInt suits the total because
     * notifyBackpackTotal clamps it to zero or more before sending.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BackpackTotalPacket> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC, BackpackTotalPacket::sample,
            ByteBufCodecs.VAR_INT, BackpackTotalPacket::backpackTotal,
            BackpackTotalPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(BackpackTotalPacket msg, IPayloadContext ctx) {
        ClientBridge.onBackpackTotal(msg.sample, msg.backpackTotal);
    }
}
