package me.nordevik.Eventor;

import java.util.ArrayList;
import java.util.List;

import me.nordevik.Eventor.Commands.Manager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin {
	
	private List<String> runningEvents = new ArrayList<>();
	/**
	 * Incremented after each start, so each run gets a distinct "name:number" key, e.g. "boss:0"
	 * then "boss:1".
	 */
	private Integer eventNumber = 0;
	
	@Override
	public void onEnable() {
		new Manager(this);
		send("[Eventor] &bPlugin enabled!");
		//Save config
		saveDefaultConfig();
	}
	
	@Override
	public void onDisable() {
		send("[Eventor] &cPlugin disabled!");
		//Save config
		saveConfig();
		//Stop this plugin's tasks
		for (BukkitTask t : Bukkit.getScheduler().getPendingTasks()) {
			if (t.getOwner().equals(this)) {
				t.cancel();
			}
		}
		//Remove all running events
		runningEvents.clear();
	}
	
	public void send(String s) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', s));
	}
	//Get Running Events List
	public List<String> getRunningEvents(){
		return this.runningEvents;
	}
	//Get Event Number
	public Integer getEN() {
		return this.eventNumber;
	}
	//Event detector
	public boolean isRunning(String s) {
		// A string without exactly one colon matches every "s:number" run of that name; a full
		// "name:number" key must match exactly.
		if (s.split(":").length != 2) {
			for(String string : runningEvents) {
				if (string.startsWith(s + ":")) {
					return true;
				}
			}
			return false;
		} else {
			if(runningEvents.contains(s)) {
				return true;
			}
			return false;
		}
	}
	//Remove running event
	public void removeRunningEvent(String string) {
		// Drops every entry starting with "string:", so all numbered runs of that name go
		// at once.
		List<String> replacement = new ArrayList<>();
		runningEvents.forEach(s -> {
				if(!s.startsWith(string + ":")) {
				replacement.add(s);
			}
		});
		runningEvents = replacement;
	}
	
	public void addEN() {
		this.eventNumber++;
	}

}
