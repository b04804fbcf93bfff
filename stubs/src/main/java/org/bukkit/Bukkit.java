// Stand-in for the Bukkit API's Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		// Bukkit refuses a second server; this replaces it.
		Bukkit.server = server;
	}

	public static Inventory createInventory(Player owner, InventoryType type, String title) {
		return server.createInventory(owner, type, title);
	}
}
