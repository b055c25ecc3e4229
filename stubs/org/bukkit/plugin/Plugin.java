// Stand-in for the Bukkit API's Plugin: what the scheduler and ProtocolLib are handed.
package org.bukkit.plugin;

public interface Plugin {

	PluginDescriptionFile getDescription();
}
