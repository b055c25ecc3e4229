// Stand-in for ProtocolLib's ProtocolManager: keeps the packet listeners and shows them each
// packet the server sends.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public class ProtocolManager {

	private final List<PacketAdapter> listeners = new ArrayList<>();

	/** Every listener added stays, in the order it was added, until removePacketListeners is called for its plug-in. */
	public void addPacketListener(PacketAdapter listener) {
		listeners.add(listener);
	}

	public void removePacketListeners(Plugin plugin) {
		listeners.removeIf(listener -> listener.getPlugin() == plugin);
	}

	/** Before the packet goes out, each listener registered for its type may change it. */
	public void sendServerPacket(PacketContainer packet) {
		PacketEvent event = new PacketEvent(packet);
		for (PacketAdapter listener : listeners) {
			if (listener.getSendingTypes().contains(packet.getType())) {
				listener.onPacketSending(event);
			}
		}
	}
}
