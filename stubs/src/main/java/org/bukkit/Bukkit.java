/*
 * Stand-in for the Bukkit server API: the one server of this process, in static state. It loads the plug-in that
 * plugin.yml names, keeps the console and the online players, routes commands and broadcasts. Minecraft is not
 * rebuilt: a game command is only written to the console as issued.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	
	private static JavaPlugin plugin;
	private static BukkitScheduler scheduler;
	private static CommandSender console;
	private static final List<Player> players = new ArrayList<>();
	
	//Starts the server anew with no one online: creates the main class that plugin.yml names and enables it
	public static JavaPlugin load() throws ReflectiveOperationException {
		Map<?, ?> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		scheduler = new BukkitScheduler();
		console = new CommandSender("console", true);
		players.clear();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		return plugin;
	}
	
	public static Player join(String name, boolean op) {
		Player player = new Player(name, op);
		players.add(player);
		return player;
	}
	
	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
	
	public static CommandSender getConsoleSender() {
		return console;
	}
	
	public static void broadcastMessage(String message) {
		players.forEach(p -> p.sendMessage(message));
		console.sendMessage(message);
	}
	
	//Hands a plug-in command's label to its executor with the other words as args
	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null) {
			console.sendMessage(sender.getName() + " issued server command: /" + commandLine);
			return true;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

}
