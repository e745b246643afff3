// Stand-in for Bukkit's Command.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * This class is concrete here, but Bukkit's Command is abstract.
 */
public class Command {
	private final String name;
	public final String usage;
	public final JavaPlugin plugin;

	public Command(String name, String usage, JavaPlugin plugin) {
		this.name = name;
		this.usage = usage;
		this.plugin = plugin;
	}

	public String getName() {
		return name;
	}
}
