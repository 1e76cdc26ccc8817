/*
 * Tests the plug-in end to end: each test starts a new server with no config on disk, sends
 * /eventor commands as the console, an op player and a plain player, and checks exactly what each
 * sender is sent. The helpers capture only the messages added while one action runs, so earlier
 * output never counts. seconds() moves game time forward so that timed event ends fire. Each
 * event's texts and commands are overwritten with fixed strings, so ran() can build the console
 * lines the test expects.
 */
package me.nordevik.Eventor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.nordevik.Eventor.Utils.Colors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job of /eventor, through Main and Manager as the stand-in server loads them, config.yml under target/.
 */
class EventorTest {
	
	/**
	 * JavaPlugin keeps the config of a plug-in named Eventor at this path, relative to the working
	 * folder.
	 */
	private static final File CONFIG = new File("plugins/Eventor/config.yml");
	private Main main;
	private CommandSender console;
	private Player admin;
	private Player guest;
	
	@BeforeEach
	void load() throws Exception {
		// Each test starts without a config file; enableAndDisable expects enabling to write the
		// file again.
		CONFIG.delete();
		// load() clears the scheduler, console and players, then builds and enables the main class
		// that plugin.yml names.
		main = (Main) Bukkit.load();
		console = Bukkit.getConsoleSender();
		// hasPermission returns only the op flag, so admin holds every permission and guest holds
		// none.
		admin = Bukkit.join("admin", true);
		guest = Bukkit.join("guest", false);
	}
	
	//What the sender receives while the action runs
	private List<String> received(CommandSender sender, Runnable action) {
		// getReceived is the sender's live list, so the current size marks where this action's
		// output starts; the copy keeps the result fixed when more messages arrive later.
		int from = sender.getReceived().size();
		action.run();
		return List.copyOf(sender.getReceived().subList(from, sender.getReceived().size()));
	}
	
	private List<String> run(CommandSender sender, String command) {
		// dispatchCommand splits the line on spaces and uses the first word as the label, so
		// "eventor boss start 5" reaches the executor with args boss, start, 5.
		return received(sender, () -> Bukkit.dispatchCommand(sender, command));
	}
	
	private List<String> seconds(int seconds) {
		// One second is 20 ticks; for example, seconds(5) passes 100 ticks and runs every task
		// that falls due along the way.
		return received(console, () -> Bukkit.getScheduler().passTicks(seconds * 20L));
	}
	
	private List<String> message(String key) {
		// Compares against the config's own text after & codes are translated, so the assertions
		// still hold if config.yml is edited.
		return List.of(Colors.clr(main.getConfig().getString(key)));
	}
	
	//What the console sees of an event's start or end: its text, then its command and who ran it
	private List<String> ran(String event, String phase, String by) {
		// For example, ran("boss", "start", "admin") gives "boss start-text" and then "admin
		// issued server command: /boss start-command". The second line comes from dispatchCommand,
		// which echoes any label the plug-in does not own.
		return List.of(event + " " + phase + "-text", by + " issued server command: /" + event + " " + phase + "-command");
	}
	
	private void event(String name, String type) {
		run(admin, "eventor " + name + " create");
		for (String key : List.of("start-text", "end-text", "start-command", "end-command")) {
			// This changes only the loaded config, not the file; each key gets a value such as
			// "boss start-text" so that ran() can predict the output.
			main.getConfig().set("events." + name + "." + key, name + " " + key);
		}
		main.getConfig().set("events." + name + ".type", type);
	}
	
	@Test
	void enableAndDisable() throws Exception {
		// A fresh console has received nothing but the enable message.
		assertEquals(List.of("[Eventor] \u00A7bPlugin enabled!"), console.getReceived());
		assertTrue(Files.readString(CONFIG.toPath()).contains("no-events"));
		event("boss", "PERMISSION");
		run(admin, "eventor boss start 5");
		run(console, "eventor boss start 5");
		// This task belongs to a different plug-in; the test expects disabling Eventor to leave it
		// pending while Eventor's own timers are removed.
		BukkitTask other = Bukkit.getScheduler().runTaskLater(new JavaPlugin() {}, () -> {}, 100);
		assertEquals(List.of("[Eventor] \u00A7cPlugin disabled!"), received(console, main::onDisable));
		assertEquals(List.of(other), Bukkit.getScheduler().getPendingTasks());
		// The in-memory edits made by event() must reach the file when the plug-in is disabled.
		assertTrue(Files.readString(CONFIG.toPath()).contains("boss start-text"));
		assertEquals(List.of(), main.getRunningEvents());
		// Even after the full five seconds, no end output appears.
		assertEquals(List.of(), seconds(5));
	}
	
	@Test
	void info() {
		assertTrue(run(guest, "eventor").contains("\u00A7aVersion: \u00A7b1.1"));
		assertTrue(run(guest, "eventor info").contains("\u00A7aVersion: \u00A7b1.1"));
	}
	
	@Test
	void helpShowsReloadOnlyWithItsPermission() {
		String reload = Colors.clr("&a/eventor reload &b- reload configuration");
		assertTrue(run(admin, "eventor help").contains(reload));
		List<String> help = run(guest, "eventor help");
		// Without the reload permission, help has seven lines.
		assertEquals(7, help.size());
		assertFalse(help.contains(reload));
	}
	
	@Test
	void createWritesTheEventOnce() {
		assertEquals(message("created"), run(admin, "eventor boss create"));
		// Reading the file again proves that create saved the event's defaults to disk.
		main.reloadConfig();
		assertEquals("set this", main.getConfig().getString("events.boss.end-command"));
		assertEquals("PERMISSION", main.getConfig().getString("events.boss.type"));
		assertEquals(message("event-exists"), run(admin, "eventor boss create"));
		assertEquals(message("no-perm"), run(guest, "eventor fight create"));
		for (String word : List.of("info", "help", "reload", "list")) {
			// Reserved subcommand words are rejected as event names.
			assertEquals(List.of("Mechanical words error! Try another name!"), run(admin, "eventor " + word + " create"));
		}
		// Neither the reserved names nor guest's denied create added an entry.
		assertEquals(List.of("boss"), List.copyOf(main.getConfig().getConfigurationSection("events").getKeys(false)));
	}
	
	@Test
	void remove() {
		run(admin, "eventor boss create");
		// For remove, guest gets no reply at all, not no-perm.
		assertEquals(List.of(), run(guest, "eventor boss remove"));
		assertEquals(message("removed"), run(admin, "eventor boss remove"));
		main.reloadConfig();
		assertNull(main.getConfig().getConfigurationSection("events.boss"));
		assertEquals(message("no-event"), run(admin, "eventor boss remove"));
	}
	
	@Test
	void list() {
		assertEquals(message("no-events"), run(admin, "eventor list"));
		run(admin, "eventor boss create");
		run(admin, "eventor fight create");
		// The list shows its title, then the names in the order they were created.
		assertEquals(List.of(message("events-title").get(0), "boss", "fight"), run(admin, "eventor list"));
		assertEquals(List.of(), run(guest, "eventor list"));
		run(admin, "eventor boss remove");
		run(admin, "eventor fight remove");
		assertEquals(message("no-events"), run(admin, "eventor list"));
	}
	
	@Test
	void reloadTakesEditsOnDisk() throws Exception {
		// The file is edited behind the plug-in's back, so the reply proves reload reads the file
		// again.
		Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("Configuration reloaded!", "Read anew"));
		assertEquals(message("no-perm"), run(guest, "eventor reload"));
		assertEquals(List.of("\u00A7aRead anew"), run(admin, "eventor reload"));
	}
	
	@Test
	void startRunsAsThePlayerUntilItsTime() {
		event("boss", "PERMISSION");
		// A PERMISSION event issues its start command as the player who started it.
		assertEquals(ran("boss", "start", "admin"), received(console, () -> run(admin, "eventor boss start 5")));
		assertEquals(message("already-running"), run(admin, "eventor boss start 5"));
		assertEquals(List.of(), seconds(4));
		// The end runs on the 100th tick: 80 ticks pass first, then 20 more.
		assertEquals(ran("boss", "end", "admin"), seconds(1));
		assertFalse(main.isRunning("boss"));
	}
	
	@Test
	void startMistakesLeaveNoTrace() {
		event("boss", "PERMISSION");
		// A non-numeric duration must leave neither a running entry nor a timer.
		assertEquals(List.of("\u00A7cFormat exception."), run(admin, "eventor boss start soon"));
		assertEquals(List.of(), main.getRunningEvents());
		assertEquals(List.of(), Bukkit.getScheduler().getPendingTasks());
		assertEquals(message("no-event"), run(admin, "eventor fight start 5"));
		assertEquals(message("no-perm"), run(guest, "eventor boss start 5"));
	}
	
	@Test
	void stopEndsNowAndItsTimerDoesNothing() {
		event("boss", "PERMISSION");
		assertEquals(message("not-running"), run(admin, "eventor boss stop"));
		run(admin, "eventor boss start 10");
		assertEquals(message("no-perm"), run(guest, "eventor boss stop"));
		assertEquals(ran("boss", "end", "admin"), received(console, () -> run(admin, "eventor boss stop")));
		run(admin, "eventor boss start 30");
		assertEquals(List.of(), seconds(10));
		// The stopped run would have fallen due within the first ten seconds; only the 30-second
		// run ends, twenty seconds after that.
		assertEquals(ran("boss", "end", "admin"), seconds(20));
	}
	
	@Test
	void consoleTypeRunsItsCommandsFromTheConsole() {
		event("fight", "CONSOLE");
		// A CONSOLE event issues its commands as the console, even though admin started it.
		assertEquals(ran("fight", "start", "console"), received(console, () -> run(admin, "eventor fight start 60")));
		assertEquals(ran("fight", "end", "console"), received(console, () -> run(admin, "eventor fight stop")));
	}
	
	@Test
	void consoleStartIsNotRecorded() {
		event("boss", "PERMISSION");
		// The console receives both its own reply and the event output, so one capture holds both.
		assertEquals(ran("boss", "start", "console"), run(console, "eventor boss start 3"));
		assertEquals(List.of(), main.getRunningEvents());
		// An event the console started is not listed as running, yet its timer still ends it.
		assertEquals(ran("boss", "end", "console"), seconds(3));
		assertEquals(message("no-event"), run(console, "eventor fight start 3"));
		assertEquals(List.of("\u00A7cFormat exception."), run(console, "eventor boss start x"));
	}
	
	@Test
	void wrongArgumentsGiveArgs() {
		event("boss", "PERMISSION");
		// Wrong argument counts and unknown actions all give the args message.
		assertEquals(message("args"), run(admin, "eventor a b c d"));
		assertEquals(message("args"), run(admin, "eventor boss"));
		assertEquals(message("args"), run(admin, "eventor boss go"));
		assertEquals(message("args"), run(admin, "eventor boss go 5"));
	}
	
	@Test
	void aNameThatBeginsAnotherIsAnEventOfItsOwn() {
		event("boss", "PERMISSION");
		event("bossfight", "PERMISSION");
		run(admin, "eventor bossfight start 60");
		// Matching must use the whole name: while bossfight runs, boss still counts as not
		// running.
		assertEquals(ran("boss", "start", "admin"), received(console, () -> run(admin, "eventor boss start 30")));
		assertEquals(ran("boss", "end", "admin"), received(console, () -> run(admin, "eventor boss stop")));
		assertTrue(main.isRunning("bossfight"));
		// boss was stopped, so its 30-second timer adds nothing; only bossfight ends.
		assertEquals(ran("bossfight", "end", "admin"), seconds(60));
	}

}
