/* Stand-in for Minecraft's ItemStack, not the real library: an item and a count, at most 64 to a stack. */
package net.minecraft.world.item;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("minecraft:air"), 0);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, stack -> stack.item.id(),
            ByteBufCodecs.VAR_INT, ItemStack::getCount,
            (id, count) -> new ItemStack(new Item(id), count));

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.item.equals(b.item);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    /**
     * Fixed at 64 in this stub, while in Minecraft the limit depends on the item.
     */
    public int getMaxStackSize() {
        return 64;
    }

    /**
     * Only the count is checked here, while Minecraft also treats an air stack as empty.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return new ItemStack(item, count);
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }
}
