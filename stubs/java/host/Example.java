/* Plays the host, not part of the mod: boots Mixin, starts the mod as NeoForge would, then runs a regular, an absorbed
 * and a magnet pickup of diamonds for a player whose backpack holds 20, printing what Loot Journal shows. */
package host;

import dev.obscuria.lootjournal.LootJournalHelper;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.BackpacksCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.magnet.MagnetUpgradeWrapper;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        ModLoader.boot();
        IEventBus modBus = BusBuilder.builder().build();
        new BackpacksCompat(modBus);
        // NeoForge posts this event itself during loading; here main posts it by hand, after the
        // mod's constructor has added its listeners.
        modBus.post(new RegisterPayloadHandlersEvent());
        ModList.get().loaded.add("sophisticatedbackpacks");
        ModList.get().loaded.add("loot_journal");

        Inventory inventory = new Inventory(36);
        ServerPlayer player = new ServerPlayer(inventory);
        // The client's view of the inventory gets the server's slot updates after Loot Journal's pickup.
        Inventory clientView = new Inventory(36);
        Minecraft.getInstance().player = new LocalPlayer(clientView);
        ItemStack backpackStack = new ItemStack(PlayerInventoryProvider.BACKPACK, 1);
        InventoryHandler backpack = new BackpackWrapper(backpackStack, 27).getInventoryHandler();
        inventory.items[0] = backpackStack;
        Item diamond = new Item("minecraft:diamond");
        backpack.insert(new ItemStack(diamond, 20));

        System.out.println("Regular pickup of 5 diamonds, 20 in the backpack:");
        new ItemEntity(new ItemStack(diamond, 5)).playerTouch(player);
        LootJournalHelper.pickupItem(Minecraft.getInstance().player, new ItemStack(diamond, 5));
        clientView.add(new ItemStack(diamond, 5));

        System.out.println("Pickup of 6 diamonds that the backpack's pickup upgrade absorbs:");
        // In a game, the backpack's pickup upgrade does this absorbing. Here a listener does it by
        // hand, and it stays registered for the rest of main.
        NeoForge.EVENT_BUS.addListener((ItemEntityPickupEvent.Pre event) -> {
            backpack.insert(event.getItemEntity().getItem());
            event.setCanPickup(TriState.FALSE);
        });
        new ItemEntity(new ItemStack(diamond, 6)).playerTouch(player);
        LootJournalHelper.pickupItem(Minecraft.getInstance().player, new ItemStack(diamond, 6));

        System.out.println("Magnet pickup of 4 diamonds into the backpack:");
        new MagnetUpgradeWrapper(backpack).tryToInsertItem(player, new ItemEntity(new ItemStack(diamond, 4)));
    }
}
