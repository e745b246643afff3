// Stand-in for the Permissions plug-in's handler: grants are lines "player node" in plugins/Permissions/users.txt.
package com.nijiko.permissions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.entity.Player;

public class PermissionHandler {
	public boolean has(Player player, String node) {
		try {
			return Files.readAllLines(Paths.get("plugins/Permissions/users.txt")).contains(player.getName() + " " + node);
		} catch (IOException e) {
			return false;
		}
	}
}
