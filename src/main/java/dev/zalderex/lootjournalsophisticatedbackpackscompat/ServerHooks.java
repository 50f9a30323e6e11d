/*
 * Reports pickups to the client by pairing two handlers on the same pre-pickup event. The earlier
 * handler stores a copy of the entity's stack and its id in static fields. The later handler
 * consumes and clears them, then may call BridgeNetwork.notifyBackpackTotal. This relies on the
 * HIGHEST handler running before the LOW one for the same event. When the ids differ, a fresh copy
 * of the current stack is used instead.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BridgeNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * Decides when the server should report a pickup to the client, and which backpack total
 * to send.
 *
 * At {@link EventPriority#HIGHEST} a copy of the item entity's stack is snapshotted together
 * with the entity id. At {@link EventPriority#LOW}, after other handlers have run:
 * <ul>
 *   <li>If can-pickup was set to FALSE, the amount taken is the snapshot count minus what is
 *       left on the entity, and that amount is subtracted from the reported total.</li>
 *   <li>Otherwise, if the pickup is allowed (or the entity has no pick-up delay) and the
 *       player has room for the item, the total is reported without subtraction.</li>
 * </ul>
 *
 * Nothing is sent when Sophisticated Backpacks is not loaded or the snapshot is empty.
 */
public final class ServerHooks {
    private ServerHooks() {}

    /**
     * Shared between the two handlers and reset after every LOW run, so a snapshot is never
     * applied to a later event.
     */
    private static ItemStack before = ItemStack.EMPTY;
    /**
     * -1 means no snapshot; the id check makes the snapshot count only for the same entity.
     */
    private static int beforeEntityId = -1;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeItemPickup(ItemEntityPickupEvent.Pre event) {
        // Copied because the entity's stack may change before the LOW handler reads it; for
        // non-server players EMPTY makes the later handler return early.
        before = event.getPlayer() instanceof ServerPlayer
                ? event.getItemEntity().getItem().copy() : ItemStack.EMPTY;
        beforeEntityId = event.getItemEntity().getId();
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        ItemEntity itemEntity = event.getItemEntity();
        ItemStack snapshot = beforeEntityId == itemEntity.getId()
                ? before : itemEntity.getItem().copy();
        // Cleared before the early returns so the fields never leak into the next event.
        before = ItemStack.EMPTY;
        beforeEntityId = -1;
        if (snapshot.isEmpty()
                || !(event.getPlayer() instanceof ServerPlayer player)
                || !ModList.get().isLoaded("sophisticatedbackpacks")) {
            return;
        }

        ItemStack remaining = itemEntity.getItem();

        if (event.canPickup().isFalse()) {
            // The entity's count has already been reduced by what another handler took;
            // the difference to the snapshot is the absorbed amount.
            int absorbed = snapshot.getCount() - remaining.getCount();
            // Example: a snapshot of 16 with 10 left on the entity gives 6, which is subtracted
            // from the backpack count; zero or less sends nothing.
            if (absorbed > 0) {
                BridgeNetwork.notifyBackpackTotal(player, snapshot, absorbed);
            }
        } else if (event.canPickup().isTrue() || !itemEntity.hasPickUpDelay()) {
            // Checks the stack still on the entity; creative players pass, others need an empty
            // slot or a slot with space for this item.
            if (hasRoom(player, itemEntity.getItem())) {
                // Zero absorbed sends the current backpack count unchanged.
                BridgeNetwork.notifyBackpackTotal(player, snapshot, 0);
            }
        }
    }

    private static boolean hasRoom(ServerPlayer player, ItemStack stack) {
        return player.getAbilities().instabuild
                || player.getInventory().getFreeSlot() != -1
                || player.getInventory().getSlotWithRemainingSpace(stack) != -1;
    }
}
