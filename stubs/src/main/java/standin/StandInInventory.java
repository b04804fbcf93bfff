// Stand-in for a server's inventory: a fixed number of slots under the Bukkit API's item rules.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	private final ItemStack[] slots;
	private final String title;

	StandInInventory(int size, String title) {
		this.slots = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) return i;
		}
		return -1;
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		for (int i = 0; i < slots.length; i++) {
			if (holds(i, item.getType())) amount -= slots[i].getAmount();
		}
		return amount <= 0;
	}

	/** Returns what was not there to remove, under the argument's index. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack item) {
		int left = item.getAmount();
		for (int i = 0; i < slots.length; i++) {
			if (holds(i, item.getType())) {
				int taken = Math.min(left, slots[i].getAmount());
				left -= taken;
				set(i, item.getType(), slots[i].getAmount() - taken);
			}
		}
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		if (left > 0) leftover.put(0, new ItemStack(item.getType(), left));
		return leftover;
	}

	/** Tops up stacks of the same Material to 64, then fills empty slots. */
	public void addItem(ItemStack item) {
		int left = item.getAmount();
		for (boolean empty : new boolean[] {false, true}) {
			for (int i = 0; i < slots.length; i++) {
				if (empty ? slots[i] == null : holds(i, item.getType())) {
					int had = empty ? 0 : slots[i].getAmount(), added = Math.min(left, 64 - had);
					left -= added;
					set(i, item.getType(), had + added);
				}
			}
		}
	}

	private boolean holds(int slot, Material type) {
		return slots[slot] != null && slots[slot].getType() == type;
	}

	/** Stacks are never changed in place, so the copies getContents hands out stay as they were. */
	private void set(int slot, Material type, int amount) {
		slots[slot] = amount == 0 ? null : new ItemStack(type, amount);
	}
}
