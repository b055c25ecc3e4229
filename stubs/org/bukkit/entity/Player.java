// Stand-in for the Bukkit API's Player: a named player at the stand-in server's console.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final PrintStream out;
	private boolean op;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public void setOp(boolean value) {
		op = value;
	}

	/** Permissions default to ops, as plugin.yml declares pingnachricht.main. */
	public boolean hasPermission(String name) {
		return op;
	}

	/** What the player is sent is printed with the player's name in front. */
	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
