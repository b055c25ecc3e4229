// Stand-in for the Minecraft server that hosts Bukkit plug-ins. It is no game server: it loads the
// plug-in jars in plugins/ by their plugin.yml, enables them after what they depend on (the
// ProtocolLib stand-in is always there), and reads console lines from standard input: commands,
// "NAME: /command" for a player, "op NAME", "ping" for one server-list ping, and "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedServerPing;

public class Server {

	private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): */(.*)");

	private final File folder;
	private final PrintStream out;
	private final ConsoleCommandSender console;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private boolean running = true;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		this.console = new ConsoleCommandSender(out);
		Bukkit.setServer(this);
	}

	/** Runs the server in the current folder: console lines and 20 ticks a second, all on this thread. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		server.start();
		reader.start();
		while (server.running) {
			try {
				for (String line; server.running && (line = lines.poll()) != null;) {
					server.dispatch(line);
				}
				server.scheduler.tick();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			Thread.sleep(50);
		}
	}

	/** Enables the ProtocolLib stand-in, then each plug-in in plugins/ once all it depends on is enabled. */
	public void start() throws IOException, ReflectiveOperationException {
		ProtocolLibrary.enable();
		pluginManager.setEnabled("ProtocolLib");
		File pluginsFolder = new File(folder, "plugins");
		Map<PluginDescriptionFile, ClassLoader> waiting = new LinkedHashMap<>();
		File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
			URL yml = loader.findResource("plugin.yml");
			if (yml == null) {
				out.println("Could not load " + jar + ": no plugin.yml");
				continue;
			}
			try (InputStream stream = yml.openStream()) {
				waiting.put(new PluginDescriptionFile(stream), loader);
			}
		}
		for (boolean progress = true; progress;) {
			progress = false;
			for (PluginDescriptionFile description : new ArrayList<>(waiting.keySet())) {
				// Only depend is consulted; Bukkit also orders plug-ins by softdepend and
				// loadbefore, which this stub ignores.
				if (description.getDepend().stream().allMatch(pluginManager::isPluginEnabled)) {
					enable(description, waiting.remove(description), pluginsFolder);
					progress = true;
				}
			}
		}
		waiting.keySet().forEach(description -> out.println("Could not enable " + description.getName() + ": missing " + description.getDepend()));
		out.println("Done! Type a command, NAME: /command, op NAME, ping or stop");
	}

	private void enable(PluginDescriptionFile description, ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
		JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		out.println("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
		// Bukkit calls onLoad on every plug-in before enabling any of them; this stub has no
		// onLoad and goes straight to onEnable.
		plugin.onEnable();
		pluginManager.setEnabled(description.getName());
		plugins.add(plugin);
	}

	/** Handles one console line. */
	public void dispatch(String line) {
		Matcher playerLine = PLAYER_LINE.matcher(line.trim());
		String[] words = line.trim().split("\\s+");
		if (line.isBlank()) {
			return;
		} else if (playerLine.matches()) {
			dispatchCommand(players.computeIfAbsent(playerLine.group(1), name -> new Player(name, out)), playerLine.group(2));
		} else if (words[0].equals("op") && words.length == 2) {
			players.computeIfAbsent(words[1], name -> new Player(name, out)).setOp(true);
			out.println("Made " + words[1] + " a server operator");
		} else if (words[0].equals("ping")) {
			WrappedServerPing ping = new WrappedServerPing();
			ProtocolLibrary.getProtocolManager().sendServerPacket(new PacketContainer(PacketType.Status.Server.OUT_SERVER_INFO, ping));
			ping.getPlayers().forEach(profile -> out.println(profile.getName()));
		} else if (words[0].equals("stop")) {
			out.println("Stopping the server");
			// Unlike a Bukkit server, stopping here calls no onDisable and leaves packet listeners
			// registered.
			running = false;
		} else {
			dispatchCommand(console, line.trim().replaceFirst("^/", ""));
		}
	}

	/** Sends the command to the plug-in whose plugin.yml registers its first word as name or alias. */
	private void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		for (JavaPlugin plugin : plugins) {
			String name = plugin.getDescription().getCommand(words[0]);
			if (name != null) {
				// Bukkit first checks the command's permission from plugin.yml, sending its
				// permission message on failure, and sends the usage text when onCommand returns
				// false; this stub does neither and ignores the return value.
				plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
