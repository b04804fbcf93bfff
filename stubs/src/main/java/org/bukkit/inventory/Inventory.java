// Stand-in for the Bukkit API's Inventory.
package org.bukkit.inventory;

public interface Inventory {
	String getTitle();

	ItemStack[] getContents();

	int firstEmpty();

	boolean containsAtLeast(ItemStack item, int amount);

	void removeItem(ItemStack item);

	void addItem(ItemStack item);
}
