// Stand-in for the Bukkit API's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		// A non-list value throws here; Bukkit returns an empty list.
		return (List<String>) values.getOrDefault(path, new ArrayList<String>());
	}
}
