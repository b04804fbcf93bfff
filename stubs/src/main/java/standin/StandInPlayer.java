// Stand-in for an online player: prints and keeps the messages sent to it, and holds its economy money.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer implements Player {
	public final List<String> messages = new ArrayList<>();
	private final UUID id = UUID.randomUUID();
	private final String name;
	private final World world;
	private final List<String> permissions;
	double money;
	Player killer;
	public Inventory open;

	StandInPlayer(String name, String world, double money, List<String> permissions) {
		this.name = name;
		this.world = () -> world;
		this.money = money;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public Player getKiller() {
		return killer;
	}

	public World getWorld() {
		return world;
	}

	public boolean hasPermission(String permission) {
		// Only the exact names given at join count; Bukkit also falls back to each permission's
		// default, such as op status.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		String line = "[" + name + "] " + inventory.getTitle();
		for (ItemStack item : inventory.getContents()) {
			if (item != null) {
				line += " " + item.getType() + " x" + item.getAmount();
			}
		}
		System.out.println(line);
	}
}
