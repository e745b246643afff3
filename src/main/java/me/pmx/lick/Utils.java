/*
 * Utility helpers for the command code. One checks permissions: for players it asks the permission
 * handler if one is installed, and otherwise it falls back to operator status. The others compute
 * edit distance and fetch or download a URL.
 */
package me.pmx.lick;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {
	public static boolean playerCan(CommandSender sender, String node) {
		// The console, or any sender when no handler is set, is judged only by isOp.
		if (sender instanceof Player && lick.permissionHandler != null) {
			return lick.permissionHandler.has((Player) sender, node);
		}
		return sender.isOp();
	}

	public static String getRef(CommandSender sender) {
		return sender.getName();
	}

	public static int getLevenshteinDistance(String s, String t) {
		return StringUtils.getLevenshteinDistance(s, t);
	}

	public static String readURL(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			// The whole body is held in memory and decoded as UTF-8, whatever charset the server
			// declares.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public static void download(Logger log, URL url, File file) throws IOException {
		log.info("Downloading " + url + " to " + file);
		try (InputStream in = url.openStream()) {
			// REPLACE_EXISTING overwrites an existing file; without it Files.copy throws
			// FileAlreadyExistsException.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
