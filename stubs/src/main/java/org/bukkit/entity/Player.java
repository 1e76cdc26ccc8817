/* Stand-in for the Bukkit server API: an online player. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	
	public Player(String name, boolean op) {
		super(name, op);
	}
	
	public boolean performCommand(String command) {
		return Bukkit.dispatchCommand(this, command);
	}

}
