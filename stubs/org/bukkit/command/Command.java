// Stand-in for the Bukkit API's Command: a command registered in a plugin.yml, by its name.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	/** The name plugin.yml registers, whatever alias was typed. */
	public String getName() {
		return name;
	}
}
