// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender, OfflinePlayer {
	String getName();

	UUID getUniqueId();

	Player getKiller();

	World getWorld();

	/**
	 * Bukkit's returns an InventoryView; this returns nothing.
	 */
	void openInventory(Inventory inventory);
}
