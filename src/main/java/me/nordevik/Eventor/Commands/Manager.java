/*
 * Handles the /eventor command, whose events live in the plugin config under "events.<name>" with
 * start and end texts, start and end commands and a type. Starting an event broadcasts its
 * start-text and runs its start-command, as the player for PERMISSION or as the console for
 * CONSOLE. It also schedules a delayed task that runs the matching end step. Player runs are
 * recorded in Main's shared list as "name:number" keys, where the number comes from Main's
 * counter. The timer ends a run only while that exact key is still listed, so a stop followed by a
 * restart is not ended early by the older timer.
 */
package me.nordevik.Eventor.Commands;

import me.nordevik.Eventor.Main;
import me.nordevik.Eventor.Utils.Colors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Manager implements CommandExecutor {
	
	/**
	 * Shared plugin instance that supplies the config, the running-event list, the run counter and
	 * the scheduler owner.
	 */
	private Main main;
	
	public Manager(Main main) {
		this.main = main;
		// Bukkit's getCommand returns null for a command the plugin description does not declare,
		// so this call needs "eventor" declared there.
		main.getCommand("eventor").setExecutor(this);
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (args.length == 2) { //If arguments number == 2
				// Two arguments take the form "<event> create|remove|stop", with the event name
				// first.
				if (args[1].equalsIgnoreCase("create")) {
					if (p.hasPermission("eventor.create")) {
						// A name counts as taken when its config section exists, whatever keys it
						// holds.
						if (main.getConfig().getConfigurationSection("events." + args[0]) != null) {
							p.sendMessage(Colors.clr(main.getConfig().getString("event-exists")));
						} else {
							// Names that equal a one-argument subcommand are refused, compared
							// case-insensitively, so "List" is rejected as well.
							if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("list")) {
								p.sendMessage(Colors.clr("Mechanical words error! Try another name!"));
							} else {
								// New events get placeholder texts and commands that must be
								// edited in the config before they do anything useful.
								main.getConfig().set("events." + args[0] + ".start-command", "set this");
								main.getConfig().set("events." + args[0] + ".end-command", "set this");
								main.getConfig().set("events." + args[0] + ".start-text", "set this");
								main.getConfig().set("events." + args[0] + ".end-text", "set this");
								// PERMISSION is the default type, so a new event's commands run as
								// the starting player with that player's permissions.
								main.getConfig().set("events." + args[0] + ".type", "PERMISSION");
								// Without saveConfig the new section would only live in memory
								// until a reload or restart.
								main.saveConfig();
								p.sendMessage(Colors.clr(main.getConfig().getString("created")));
							}
						}
					} else {
						p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
					}
				} else if (args[1].equalsIgnoreCase("remove")) {
					if (p.hasPermission("eventor.remove")) {
						if (main.getConfig().getConfigurationSection("events." + args[0]) == null) {
							p.sendMessage(Colors.clr(main.getConfig().getString("no-event")));
						} else {
							// Setting the path to null drops the whole event section, and the
							// following removeRunningEvent clears its "name:*" keys so pending
							// timers skip their end step.
							main.getConfig().set("events." + args[0], null);
							main.saveConfig();
							main.removeRunningEvent(args[0]);
							p.sendMessage(Colors.clr(main.getConfig().getString("removed")));
						}
					}
				} else if (args[1].equalsIgnoreCase("stop")) {
					// A bare name matches any numbered run by prefix, so stop ends the run however
					// many times the event was started before.
					if (main.isRunning(args[0])) {
						// A type other than PERMISSION or CONSOLE matches neither branch, so the
						// player gets no reply.
						if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("PERMISSION")) {
							if (p.hasPermission("eventor.stop")) {
								Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
								p.performCommand(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
								// Removing the key here makes the scheduled timer's exact-key
								// check fail, so the end step is not run a second time.
								main.removeRunningEvent(args[0]);
							} else {
								p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
							}
						} else if (main.getConfig().getString("events."+ args[0] + ".type").equalsIgnoreCase("CONSOLE")) {
							if (p.hasPermission("eventor.stop")) {
								Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Colors.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
								main.removeRunningEvent(args[0]);
							} else {
								p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
							}
						}
					} else {
						p.sendMessage(Colors.clr(main.getConfig().getString("not-running")));
					}
				} else {
					p.sendMessage(Colors.clr(main.getConfig().getString("args")));
				}
			} else if (args.length == 3) { //If arguments number == 3
				// Three arguments take the form "<event> start <seconds>", and the event must
				// already exist.
				if (main.getConfig().getConfigurationSection("events." + args[0]) == null) {
					p.sendMessage(Colors.clr(main.getConfig().getString("no-event")));
				} else {
					if (args[1].equalsIgnoreCase("start")) {
						if (main.getConfig().getString("events." + args[0] + ".type").equalsIgnoreCase("PERMISSION")) {
							if (p.hasPermission("eventor.start")) {
								// Captures the counter now, so with the event "pvp" and a counter
								// of 3 this run's key is "pvp:3".
								String s = args[0] + ":" + main.getEN();
								// Only one run of a name at a time, because the bare name matches
								// every numbered key.
								if (!main.isRunning(args[0])) {
									try {
										// Integer.valueOf runs before the task is scheduled, so a
										// non-numeric time throws before anything is scheduled,
										// broadcast or recorded. The delay is seconds times 20
										// ticks, so 30 becomes 600 ticks.
										Bukkit.getScheduler().runTaskLater(main, new Runnable() {
											@Override
											public void run() {
												// If "pvp:3" is stopped and "pvp:4" is started, the
												// first timer finds "pvp:3" absent and does nothing.
												if (main.isRunning(s)) {
													Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
													p.performCommand(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
													main.removeRunningEvent(args[0]);
												}
											}
										}, Integer.valueOf(args[2]) * 20L);
										Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
										p.performCommand(Colors.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
										// The key is added and only then is the counter bumped, so
										// the next start gets a new number.
										main.getRunningEvents().add(s);
										main.addEN();
									} catch (NumberFormatException ex) {
										// Only a bad number is caught here, and nothing has been
										// recorded at that point.
										sender.sendMessage(Colors.clr("&cFormat exception."));
									}
								} else {
									p.sendMessage(Colors.clr(main.getConfig().getString("already-running")));
								}
							} else {
								p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
							}
						} else if (main.getConfig().getString("events."+ args[0] + ".type").equalsIgnoreCase("CONSOLE")) {
							if (p.hasPermission("eventor.start")) {
								String s = args[0] + ":" + main.getEN();
								if (!main.isRunning(args[0])) {
									try {
										// Same flow as the PERMISSION branch, but both commands
										// are dispatched as the console.
										Bukkit.getScheduler().runTaskLater(main, new Runnable() {
											@Override
											public void run() {
												if (main.isRunning(s)) {
													Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
													Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Colors.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
													main.removeRunningEvent(args[0]);
												}
											}
										}, Integer.valueOf(args[2]) * 20L);
										Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
										Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Colors.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
										main.getRunningEvents().add(s);
										main.addEN();
									} catch (NumberFormatException ex) {
										sender.sendMessage(Colors.clr("&cFormat exception."));
									}
								} else {
									p.sendMessage(Colors.clr(main.getConfig().getString("already-running")));
								}
							} else {
								p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
							}
						}
					} else {
						p.sendMessage(Colors.clr(main.getConfig().getString("args")));
					}
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (p.hasPermission("eventor.reload")) {
						// Rereads the file, so event definitions and messages change, while the
						// in-memory running list stays as it was.
						main.reloadConfig();
						p.sendMessage(Colors.clr(main.getConfig().getString("reloaded")));
					} else {
						p.sendMessage(Colors.clr(main.getConfig().getString("no-perm")));
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					p.sendMessage(Colors.clr("&a/eventor help &b- opens this page"));
					p.sendMessage(Colors.clr("&a/eventor info &b- plugin info"));
					// The reload line is shown only to players who can use it.
					if (p.hasPermission("eventor.reload")) {
						p.sendMessage(Colors.clr("&a/eventor reload &b- reload configuration"));
					}
					p.sendMessage(Colors.clr("&a/eventor list &b- event list"));
					p.sendMessage(Colors.clr("&a/eventor <event> create &b- create new event"));
					p.sendMessage(Colors.clr("&a/eventor <event> remove &b- remove event"));
					p.sendMessage(Colors.clr("&a/eventor <event> stop &b- stop event"));
					p.sendMessage(Colors.clr("&a/eventor <event> start <time> &b- start event for <time> seconds"));
				} else if (args[0].equalsIgnoreCase("info")) {
					p.sendMessage(Colors.clr("---------&eEventor&f---------"));
					p.sendMessage(Colors.clr("&aVersion: &b1.1"));
					p.sendMessage(Colors.clr("&aAuthor: &bPluginAuthor"));
					p.sendMessage(Colors.clr("&aType &b/eventor help &afor help."));
				} else if (args[0].equalsIgnoreCase("list")) {
					if (p.hasPermission("eventor.list")) {
						if (main.getConfig().getConfigurationSection("events") != null) {	
							// getKeys(false) gives only the top-level event names, not their
							// settings.
							if (main.getConfig().getConfigurationSection("events").getKeys(false).size() > 0) {
								p.sendMessage(Colors.clr(main.getConfig().getString("events-title")));
								main.getConfig().getConfigurationSection("events").getKeys(false).forEach(s -> {
									// Names are sent without colour translation.
									p.sendMessage(s);
								});
							} else {
								p.sendMessage(Colors.clr(main.getConfig().getString("no-events")));
							}
						} else {
							p.sendMessage(Colors.clr(main.getConfig().getString("no-events")));
						}
					}
				} else {
					p.sendMessage(Colors.clr(main.getConfig().getString("args")));
				}
				
			} else if (args.length == 0) {
				// With no arguments the command shows the same info page as "info".
				p.sendMessage(Colors.clr("---------&eEventor&f---------"));
				p.sendMessage(Colors.clr("&aVersion: &b1.1"));
				p.sendMessage(Colors.clr("&aAuthor: &bPluginAuthor"));
				p.sendMessage(Colors.clr("&aType &b/eventor help &a for help."));
			}else {
				p.sendMessage(Colors.clr(main.getConfig().getString("args")));
			}
		} else {
			// Non-player senders can only start events. These runs are not recorded or numbered,
			// so the timer always runs the end step. Its removeRunningEvent still clears every
			// recorded "name:number" run of that name.
			if (args.length == 3) {
				if (args[1].equalsIgnoreCase("start")) {
					// The event's type is not read here, and both commands always run as the
					// console.
					if (main.getConfig().getConfigurationSection("events." + args[0]) != null) {
						try {
							Bukkit.getScheduler().runTaskLater(main, new Runnable() {
								@Override
								public void run() {
									Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".end-text")));
									Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Colors.clr(main.getConfig().getString("events." + args[0] + ".end-command")));
									main.removeRunningEvent(args[0]);
								}
							}, Integer.valueOf(args[2]) * 20L);
							Bukkit.broadcastMessage(Colors.clr(main.getConfig().getString("events." + args[0] + ".start-text")));
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Colors.clr(main.getConfig().getString("events." + args[0] + ".start-command")));
						} catch(NumberFormatException ex) {
							sender.sendMessage(Colors.clr("&cFormat exception."));
						}
					} else {
						sender.sendMessage(Colors.clr(main.getConfig().getString("no-event")));
					}
				} else {
					sender.sendMessage(Colors.clr(main.getConfig().getString("args")));
				}
			}
		}
		// Returning true in every path keeps Bukkit from printing the command's usage text.
		return true;
	}

}
