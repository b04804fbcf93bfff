/*
 * Runs the Lootbags plug-in through commands, kills and a shutdown, and checks the exact chat
 * lines, economy balances and bag contents that result. Each test gets a fresh StandInServer built
 * from plugin.yml, with Alice at 500 and Bob at 300. loot() returns only the replies to one /loot
 * line. bag() fills the item bag directly and then closes it, so the close event comes last.
 * Expected strings keep their § colour codes, and amounts print as doubles such as 200.0.
 */
package com.galdetia.lootbags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import standin.StandInPlayer;
import standin.StandInServer;

/** Drives Lootbags through the server stand-in, as the console does. */
public class LootbagsTest {
	/**
	 * Most replies start with this prefix; inspect lines and some refusals come without it.
	 */
	private static final String P = "§e[§5Lootbags§e] ";
	/**
	 * A player joined without these, as Carol is in withoutPermissionNothingChanges, holds no
	 * permission.
	 */
	private static final String[] ALL = {"lootbags.balance", "lootbags.deposit", "lootbags.withdraw", "lootbags.inspect", "lootbags.incentive", "lootbags.item"};
	private StandInServer server;
	private StandInPlayer alice, bob;

	@Before
	public void start() throws Exception {
		server = new StandInServer(getClass().getClassLoader());
		alice = server.join("Alice", "world", 500, ALL);
		bob = server.join("Bob", "world", 300, ALL);
	}

	/** The messages that /loot ARGS brings, one a line. */
	private String loot(StandInPlayer player, String args) {
		// Cleared first so the result holds only this command's replies; kill messages stay in the
		// list.
		player.messages.clear();
		// Empty args give "loot ", whose trailing space split drops, so the plug-in gets no
		// arguments.
		server.command(player, "loot " + args);
		return String.join("\n", player.messages);
	}

	/** Puts the items into the bag opened by /loot item, and closes it; returns what it holds. */
	private String bag(StandInPlayer player, ItemStack... items) throws Exception {
		loot(player, "item");
		String held = "";
		for (ItemStack item : items) player.open.addItem(item);
		for (ItemStack item : player.open.getContents()) {
			if (item != null) held += item.getType() + " x" + item.getAmount() + " ";
		}
		// Closing fires the close event while open still points at the bag.
		server.close(player);
		return held.trim();
	}

	@Test
	public void startsAndReachesTheEconomyThroughVault() {
		// The plug-in's econ must be the server itself, which answers the Economy registration.
		assertSame(server, Lootbags.econ);
	}

	@Test
	public void listsTheSixCommands() {
		String[] lines = loot(alice, "").split("\n");
		// One line more than the six commands.
		assertEquals(7, lines.length);
		assertEquals("§9/loot item §7-Opens the item bag", lines[6]);
	}

	@Test
	public void balanceShowsNoneThenTheMoney() {
		assertEquals(P + "§5Balance: §enone", loot(alice, "balance"));
		loot(alice, "deposit 200");
		assertEquals(P + "§5Balance: §e200.0", loot(alice, "balance"));
	}

	@Test
	public void depositMovesMoneyIntoTheBag() {
		assertEquals(P + "§5Deposited §e200.0§5. New balance is §a200.0", loot(alice, "deposit 200"));
		// 500 less the 200 deposited leaves 300.
		assertEquals(300, server.getBalance(alice), 0);
	}

	@Test
	public void withdrawMovesItBack() {
		loot(alice, "deposit 200");
		assertEquals(P + "§5Withdrew §e50.0§5. New balance is §a150.0", loot(alice, "withdraw 50"));
		// 300 plus 50 makes 350; the bag's remaining 150 then withdraws to 0.0, not none.
		assertEquals(350, server.getBalance(alice), 0);
		assertEquals(P + "§5Withdrew §e150.0§5. New balance is §a0.0", loot(alice, "withdraw 150"));
	}

	@Test
	public void inspectShowsAnotherPlayersBag() {
		loot(bob, "deposit 100");
		loot(bob, "incentive 10");
		assertEquals("§9Statistics of §bBob\n§2Money in Lootbag:100.0\n§2Percent reduced on kills:10.0", loot(alice, "inspect Bob"));
		// Lowercase bob brings no reply at all.
		assertEquals("", loot(alice, "inspect bob"));
	}

	@Test
	public void incentiveSetsAndShowsThePercent() {
		assertEquals(P + "§aSet percent to 20.0", loot(alice, "incentive 20"));
		assertEquals(P + "§aCurrent percent is §e20.0", loot(alice, "incentive").split("\n")[0]);
	}

	@Test
	public void itemOpensTheFiveSlotBagThatKeepsItsItems() throws Exception {
		loot(alice, "item");
		assertEquals("§9Lootbag", alice.open.getTitle());
		// A HOPPER bag has five slots.
		assertEquals(5, alice.open.getContents().length);
		server.close(alice);
		assertEquals("DIAMOND x3", bag(alice, new ItemStack(Material.DIAMOND, 3)));
		// This call adds nothing, yet still finds the three diamonds put in above.
		assertEquals("DIAMOND x3", bag(alice));
	}

	@Test
	public void killMovesMoneyAndTheKillersItemTypes() throws Exception {
		loot(alice, "deposit 200");
		loot(alice, "incentive 20");
		loot(bob, "deposit 150");
		bag(alice, new ItemStack(Material.DIAMOND, 3));
		bag(bob, new ItemStack(Material.DIAMOND, 10), new ItemStack(Material.EMERALD, 2));
		server.kill(alice, bob);
		// 120 of Bob's 150 moves to Alice's 200, leaving 320 and 30.
		assertEquals(P + "§cAlice killed you, you lost §4120.0", bob.messages.get(bob.messages.size() - 1));
		assertEquals(P + "§5Balance: §e320.0", loot(alice, "balance"));
		assertEquals(P + "§5Balance: §e30.0", loot(bob, "balance"));
		// Alice holds three diamonds, so three of Bob's ten move; his emeralds stay.
		assertEquals("DIAMOND x6", bag(alice));
		assertEquals("DIAMOND x7 EMERALD x2", bag(bob));
		// Reversed, Alice's six diamonds bring Bob's seven to 13.
		server.kill(bob, alice);
		assertEquals("DIAMOND x13 EMERALD x2", bag(bob));
	}

	@Test
	public void stopPaysTheBagsBack() {
		loot(alice, "deposit 200");
		loot(bob, "deposit 50");
		server.stop();
		// Each bag is paid back: 300 + 200 and 250 + 50.
		assertEquals(500, server.getBalance(alice), 0);
		assertEquals(300, server.getBalance(bob), 0);
	}

	@Test
	public void depositRefused() {
		assertEquals(P + "§cNot enough money!", loot(alice, "deposit 600"));
		assertEquals(P + "§cAmount must be a number!", loot(alice, "deposit ten"));
		assertEquals(P + "§cAmount must be a positive number!", loot(alice, "deposit 0"));
		assertEquals(P + "/loot deposit [amount]", loot(alice, "deposit"));
		// None of the four refusals touched the economy or made a bag.
		assertEquals(500, server.getBalance(alice), 0);
		assertEquals(P + "§5Balance: §enone", loot(alice, "balance"));
	}

	@Test
	public void withdrawRefused() {
		assertEquals(P + "§cNot enough in lootbag!", loot(alice, "withdraw 10"));
		loot(alice, "deposit 100");
		assertEquals(P + "§cNot enough in lootbag!", loot(alice, "withdraw 150"));
		assertEquals(400, server.getBalance(alice), 0);
	}

	@Test
	public void incentiveRefused() {
		assertEquals(P + "§cAmount must be a positive number or zero!", loot(alice, "incentive -1"));
		assertEquals(P + "§cAmount must not be more than 100!", loot(alice, "incentive 101"));
		// NaN gets the over-100 message, and the percent stays at 0.0.
		assertEquals(P + "§cAmount must not be more than 100!", loot(alice, "incentive NaN"));
		assertEquals(P + "§aCurrent percent is §e0.0", loot(alice, "incentive").split("\n")[0]);
	}

	@Test
	public void itemRefusedInAWorldNotListed() {
		StandInPlayer carol = server.join("Carol", "world_nether", 100, ALL);
		assertEquals("§4You cannot use this command in this world", loot(carol, "item"));
		assertNull(carol.open);
	}

	@Test
	public void withoutPermissionNothingChanges() {
		StandInPlayer carol = server.join("Carol", "world", 100);
		assertEquals(P + "§cYou don't have permission!", loot(carol, "deposit 50"));
		assertEquals("§cNo permission!", loot(carol, "incentive 5"));
		assertEquals("§4No permission!", loot(carol, "item"));
		assertEquals(100, server.getBalance(carol), 0);
		assertNull(carol.open);
	}

	@Test
	public void killMovesNoMoneyFromAnEmptyOrAbsentBagAndNoItemsWithoutBothBags() throws Exception {
		loot(alice, "deposit 100");
		bag(alice, new ItemStack(Material.DIAMOND, 1));
		// Bob has never deposited, so nothing moves here.
		server.kill(alice, bob);
		loot(bob, "deposit 50");
		loot(bob, "withdraw 50");
		// Bob's bag now holds 0, and again nothing moves.
		server.kill(alice, bob);
		assertEquals(P + "§5Balance: §e100.0", loot(alice, "balance"));
		assertEquals("DIAMOND x1", bag(alice));
		loot(bob, "deposit 300");
		server.kill(alice, bob);
		// 300 in Bob's bag against Alice's 100 moves 100, bringing her to 200.
		assertEquals(P + "§5Balance: §e200.0", loot(alice, "balance"));
	}
}
