// Stand-in for the Permissions plug-in: its grants are in plugins/Permissions/users.txt.
package com.nijikokun.bukkit.Permissions;

import java.io.File;

import com.nijiko.permissions.PermissionHandler;
import org.bukkit.plugin.java.JavaPlugin;

public class Permissions extends JavaPlugin {
	public PermissionHandler getHandler() {
		return new PermissionHandler(new File("plugins/Permissions/users.txt"));
	}
}
