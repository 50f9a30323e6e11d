/* Stand-in for Minecraft's Item, not the real library: an item is its id, so a decoded id finds it again. */
package net.minecraft.world.item;

public record Item(String id) {}
