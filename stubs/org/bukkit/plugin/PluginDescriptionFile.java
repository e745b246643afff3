// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

public class PluginDescriptionFile {
	private final String name, version;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
