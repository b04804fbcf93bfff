// Stand-in for the Bukkit API's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private FileConfiguration config;

	/** Called by the server stand-in with the name from plugin.yml before onEnable. */
	public final void init(String name) {
		this.name = name;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/** The plug-in's own config.yml, overridden by plugins/NAME/config.yml where it exists. */
	public FileConfiguration getConfig() {
		if (config == null) {
			Map<String, Object> values = new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml"));
			try (FileInputStream file = new FileInputStream("plugins/" + name + "/config.yml")) {
				values.putAll(new Yaml().<Map<String, Object>>load(file));
			} catch (IOException e) {
			}
			config = new FileConfiguration(values);
		}
		return config;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
