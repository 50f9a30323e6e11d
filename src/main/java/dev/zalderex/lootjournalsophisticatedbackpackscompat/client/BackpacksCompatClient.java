/*
 * Registers client-side receivers for two payload types; each receiver unpacks its payload's
 * fields and passes them straight to a static ClientBridge method.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat.client;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BackpackTotalPacket;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.MagnetPickupPacket;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client initializer: registers receivers for the compat packets.
 */
public final class BackpacksCompatClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Magnet pickup payloads carry the stack, count and backpack total, forwarded unchanged in
        // that order.
        ClientPlayNetworking.registerGlobalReceiver(MagnetPickupPacket.TYPE,
                (payload, ctx) -> ClientBridge.onMagnetPickup(payload.stack(), payload.count(), payload.backpackTotal()));
        ClientPlayNetworking.registerGlobalReceiver(BackpackTotalPacket.TYPE,
                (payload, ctx) -> ClientBridge.onBackpackTotal(payload.sample(), payload.backpackTotal()));
    }
}
