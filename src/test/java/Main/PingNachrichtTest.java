package Main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the built plug-in jar through the stand-in server, in a temporary server folder. The
 * plug-in's own feed address is answered by a feed on loopback, through the JVM proxy settings.
 */
class PingNachrichtTest {

	/**
	 * Shared by all tests and read on every request, so a test can change the advertised version
	 * between commands without restarting the feed.
	 */
	static HttpServer feed;
	static String feedVersion;

	@TempDir
	Path folder;
	Path dataFolder;
	/**
	 * Collects everything the server and its players print; start and send reset it first, so each
	 * returns only the lines its own step produced.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeAll
	static void serveFeed() throws Exception {
		feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			// The second item is older and has no link, so a reader that took the last item would
			// report 0.9 instead of feedVersion.
			byte[] body = ("<rss><channel><item><title>PingNachricht v" + feedVersion + "</title><link>http://dev.bukkit.org/files/" + feedVersion
					+ "</link></item><item><title>PingNachricht v0.9</title></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			// The Content-Length is the exact byte count of the UTF-8 body, so the response needs
			// no chunking.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		// Only the host is fixed here, for the whole JVM; the port is set again in setUp because
		// checkReportsTheFeedsNewestVersion points it at a closed port.
		System.setProperty("http.proxyHost", "127.0.0.1");
	}

	@AfterAll
	static void stopFeed() {
		feed.stop(0);
	}

	@BeforeEach
	void setUp() throws Exception {
		feedVersion = "1.0";
		System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
		dataFolder = folder.resolve("plugins/PingNachricht");
		Files.createDirectories(folder.resolve("plugins"));
		// Needs target/PingNachricht.jar, so the plug-in must be packaged before these tests run;
		// each test gets a fresh @TempDir.
		Files.copy(Path.of("target/PingNachricht.jar"), folder.resolve("plugins/PingNachricht.jar"), StandardCopyOption.REPLACE_EXISTING);
	}

	/** A config the user already has: written with its RESET.FILE before the first start. */
	void prepare(String language, boolean autoUpdater, String lines) throws Exception {
		Files.createDirectories(dataFolder);
		Files.createFile(dataFolder.resolve("RESET.FILE"));
		// lines is spliced in as raw YAML, so "['&aFirst', '']" becomes a flow list and "[]" an
		// empty message list.
		Files.writeString(dataFolder.resolve("config.yml"), "PingNachricht:\n  Auto-Updater: " + autoUpdater + "\n  Language: " + language
				+ "\n  PlayerCountMessage: " + lines + "\n", StandardCharsets.UTF_8);
	}

	List<String> start() throws Exception {
		out.reset();
		// A new Server for each start, so a second start in one test enables the jar again against
		// the config the first start left on disk.
		server = new Server(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start();
		return output();
	}

	List<String> send(String line, int ticks) {
		out.reset();
		server.dispatch(line);
		// Ticks run only after the line is handled, so a task the command schedules up to ticks
		// later prints into the same result.
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
		return output();
	}

	List<String> output() {
		return out.toString(StandardCharsets.UTF_8).lines().toList();
	}

	YamlConfiguration config() {
		// Reads the file again on each call, so it shows what the plug-in last saved rather than
		// any cached copy.
		return YamlConfiguration.loadConfiguration(dataFolder.resolve("config.yml").toFile());
	}

	void editConfig(String from, String to) throws Exception {
		Path file = dataFolder.resolve("config.yml");
		// Replaces every occurrence as plain text; the file must already exist, from a start or
		// from prepare.
		Files.writeString(file, Files.readString(file, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	@Test
	void firstStartWritesDefaultsAndLaterStartsKeepTheUsersConfig() throws Exception {
		assertTrue(start().contains("§7PingNachricht aktivated!"));
		assertTrue(Files.exists(dataFolder.resolve("RESET.FILE")));
		assertEquals("en", config().getString("PingNachricht.Language"));
		assertTrue(config().getBoolean("PingNachricht.Auto-Updater"));
		List<String> lines = config().getStringList("PingNachricht.PlayerCountMessage");
		// The defaults written on first start hold 12 message lines, and the second of them is the
		// sample message.
		assertEquals(12, lines.size());
		assertEquals("§7This is your Message!", lines.get(1));

		editConfig("Language: en", "Language: fr");
		editConfig("§7This is your Message!", "§7Mine");
		// The second start must keep both edits and already speak French, so defaults must not
		// overwrite a config that is present.
		assertTrue(start().contains("[PingNachricht] activer plugin..."));
		assertEquals("fr", config().getString("PingNachricht.Language"));
		assertEquals("§7Mine", config().getStringList("PingNachricht.PlayerCountMessage").get(1));
	}

	@Test
	void pingShowsTheConfigLinesInOrderWithAmpersandCodesTranslated() throws Exception {
		prepare("en", true, "['&aFirst', '', '&zSecond & more', '§7Third']");
		start();
		// "&a" becomes "§a", but "&z" and the "&" before a space stay as they are because neither
		// is followed by a code character; the empty line and the "§7Third" line pass unchanged.
		assertEquals(List.of("§aFirst", "", "&zSecond & more", "§7Third"), send("ping", 0));
	}

	@Test
	void helpComesInTheConfiguredLanguage() throws Exception {
		prepare("PT-BR", true, "[]");
		start();
		send("op alex", 0);
		List<String> help = send("alex: /pn", 0);
		// /pn needs op, and the Portuguese help is 14 lines long, with the command list header as
		// the fourth.
		assertEquals("[alex] §7Comandos: §b/pn", help.get(3));
		assertEquals(14, help.size());
	}

	@Test
	void reloadShowsChangedLinesInTheNextPingAndConfirmsAfter20Ticks() throws Exception {
		start();
		send("op alex", 0);
		// The new value is quoted because a plain YAML scalar starting with & would be read as an
		// anchor.
		editConfig("§7This is your Message!", "'&aChanged'");
		// Before the reload the ping still shows the old line, so the plug-in keeps the lines it
		// read at start.
		assertEquals("§7This is your Message!", send("ping", 0).get(1));

		// After 19 ticks only the first message has appeared.
		assertEquals(List.of("[alex] §b§lPingNachricht §7» §7Reload Config..."), send("alex: /pn reload", 19));
		// A blank line dispatches nothing but still runs one tick, so the confirmation arrives on
		// tick 20.
		assertEquals(List.of("[alex] §b§lPingNachricht §7» §aConfig successfully reloadet!"), send("", 1));
		List<String> ping = send("ping", 0);
		assertEquals(12, ping.size());
		assertEquals("§aChanged", ping.get(1));
	}

	@Test
	void languageListsSetsInAnyCaseAndRefusesUnknownCodes() throws Exception {
		start();
		send("op alex", 0);
		// The full command name works too, and the list marks the current language as selected.
		assertTrue(send("alex: /PingNachricht language", 0).contains("[alex] §a» English: en [Selected]"));

		// "DE" in upper case is accepted and saved as lower-case "de".
		assertEquals("[alex] §b§lPingNachricht §7» Sprache geändert zu: §aDeutsch", send("alex: /pn language DE", 0).get(0));
		assertEquals("de", config().getString("PingNachricht.Language"));
		assertTrue(send("alex: /pn", 0).contains("[alex] §7Haupt-Befehl!"));

		List<String> unknown = send("alex: /pn language xx", 0);
		// An unknown code changes nothing and lists the languages again, now in German.
		assertTrue(unknown.contains("[alex] §a» Deutsch: de [Ausgewählt]"));
		assertEquals("de", config().getString("PingNachricht.Language"));
	}

	@Test
	void checkReportsTheFeedsNewestVersion() throws Exception {
		start();
		send("op alex", 0);
		feedVersion = "1.4";
		// The replies must all appear within 80 ticks of the command; only the first line comes
		// straight away.
		List<String> newer = send("alex: /pn check", 80);
		assertEquals("[alex] §b§lPingNachricht §7» Starting the matrix...", newer.get(0));
		assertTrue(newer.contains("[alex] §7Own Version: §61.0"));
		assertTrue(newer.contains("[alex] §7New Version: §61.4"));
		assertTrue(newer.contains("[alex] §3http://dev.bukkit.org/files/1.4"));

		feedVersion = "1.0";
		assertTrue(send("alex: /pn check", 80).contains("[alex] §7There is no new Version aviable..."));

		// Binding and then closing a ServerSocket leaves a local port with nothing listening, so
		// the feed read fails; UpdateChecker logs this and returns false, which the command
		// reports as no new version.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		assertTrue(send("alex: /pn check", 80).contains("[alex] §7There is no new Version aviable..."));
	}

	@Test
	void enableNoticeFollowsAutoUpdater() throws Exception {
		feedVersion = "1.4";
		prepare("en", true, "[]");
		List<String> notice = start();
		// With the Auto-Updater on, the start itself announces 1.4.
		assertTrue(notice.contains("A new version is aviable!"));
		assertTrue(notice.contains("New Version: 1.4"));

		editConfig("Auto-Updater: true", "Auto-Updater: false");
		notice = start();
		// With it off, the start only says so and runs no check.
		assertTrue(notice.contains("Auto-Updater set to 'false'."));
		assertFalse(notice.contains("A new version is aviable!"));
	}

	@Test
	void playerWithoutOpGetsOnlyTheRefusal() throws Exception {
		start();
		// A player who is not op gets the refusal and then an empty message, and nothing more
		// within 20 ticks.
		assertEquals(List.of("[bob] §b§lPingNachricht §7» §4No Permissions!", "[bob] "), send("bob: /pn reload", 20));
	}

	@Test
	void consoleGetsOnlyTheLogLine() throws Exception {
		start();
		// "pn check" without a player prefix goes to the console sender, which gets only the
		// logger line and no check output.
		assertEquals(List.of("[INFO] [PingNachricht] » The command '/PingNachricht' is only for players!"), send("pn check", 80));
	}
}
