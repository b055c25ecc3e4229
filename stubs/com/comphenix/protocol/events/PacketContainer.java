// Stand-in for ProtocolLib's PacketContainer: a status response packet and the server ping it holds.
package com.comphenix.protocol.events;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedServerPing;

public class PacketContainer {

	private final PacketType type;
	private final StructureModifier<WrappedServerPing> serverPings;

	public PacketContainer(PacketType type, WrappedServerPing serverPing) {
		this.type = type;
		this.serverPings = new StructureModifier<>(List.of(serverPing));
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<WrappedServerPing> getServerPings() {
		return serverPings;
	}
}
