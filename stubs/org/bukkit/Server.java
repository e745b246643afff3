// Stand-in for a Bukkit server: loads plugins/*.jar, enables them and hands console commands to them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private PluginManager pluginManager;
	private Map<String, Command> commands;

	public Server() {
		Bukkit.server = this;
		load();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	private void load() {
		pluginManager = new PluginManager();
		commands = new HashMap<String, Command>();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			try (JarFile file = new JarFile(jar)) {
				Map<String, Object> yml = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
				plugin.init(this, new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version"))));
				pluginManager.addPlugin(plugin);
				Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) yml.get("commands");
				if (declared != null) {
					declared.forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
				}
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ": " + e);
			}
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.enablePlugin(plugin);
		}
	}

	public void reload() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
		load();
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.usage);
		}
	}

	public static void main(String[] args) throws IOException {
		Server server = new Server();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean isOp() {
				return true;
			}

			public String getName() {
				return "CONSOLE";
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				server.dispatch(console, line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
