/*
 * Runs the plugin end to end on the stub server. Each test writes jars into plugins, builds a
 * fresh server that loads them, and sends commands through a fake player whose messages are
 * collected as text. The tests cover listing, disabling and enabling with name guessing,
 * permissions through the Permissions stub, and search and install from a local repository.
 */
package me.pmx.lick;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import com.sun.net.httpserver.HttpServer;
import example.plugins.Repository;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.junit.Before;
import org.junit.Test;

public class LickTest {
	/**
	 * The exact reply expected for a refused sender; &4 is the stub's red.
	 */
	static final String REFUSED = "&4You do not have permission to manage plugins.\n";
	Server server;
	Sender op = new Sender("admin", true);

	static class Sender implements Player {
		String name, out;
		boolean op;

		Sender(String name, boolean op) {
			this.name = name;
			this.op = op;
		}

		public void sendMessage(String message) {
			out += message + "\n";
		}

		public boolean isOp() {
			return op;
		}

		public String getName() {
			return name;
		}
	}

	String run(Sender sender, String line) {
		// Cleared first so only this command's replies come back; out starts null, and appending
		// to null would put "null" at the front.
		sender.out = "";
		server.dispatch(sender, line);
		return sender.out;
	}

	static void jar(String path, String yml) throws IOException {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(path))) {
			out.putNextEntry(new ZipEntry("plugin.yml"));
			// Text without a newline is taken as a plugin name and expanded to a minimal
			// plugin.yml, so "Hello" gives a plugin listed as Hello v1.
			out.write((yml.contains("\n") ? yml : "name: " + yml + "\nversion: 1\nmain: org.bukkit.plugin.java.JavaPlugin").getBytes());
		}
	}

	@Before
	public void setUp() throws IOException {
		new File("plugins").mkdir();
		for (File file : new File("plugins").listFiles()) {
			file.delete();
		}
		jar("plugins/Lick.jar", Files.readString(Paths.get("classes/plugin.yml")));
		jar("plugins/Hello.jar", "Hello");
		// This static field outlives each test, so it is cleared before the server loads plugins
		// again.
		lick.permissionHandler = null;
		server = new Server();
	}

	@Test
	public void startsAndListsInstalled() {
		run(op, "lick disable Hello");
		String out = run(op, "lick installed");
		assertTrue(out.contains("\n&2Lick v0.1\n") && out.contains("\n\t\t&4Hello v1\n"));
	}

	@Test
	public void disablesAndEnablesByNameOrGuess() {
		Plugin hello = server.getPluginManager().getPlugin("Hello");
		run(op, "lick disable");
		run(op, "lick enable");
		// A misspelt name only offers the closest plugin, which the next confirm acts on.
		assertTrue(run(op, "lick disable Helo").contains("Did you mean: &bHello v1?"));
		run(op, "lick disable confirm");
		assertFalse(hello.isEnabled());
		assertEquals("&2Nothing to confirm.\n", run(op, "lick disable confirm"));
		run(op, "lick enable Hello");
		assertTrue(hello.isEnabled());
		run(op, "lick enable Helo");
		assertEquals("&2Enabled Hello v1\n", run(op, "lick enable confirm"));
	}

	@Test
	public void permissionCheck() throws IOException {
		assertEquals(REFUSED, run(new Sender("alice", false), "lick installed"));
		jar("plugins/Permissions.jar", "name: Permissions\nversion: 2\nmain: com.nijikokun.bukkit.Permissions.Permissions");
		new File("plugins/Permissions").mkdir();
		Files.writeString(Paths.get("plugins/Permissions/users.txt"), "alice lick.install\n");
		server.reload();
		// After reload, the stub grants alice lick.install, while admin is refused even though it
		// is an operator, because it is a Player with no line in users.txt.
		assertNotEquals(REFUSED, run(new Sender("alice", false), "lick installed"));
		assertEquals(REFUSED, run(op, "lick installed"));
	}

	@Test
	public void searchesAndInstalls() throws IOException {
		assertEquals("&2Nothing to confirm.\n", run(op, "lick confirm"));
		new File("repo").mkdir();
		jar("repo/WorldEdit.jar", "WorldEdit");
		HttpServer repository = Repository.start(new File("repo"), 0);
		// Routing HTTP through this proxy sends the plugin's requests to the local repository,
		// whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + repository.getAddress().getPort());
		assertTrue(run(op, "lick search nether").contains("&4plugin with that name not found."));
		assertTrue(run(op, "lick search edit").contains("\nWorldEdit\n"));
		run(op, "lick confirm");
		assertTrue(run(op, "lick installed").contains("&2WorldEdit v1"));
		repository.stop(0);
	}
}
