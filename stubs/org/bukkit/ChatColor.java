// Stand-in for Bukkit's ChatColor, as &-codes.
package org.bukkit;

public enum ChatColor {
	RED, AQUA;

	public String toString() {
		// Uses & codes; Bukkit's ChatColor prints a section sign before its code.
		return this == RED ? "&4" : "&b";
	}
}
