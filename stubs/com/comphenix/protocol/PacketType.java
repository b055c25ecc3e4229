// Stand-in for ProtocolLib's PacketType: the one packet type the plug-in listens to.
package com.comphenix.protocol;

public class PacketType {

	public static class Status {

		public static class Server {

			/** The status response a server sends to a server-list ping. */
			public static final PacketType OUT_SERVER_INFO = new PacketType();
		}
	}
}
