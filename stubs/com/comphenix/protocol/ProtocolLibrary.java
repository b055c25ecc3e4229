// Stand-in for ProtocolLib's ProtocolLibrary: hands out the protocol manager.
package com.comphenix.protocol;

public final class ProtocolLibrary {

	private static ProtocolManager protocolManager;

	private ProtocolLibrary() {
	}

	/** Enables the stand-in ProtocolLib on a starting server: a new manager with no listeners. */
	public static void enable() {
		protocolManager = new ProtocolManager();
	}

	public static ProtocolManager getProtocolManager() {
		return protocolManager;
	}
}
