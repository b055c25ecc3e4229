// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> yml;

	/**
	 * Bukkit throws InvalidDescriptionException when name, main or version is missing or invalid;
	 * this stub checks nothing, and a missing version reads as "null".
	 */
	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public List<String> getDepend() {
		return (List<String>) yml.getOrDefault("depend", List.of());
	}

	/** The command registered under label as its name or one of its aliases, or null. */
	@SuppressWarnings("unchecked")
	public String getCommand(String label) {
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			Object aliases = command.getValue() == null ? List.of() : command.getValue().getOrDefault("aliases", List.of());
			List<?> names = aliases instanceof List ? (List<?>) aliases : List.of(aliases);
			if (command.getKey().equalsIgnoreCase(label) || names.stream().anyMatch(alias -> label.equalsIgnoreCase(String.valueOf(alias)))) {
				return command.getKey();
			}
		}
		return null;
	}
}
