/* Stand-in for the Bukkit server API: the console or a player. What it receives is kept and printed with its name. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	
	private final String name;
	private final boolean op;
	private final List<String> received = new ArrayList<>();
	
	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}
	
	public String getName() {
		return name;
	}
	
	//Plug-in permissions go to ops by default; the console is one
	public boolean hasPermission(String permission) {
		return op;
	}
	
	public void sendMessage(String message) {
		received.add(message);
		System.out.println("[" + name + "] " + message);
	}
	
	public List<String> getReceived() {
		return received;
	}

}
