/* Stand-in for Minecraft's ItemEntity, not the real library: a pickup asks NeoForge's event, then adds to the inventory. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity {
    private static int nextId;

    private final int id = nextId++;
    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getId() {
        return id;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /**
     * Unlike Minecraft, a pickup here never removes the entity or fires
     * ItemEntityPickupEvent.Post.
     */
    public void playerTouch(Player player) {
        TriState canPickup = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this)).canPickup();
        if (!canPickup.isFalse() && (canPickup.isTrue() || !hasPickUpDelay())) player.getInventory().add(item);
    }
}
