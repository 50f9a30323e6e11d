/* Stand-in for Sophisticated Backpacks' BackpackWrapper, not the real library: the slots that belong to one backpack stack. */
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class BackpackWrapper {
    private static final Map<ItemStack, BackpackWrapper> BY_STACK = new IdentityHashMap<>();

    private final InventoryHandler inventoryHandler;

    public BackpackWrapper(ItemStack backpack, int slots) {
        inventoryHandler = new InventoryHandler(slots);
        BY_STACK.put(backpack, this);
    }

    /**
     * Matches by object identity, so a copy of the stack finds no wrapper here, unlike the
     * library.
     */
    public static Optional<BackpackWrapper> fromExistingData(ItemStack backpack) {
        return Optional.ofNullable(BY_STACK.get(backpack));
    }

    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }
}
