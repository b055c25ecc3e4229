// Stand-in for ProtocolLib's PacketAdapter: a plug-in's listener for the packet types it names.
package com.comphenix.protocol.events;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter {

	private final Plugin plugin;

	private final Set<PacketType> sendingTypes = new HashSet<>();

	public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, Iterable<? extends PacketType> types, ListenerOptions... options) {
		this.plugin = plugin;
		types.forEach(sendingTypes::add);
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public Set<PacketType> getSendingTypes() {
		return sendingTypes;
	}

	/** Called for each packet of those types the server sends. */
	public void onPacketSending(PacketEvent event) {
	}
}
