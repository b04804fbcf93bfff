// Stand-in for a Bukkit server running Vault and an economy plug-in, not a Minecraft server: it loads one
// plug-in from its plugin.yml, hands it typed commands and events, and keeps the players' money in memory.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager, Economy {
	public final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final Plugin vault = new Plugin() {
	};
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;

	/** Loads and enables the plug-in whose plugin.yml the class loader holds. */
	public StandInServer(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.init((String) description.get("name"));
		plugin.onEnable();
	}

	public StandInPlayer join(String name, String world, double money, String... permissions) {
		StandInPlayer player = new StandInPlayer(name, world, money, Arrays.asList(permissions));
		players.put(name, player);
		return player;
	}

	/** The player types "/" and this line. */
	public void command(StandInPlayer player, String line) {
		String[] words = line.split(" ");
		if (commands.containsKey(words[0])) {
			// Unlike Bukkit, aliases are not matched and a false return prints no usage line.
			plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void close(StandInPlayer player) throws Exception {
		call(new InventoryCloseEvent(player, player.open));
		player.open = null;
	}

	public void kill(StandInPlayer killer, StandInPlayer killed) throws Exception {
		killed.killer = killer;
		call(new PlayerDeathEvent(killed));
	}

	public void stop() {
		// Only onDisable runs; listeners stay registered and players stay joined.
		plugin.onDisable();
	}

	private void call(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in getMethods order; Bukkit orders them by EventPriority.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public Collection<StandInPlayer> getOnlinePlayers() {
		return players.values();
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		for (StandInPlayer player : players.values()) {
			if (player.getUniqueId().equals(id)) return player;
		}
		// Bukkit never returns null here; it gives an OfflinePlayer even for an unknown id.
		return null;
	}

	public Inventory createInventory(Player owner, InventoryType type, String title) {
		// The owner is ignored, so the inventory has no holder, unlike Bukkit.
		return new StandInInventory(type.getDefaultSize(), title);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public Plugin getPlugin(String name) {
		// Only Vault is found; Bukkit would also return the loaded plug-in by its own name.
		return name.equals("Vault") ? vault : null;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// Any service this class implements resolves to the server, though nothing registered it.
		return service.isInstance(this) ? new RegisteredServiceProvider<>(service.cast(this)) : null;
	}

	public double getBalance(OfflinePlayer player) {
		return ((StandInPlayer) player).money;
	}

	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		return new EconomyResponse(amount, ((StandInPlayer) player).money -= amount);
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		return new EconomyResponse(amount, ((StandInPlayer) player).money += amount);
	}

	/** The console: java standin.StandInServer PLUGIN.jar, fed the lines that the README lists. */
	public static void main(String[] args) throws Exception {
		URL jar = new File(args[0]).toURI().toURL();
		StandInServer server = new StandInServer(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()));
		Map<String, StandInPlayer> players = server.players;
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
			String[] words = line.split(" ");
			if (words[0].equals("join")) {
				server.join(words[1], words[2], Double.parseDouble(words[3]), Arrays.copyOfRange(words, 4, words.length));
			} else if (words[0].equals("put")) {
				players.get(words[1]).open.addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
			} else if (words[0].equals("close")) {
				server.close(players.get(words[1]));
			} else if (words[0].equals("kill")) {
				server.kill(players.get(words[1]), players.get(words[2]));
			} else if (words[0].equals("money")) {
				System.out.println(words[1] + " " + players.get(words[1]).money);
			} else {
				server.command(players.get(words[0]), line.substring(line.indexOf('/') + 1));
			}
		}
		server.stop();
		for (StandInPlayer player : players.values()) {
			System.out.println(player.getName() + " " + player.money);
		}
	}
}
