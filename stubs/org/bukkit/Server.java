// Stand-in for a Bukkit server: loads plugins/*.jar and hands console commands to them.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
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
		// Each new server here replaces the static one, whereas Bukkit's setServer refuses to
		// redefine it once it is set.
		Bukkit.server = this;
		load();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	private void load() {
		pluginManager = new PluginManager();
		commands = new HashMap<String, Command>();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			try (JarFile file = new JarFile(jar)) {
				Map<String, Object> yml = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
				ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
				plugin.server = this;
				plugin.description = new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version")));
				pluginManager.addPlugin(plugin);
				((Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of())).forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
			} catch (Exception e) {
				e.printStackTrace();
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

	public static void main(String[] args) {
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
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
			try {
				server.dispatch(console, line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
