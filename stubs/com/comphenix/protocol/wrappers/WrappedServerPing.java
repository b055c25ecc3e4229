// Stand-in for ProtocolLib's WrappedServerPing: the status a client lists, here its player sample.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

public class WrappedServerPing {

	private List<WrappedGameProfile> players = new ArrayList<>();

	public void setPlayers(Iterable<? extends WrappedGameProfile> profile) {
		players = new ArrayList<>();
		profile.forEach(players::add);
	}

	public List<WrappedGameProfile> getPlayers() {
		return players;
	}
}
