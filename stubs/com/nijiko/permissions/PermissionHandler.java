// Stand-in for the Permissions plug-in's PermissionHandler: a player has a node when the file has the line "player node".
package com.nijiko.permissions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.entity.Player;

public class PermissionHandler {
	private final File grants;

	public PermissionHandler(File grants) {
		this.grants = grants;
	}

	public boolean has(Player player, String node) {
		try {
			return Files.readAllLines(grants.toPath()).contains(player.getName() + " " + node);
		} catch (IOException e) {
			return false;
		}
	}
}
