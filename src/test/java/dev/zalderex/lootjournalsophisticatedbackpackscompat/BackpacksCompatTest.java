/*
 * Exercises the mod's pickup, network and display paths on top of stubbed game classes. @BeforeAll
 * boots the Mixin loader and starts the mod once for the whole class. @BeforeEach then rebuilds
 * the player, backpack and item, while the mod and its pickup listener stay registered across
 * tests. The server and client players wrap one shared Inventory, so whatever a server pickup adds
 * is what the client later counts. Pickup tests touch an ItemEntity and read
 * BackpackTotals.recentFor, expecting -1 when nothing is sent. Display tests capture the lines
 * that LootJournalHelper.pickupItem prints.
 */
package dev.zalderex.lootjournalsophisticatedbackpackscompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

import dev.zalderex.lootjournalsophisticatedbackpackscompat.client.BackpackTotals;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.BackpackTotalPacket;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.net.MagnetPickupPacket;

import dev.obscuria.lootjournal.LootJournalHelper;
import dev.zalderex.lootjournalsophisticatedbackpackscompat.client.ClientBridge;
import host.ModLoader;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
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
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.magnet.MagnetUpgradeWrapper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/** The mod's jobs as the host runs them: a player with a backpack holding 20 of the test's own item. */
class BackpacksCompatTest {
    /** Plays the NORMAL-priority pickup handlers of other mods, such as Sophisticated Backpacks' own. */
    private static Consumer<ItemEntityPickupEvent.Pre> otherHandler = event -> {};

    private ServerPlayer player;
    private InventoryHandler backpack;
    private Item item;

    @BeforeAll
    static void startMod() throws Exception {
        // Comes first so the mixin transformer is in place before any class it targets is loaded
        // by the lines below or by a test.
        ModLoader.boot();
        IEventBus modBus = BusBuilder.builder().build();
        new BackpacksCompat(modBus);
        // Posting it runs the mod's payload registration, which modStartRegistersBothPayloads
        // checks through hasChannel.
        modBus.post(new RegisterPayloadHandlersEvent());
        // Registered only once, at NORMAL priority (the addListener default), and it defers to the
        // static otherHandler. Each test therefore changes behaviour by assigning otherHandler
        // instead of adding listeners that would stay registered.
        NeoForge.EVENT_BUS.addListener((ItemEntityPickupEvent.Pre event) -> otherHandler.accept(event));
    }

    @BeforeEach
    void givePlayerBackpack(TestInfo test) {
        otherHandler = event -> {};
        // Tests remove these ids to switch a mod off, so both are put back before every test.
        ModList.get().loaded.add("sophisticatedbackpacks");
        ModList.get().loaded.add("loot_journal");
        // One item per test method, for example test:pickupDelayNeedsTrue, so totals recorded for
        // an earlier test's item are not read here.
        item = new Item("test:" + test.getTestMethod().orElseThrow().getName());
        // Both players share this inventory, so the client-side count sees what the server pickup
        // added.
        Inventory inventory = new Inventory(36);
        player = new ServerPlayer(inventory);
        Minecraft.getInstance().player = new LocalPlayer(inventory);
        ItemStack backpackStack = new ItemStack(PlayerInventoryProvider.BACKPACK, 1);
        backpack = new BackpackWrapper(backpackStack, 27).getInventoryHandler();
        // The 20 sit in the backpack's own handler, so the player's inventory holds none of the
        // item until a pickup adds some.
        backpack.insert(new ItemStack(item, 20));
        inventory.items[0] = backpackStack;
    }

    /**
     * ItemEntity.playerTouch posts the pickup event to the mod and to otherHandler; the return is
     * what the client has recorded afterwards.
     */
    private int touch(int count) {
        new ItemEntity(new ItemStack(item, count)).playerTouch(player);
        return BackpackTotals.recentFor(item);
    }

    @Test
    void modStartRegistersBothPayloads() {
        assertTrue(player.connection.hasChannel(BackpackTotalPacket.TYPE));
        assertTrue(player.connection.hasChannel(MagnetPickupPacket.TYPE));
    }

    @Test
    void regularPickupWithRoomSendsBackpackCount() {
        assertEquals(20, touch(5));
    }

    @Test
    void absorbedPickupSendsCountLessAbsorbed() {
        // The handler moves the 6 into the backpack and denies the pickup; the expected 20 is the
        // backpack's count before those 6 arrived.
        otherHandler = event -> {
            backpack.insert(event.getItemEntity().getItem());
            event.setCanPickup(TriState.FALSE);
        };
        assertEquals(20, touch(6));
    }

    @Test
    void absorbedBeyondBackpackCountSendsZeroAndNothingAbsorbedSendsNothing() {
        otherHandler = event -> event.setCanPickup(TriState.FALSE);
        assertEquals(-1, touch(30));
        // Here 25 are taken from a stack of 30 while the backpack holds only 20: 20 - 25 = -5 is
        // expected to come out as 0.
        otherHandler = event -> {
            event.getItemEntity().getItem().shrink(25);
            event.setCanPickup(TriState.FALSE);
        };
        assertEquals(0, touch(30));
    }

    @Test
    void backpackTotalReachesClient() {
        PacketDistributor.sendToPlayer(player, new BackpackTotalPacket(new ItemStack(item, 1), 7));
        assertEquals(7, BackpackTotals.recentFor(item));
    }

    @Test
    void nothingSentWithoutBackpacksModChannelOrServerPlayer() {
        ModList.get().loaded.remove("sophisticatedbackpacks");
        assertEquals(-1, touch(5));
        ModList.get().loaded.add("sophisticatedbackpacks");
        // With clientHasMod false, hasChannel reports no channel for any payload type.
        player.connection.clientHasMod = false;
        assertEquals(-1, touch(5));
        // A LocalPlayer is not a ServerPlayer, so nothing is expected to be sent.
        new ItemEntity(new ItemStack(item, 5)).playerTouch(Minecraft.getInstance().player);
        assertEquals(-1, BackpackTotals.recentFor(item));
    }

    @Test
    void fullInventoryHasRoomOnlyInCreative() {
        // Filler stacks of 64 take up the slots beside the backpack's, so only creative
        // (instabuild) is expected to count as having room.
        for (int i = 0; i < 36; i++) player.getInventory().add(new ItemStack(new Item("test:filler"), 64));
        assertEquals(-1, touch(5));
        player.getAbilities().instabuild = true;
        assertEquals(20, touch(5));
    }

    @Test
    void pickupDelayNeedsTrue() {
        // With a delay and the event left at DEFAULT, playerTouch adds nothing and no total is
        // expected; only TRUE overrides the delay.
        ItemEntity delayed = new ItemEntity(new ItemStack(item, 5));
        delayed.setPickUpDelay(10);
        delayed.playerTouch(player);
        assertEquals(-1, BackpackTotals.recentFor(item));
        otherHandler = event -> event.setCanPickup(TriState.TRUE);
        delayed.playerTouch(player);
        assertEquals(20, BackpackTotals.recentFor(item));
    }

    @Test
    void snapshotOfAnotherEntityIsNotUsed() {
        // The first call sees a 16-item entity, then the denied pickup arrives for a different
        // 10-item entity with its own id from ItemEntity's counter; no total is expected.
        ServerHooks.beforeItemPickup(new ItemEntityPickupEvent.Pre(player, new ItemEntity(new ItemStack(item, 16))));
        ItemEntityPickupEvent.Pre event = new ItemEntityPickupEvent.Pre(player, new ItemEntity(new ItemStack(item, 10)));
        event.setCanPickup(TriState.FALSE);
        ServerHooks.onItemPickup(event);
        assertEquals(-1, BackpackTotals.recentFor(item));
    }

    @Test
    void magnetTotalMinusOneSurvivesCodec() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        MagnetPickupPacket.STREAM_CODEC.encode(buffer, new MagnetPickupPacket(new ItemStack(item, 1), 3, -1));
        // VAR_INT writes -1 as four 0xFF bytes followed by 0x0F, so a last byte of 0 shows the
        // total is not written as a plain VarInt of -1.
        assertEquals(0, buffer.getByte(buffer.writerIndex() - 1));
        MagnetPickupPacket decoded = MagnetPickupPacket.STREAM_CODEC.decode(buffer);
        assertEquals(item, decoded.stack().getItem());
        assertEquals(3, decoded.count());
        assertEquals(-1, decoded.backpackTotal());
    }

    @Test
    void clientWithoutLootJournalKeepsNothing() {
        ModList.get().loaded.remove("loot_journal");
        assertEquals(-1, touch(5));
    }

    /** What Loot Journal shows while the action runs: its printed notification lines. */
    private static String shown(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once, and the finally restores System.out
        // even if the action throws.
        System.setOut(new PrintStream(lines, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return lines.toString().trim();
    }

    private String magnet(int count) {
        ItemEntity entity = new ItemEntity(new ItemStack(item, count));
        return shown(() -> new MagnetUpgradeWrapper(backpack).tryToInsertItem(player, entity));
    }

    @Test
    void magnetPickupSendsTakenCountAndBackpackTotal() {
        // ItemPickupEvent counts the inventory's 0 of the item plus the 6, so the expected 26
        // includes the backpack's 20.
        assertEquals("Loot Journal: +6 " + item.id() + " (26 total)", magnet(6));
        ModList.get().loaded.remove("sophisticatedbackpacks");
        assertEquals("Loot Journal: +6 " + item.id() + " (6 total)", magnet(6));
        // Filling the 27-slot backpack leaves the magnet nothing to take, so no line is expected.
        backpack.insert(new ItemStack(item, 27 * 64));
        assertEquals("", magnet(6));
    }

    @Test
    void recentBackpackTotalIsAddedToLootJournalPickup() throws InterruptedException {
        PacketDistributor.sendToPlayer(player, new BackpackTotalPacket(new ItemStack(item, 1), 20));
        // The inventory holds 0 of the item, so 0 + 5 = 5 plus the 20 just sent gives the expected
        // 25.
        assertEquals("Loot Journal: +5 " + item.id() + " (25 total)",
                shown(() -> LootJournalHelper.pickupItem(Minecraft.getInstance().player, new ItemStack(item, 5))));
        // After 1.6 seconds the sent total is expected to count no more, leaving 0 + 5 = 5.
        Thread.sleep(1600);
        assertEquals("Loot Journal: +5 " + item.id() + " (5 total)",
                shown(() -> LootJournalHelper.pickupItem(Minecraft.getInstance().player, new ItemStack(item, 5))));
    }

    @Test
    void magnetPickupShowsTotalLessCountPlusBackpackTotal() {
        player.getInventory().add(new ItemStack(item, 4));
        // ItemPickupEvent gives 4 held + 3 = 7; taking back the count and adding 20 gives 7 - 3 +
        // 20 = 24.
        assertEquals("Loot Journal: +3 " + item.id() + " (24 total)",
                shown(() -> ClientBridge.onMagnetPickup(new ItemStack(item, 1), 3, 20)));
        assertEquals("", shown(() -> ClientBridge.onMagnetPickup(new ItemStack(item, 1), 0, 20)));
        // A null inventory makes the count throw, yet pendingBackpackTotal is expected back at -1,
        // so a failed display leaves nothing pending.
        Minecraft.getInstance().player = new LocalPlayer(null);
        assertThrows(NullPointerException.class, () -> ClientBridge.onMagnetPickup(new ItemStack(item, 1), 3, 20));
        assertEquals(-1, BackpackTotals.pendingBackpackTotal);
    }
}
