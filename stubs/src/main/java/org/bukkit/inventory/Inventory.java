// Stand-in for the Bukkit API's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	String getTitle();

	ItemStack[] getContents();

	int firstEmpty();

	boolean containsAtLeast(ItemStack item, int amount);

	HashMap<Integer, ItemStack> removeItem(ItemStack item);

	/**
	 * Bukkit's takes varargs and returns leftovers.
	 */
	void addItem(ItemStack item);
}
