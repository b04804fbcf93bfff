/*
 * Runs a Bukkit plugin that keeps, per player UUID, an in-memory money lootbag and a hopper-sized
 * item bag, and moves both from the killed player to the killer when one player kills another. The
 * /loot command feeds the shared maps: deposit and withdraw move money between the Vault economy
 * and Balance, incentive sets the Reduction percent, and item opens the bag, which the close event
 * stores into StoredInventories. onKill reads those maps, and onDisable pays positive balances
 * back into the economy. Economy calls rely on setupEconomy having found a provider during
 * onEnable.
 */
package com.galdetia.lootbags;

import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Lootbags extends JavaPlugin implements Listener {
	/**
	 * Lootbag money per player; an entry only appears after a deposit or a kill transfer, and
	 * nothing here is persisted.
	 */
	public HashMap<UUID, Double> Balance = new HashMap<UUID, Double>();
	/**
	 * Percent from 0 to 100 set through /loot incentive; onKill reads the killer's entry to shrink
	 * what that killer takes.
	 */
	public HashMap<UUID, Double> Reduction = new HashMap<UUID, Double>();
	/**
	 * The bag inventory object last closed by each player, reused by /loot item and read by
	 * onKill.
	 */
	public HashMap<UUID, Inventory> StoredInventories = new HashMap<UUID, Inventory>();
	/**
	 * Set to true when /loot item opens a bag and reset to false on every inventory close, so only
	 * a bag opened by that command is stored.
	 */
	public HashMap<UUID, Boolean> inventoryopen = new HashMap<UUID, Boolean>();
	public static Economy econ = null;
	
	@Override
	public void onEnable() {
		getLogger().info(" enabled");
		getServer().getPluginManager().registerEvents(this, this);
		// The boolean result is ignored here, so econ simply stays null when no provider is found.
		setupEconomy();
	}
	
    /**
     * Leaves econ null when Vault is not loaded or no Economy service is registered, and returns
     * true only when a provider was obtained.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        if(econ != null) {
        	return true;
        }
        return false;
    }
	
	@EventHandler
	public void onKill(PlayerDeathEvent e) {
		// getKiller is non-null only for a player killer, so deaths from mobs or the environment
		// skip all transfers.
		if(e.getEntity().getKiller() instanceof Player) {
			Player killed = e.getEntity();
			Player killer = e.getEntity().getKiller();
			UUID killeduuid = killed.getUniqueId();
			UUID killeruuid = killer.getUniqueId();	
			// Items move only when both players have a stored bag, meaning each has opened and
			// closed one through /loot item.
			if(StoredInventories.containsKey(killeduuid) && StoredInventories.containsKey(killeruuid)) {
				Inventory killedInventory = StoredInventories.get(killeduuid);
				Inventory killerInventory = StoredInventories.get(killeruuid);
				// For each item type the killer already holds, takes up to that stack's amount
				// from the killed bag: if the killer holds 5 arrows and the killed bag has 3,
				// removeItem leaves 2 over, so taken becomes 5 - 2 = 3.
				for(ItemStack item : killerInventory.getContents()) {
				    if(item != null && item.getType() != Material.AIR) {
				        // firstEmpty returns -1 when the killer's bag has no free slot, which
				        // stops further takes; containsAtLeast skips item types the killed bag
				        // lacks.
				        if(killerInventory.firstEmpty() != -1 && killedInventory.containsAtLeast(item, 1)) {
				            ItemStack taken = item.clone();
				            // removeItem returns only what it could not remove, so when the whole
				            // amount was removed the loop body never runs and taken keeps the full
				            // stack size.
				            for(ItemStack left : killedInventory.removeItem(item.clone()).values()) taken.setAmount(item.getAmount() - left.getAmount());
				            killerInventory.addItem(taken);
				        }
				    }
					StoredInventories.put(killeduuid, killedInventory);
					StoredInventories.put(killeruuid, killerInventory);
				}
			}
			// Money moves only when both players have a positive lootbag balance; the smaller balance caps the transfer
			if(this.Balance.containsKey(killeduuid) && this.Balance.get(killeduuid) > 0 && Balance.containsKey(killeruuid) && Balance.get(killeruuid) > 0) {
				// Without a Reduction entry the multiplier stays 1, so the full capped amount
				// moves.
				double percentreduced = 0;
				double multiplier = 1;
				if(this.Reduction.get(killeruuid) != null) {
					percentreduced = Reduction.get(killeruuid);
					// A 25 percent reduction gives (100 - 25) / 100 = 0.75.
					multiplier = (100 - percentreduced)/100;
				}
				double killedbal = this.Balance.get(killeduuid);
				double killerbal = Balance.get(killeruuid);
				// Killed 40, killer 100, multiplier 0.75: amount is 30, leaving 10 and 130.
				if(killedbal <= killerbal) {
					double amount = killedbal * multiplier;
					this.Balance.put(killeduuid, killedbal - amount);
					this.Balance.put(killeruuid, killerbal + amount);
					killed.sendMessage("§e[§5Lootbags§e] " + "§c" + killer.getName() + " killed you, you lost §4" + amount);
					killer.sendMessage("§e[§5Lootbags§e] " + "§aYou killed " + killed.getName() + ", and got §2" + amount);
				}
				else {
					// Killed 100, killer 40, multiplier 0.75: amount is 30 of the killer's
					// balance, leaving both at 70.
					double amount = killerbal * multiplier;
					this.Balance.put(killeduuid, killedbal - amount);
					this.Balance.put(killeruuid, killerbal + amount);
					killed.sendMessage("§e[§5Lootbags§e] " + "§c" + killer.getName() + " killed you, you lost §4" + amount);
					killer.sendMessage("§e[§5Lootbags§e] " + "§aYou killed " + killed.getName() + ", and got §2" + amount);
				}
			}
		}
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		String name = e.getInventory().getTitle();
		// The title match ties this to the bag built by itemInventory; other inventories only
		// reset the open flag.
		if(name.equals("§9Lootbag")) {
			if(inventoryopen.get(e.getPlayer().getUniqueId())) {
				this.StoredInventories.put(e.getPlayer().getUniqueId(), e.getInventory());
			}
		}
		inventoryopen.put(e.getPlayer().getUniqueId(), false);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every path returns true, so Bukkit never shows the command's usage text, even when a
		// non-player sends it.
		if(cmd.getName().equalsIgnoreCase("loot") && sender instanceof Player) {
			Player p = (Player)sender;
			if(args.length > 0) {
				// Subcommands are separate if checks on args[0]; balance, deposit and withdraw
				// match case-sensitively, the others ignore case.
				if(args[0].equals("balance")) {
					if(p.hasPermission("lootbags.balance")) {
					    UUID uuid = p.getUniqueId();
					    String bal = "none";
					    if(Balance.containsKey(uuid)) bal = Balance.get(uuid) + "";
						p.sendMessage("§e[§5Lootbags§e] " + "§5Balance: §e" + bal);
					}
					else {
						p.sendMessage("§e[§5Lootbags§e] " + "§cYou don't have permission!");
					}
				}
				if(args[0].equals("deposit")) {
				    if(p.hasPermission("lootbags.deposit")) {
				    	if(args.length > 1) {
						    UUID uuid = p.getUniqueId();
						    double lootbal = 0;
						    double deposit = 0;
						    if(Balance.containsKey(uuid)) lootbal = Balance.get(uuid);
						    try {
						        deposit = Double.parseDouble(args[1]);
						    }catch(NumberFormatException e) {
						        p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a number!");
						        return true;
						    }
						    if(deposit <= 0) {
						    	p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a positive number!");
						    	return true;
						    }
							double econbal = econ.getBalance(p);
							// The economy balance is checked first, so a failed deposit leaves
							// both the economy and the lootbag unchanged.
							if(econbal >= deposit) {
								econ.withdrawPlayer(p, deposit);
								lootbal = lootbal + deposit;
								p.sendMessage("§e[§5Lootbags§e] " + "§5Deposited §e" + deposit + "§5. New balance is §a" + lootbal);
								Balance.put(uuid, lootbal);
							}
							else p.sendMessage("§e[§5Lootbags§e] " + "§cNot enough money!");
				    	}
						else {
						    p.sendMessage("§e[§5Lootbags§e] "  + "/loot deposit [amount]");
						}
				    }
					else {
						p.sendMessage("§e[§5Lootbags§e] " + "§cYou don't have permission!");
					}
				}
				if(args[0].equals("withdraw")) {
				    if(p.hasPermission("lootbags.withdraw")) {
				    	if(args.length > 1) {
						    UUID uuid = p.getUniqueId();
						    double lootbal = 0;
						    double withdraw = 0;
						    // A player without a Balance entry is refused before the amount is
						    // even parsed.
						    if(Balance.containsKey(uuid)) lootbal = Balance.get(uuid);
						    else {
						    	p.sendMessage("§e[§5Lootbags§e] " + "§cNot enough in lootbag!");
						    	return true;
						    }
						    try {
						        withdraw = Double.parseDouble(args[1]);
						    }catch(NumberFormatException e) {
						        p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a number!");
						        return true;
						    }
						    if(withdraw <= 0) {
						    	p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a positive number!");
						    	return true;
						    }
							// The lootbag is reduced before the economy deposit, so the amount
							// paid out never exceeds what was held.
							if(lootbal >= withdraw) {
								lootbal = lootbal - withdraw;
								Balance.put(uuid, lootbal);
								p.sendMessage("§e[§5Lootbags§e] " + "§5Withdrew §e" + withdraw + "§5. New balance is §a" + lootbal);
								Balance.put(uuid, lootbal);
								econ.depositPlayer(p, withdraw);
							}
							else p.sendMessage("§e[§5Lootbags§e] " + "§cNot enough in lootbag!");
				    	}
						else {
						    p.sendMessage("§e[§5Lootbags§e] "  + "/loot withdraw [amount]");
						}
				    }
					else {
						p.sendMessage("§e[§5Lootbags§e] " + "§cYou don't have permission!");
					}
				}
				if(args[0].equalsIgnoreCase("inspect")) {
					if(p.hasPermission("lootbags.inspect")) {
				    	if(args.length > 1) {
				    		// Only online players with an exactly matching, case-sensitive name
				    		// are shown; an unmatched name sends nothing.
				    		for(Player player : Bukkit.getServer().getOnlinePlayers()) {
				    			if(player.getName().equals(args[1])) {
				    				double bal = 0;
				    				double percent = 0;
				    				if(this.Balance.get(player.getUniqueId()) != null) 
				    					bal = this.Balance.get(player.getUniqueId());
				    				if(this.Reduction.get(player.getUniqueId()) != null) 
				    					percent = this.Reduction.get(player.getUniqueId());
				    				p.sendMessage("§9Statistics of §b" + player.getName());
				    				p.sendMessage("§2Money in Lootbag:" + bal);
				    				p.sendMessage("§2Percent reduced on kills:" + percent);
				    			}
				    		}
				    	}
						else {
						    p.sendMessage("§c" + "/loot inspect (player)");
						    p.sendMessage("§bShows player's lootbag statistics");
						}
					}
					else p.sendMessage("§cNo permission!");
				}
				if(args[0].equalsIgnoreCase("incentive")) {
					if(p.hasPermission("lootbags.incentive")) {
						if(args.length > 1) {
							double percent = 0;
							try {
							    percent = Double.parseDouble(args[1]);
							}catch(NumberFormatException e) {
							    p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a number!");
							    return true;
							}
							if(percent < 0) {
							    p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must be a positive number or zero!");
							    return true;
							}
							// Together with the check above this keeps the stored percent within 0
							// to 100, where 100 makes the killer take nothing.
							if(!(percent <= 100)) {
							    p.sendMessage("§e[§5Lootbags§e] " + "§cAmount must not be more than 100!");
							    return true;
							}
							this.Reduction.put(p.getUniqueId(), percent);
							p.sendMessage("§e[§5Lootbags§e] " + "§aSet percent to " + percent);
						}
						else {
							// Viewing the percent also creates a 0.0 entry, which onKill then
							// treats as a multiplier of 1.
							if(Reduction.get(p.getUniqueId()) == null) {
								Reduction.put(p.getUniqueId(), 0.0);
							}
							p.sendMessage("§e[§5Lootbags§e] " + "§aCurrent percent is §e" + Reduction.get(p.getUniqueId()));
							p.sendMessage("§bWhen you get a kill, you will get (100 - reduction)% of the normal amount gained");
						}
					}
					else p.sendMessage("§cNo permission!");
				}
				if(args[0].equalsIgnoreCase("item")) {
					// Only worlds listed under the config key worlds allow the bag; other
					// subcommands have no world check.
					if(this.getConfig().getStringList("worlds").contains(p.getWorld().getName())) {
						if(p.hasPermission("lootbags.item")) {
							Inventory inv;
							if(this.StoredInventories.containsKey(p.getUniqueId())) {
								inv = this.StoredInventories.get(p.getUniqueId());
							}
							else inv = itemInventory(p);
							p.openInventory(inv);
							inventoryopen.put(p.getUniqueId(), true);
							p.sendMessage("§4Note: §cWill not be saved on restarts or reloads! Not a valid storage space");
						}
						else p.sendMessage("§4No permission!");
					}
					else {
						p.sendMessage("§4You cannot use this command in this world");
					}
				}
				}
			else {
				p.sendMessage("§e[§5Lootbags§e] " + "§9Commands List");
				p.sendMessage("§9/loot balance §7-Shows how much is in your lootbag");
				p.sendMessage("§9/loot deposit §7-Deposit money in your lootbag");
				p.sendMessage("§9/loot withdraw §7-Take money from your lootbag");
				p.sendMessage("§9/loot inspect §7-View a player's loot stats");
				p.sendMessage("§9/loot incentive §7-Give an incentive for others to fight you");
				p.sendMessage("§9/loot item §7-Opens the item bag");
			}
		}
		return true;
	}
	
	  public Inventory itemInventory(Player p) {
		    // A hopper inventory has five slots, which bounds how many stacks a bag and the kill
		    // transfer can hold.
		    return Bukkit.createInventory(p, InventoryType.HOPPER, "§9Lootbag");
	  }
	
	@Override
	public void onDisable() {
		// Lootbag balances are kept only in memory, so they are paid back to the economy on shutdown
		for(UUID u : this.Balance.keySet()) {
			double balance = this.Balance.get(u);
			if(balance > 0) {
				// getOfflinePlayer lets balances of players who are not online be paid back as
				// well.
				econ.depositPlayer(getServer().getOfflinePlayer(u), balance);
			}
		}
		getLogger().info(" disabled");
	}
}
