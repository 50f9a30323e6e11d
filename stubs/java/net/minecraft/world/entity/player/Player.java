/* Stand-in for Minecraft's Player, not the real library. */
package net.minecraft.world.entity.player;

public class Player {
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();

    /**
     * Minecraft's Player builds its own Inventory instead.
     */
    public Player(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }
}
