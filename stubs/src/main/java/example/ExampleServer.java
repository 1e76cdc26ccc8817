/*
 * The example that plays the server's part for the stand-in Bukkit API: it loads the plug-in that plugin.yml names,
 * puts the op player "admin" and the player "guest" online, then reads lines from standard input:
 * "<console|admin|guest> <command without the slash>" runs that command as that sender, "wait <seconds>" lets that
 * much game time pass. At the end of input the server shuts down and disables the plug-in.
 */
package example;

import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {
	
	public static void main(String[] args) throws ReflectiveOperationException {
		JavaPlugin plugin = Bukkit.load();
		Map<String, CommandSender> senders = Map.of("console", Bukkit.getConsoleSender(), "admin", Bukkit.join("admin", true), "guest", Bukkit.join("guest", false));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] line = in.nextLine().trim().split(" +", 2);
			if (line.length == 2 && line[0].equals("wait") && line[1].matches("\\d+")) {
				Bukkit.getScheduler().passTicks(Long.parseLong(line[1]) * 20);
			} else if (line.length == 2 && senders.containsKey(line[0])) {
				Bukkit.dispatchCommand(senders.get(line[0]), line[1]);
			} else if (!line[0].isEmpty()) {
				System.out.println("Type <console|admin|guest> <command> or wait <seconds>");
			}
		}
		plugin.onDisable();
	}

}
