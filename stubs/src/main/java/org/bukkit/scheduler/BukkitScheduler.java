/* Stand-in for the Bukkit server API: runs each task once its delay in ticks has passed, as game time goes by. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	
	final List<BukkitTask> pending = new ArrayList<>();
	private long tick;
	
	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		BukkitTask scheduled = new BukkitTask(this, plugin, task, tick + Math.max(1, delay));
		pending.add(scheduled);
		return scheduled;
	}
	
	public List<BukkitTask> getPendingTasks() {
		return new ArrayList<>(pending);
	}
	
	//Lets game time go by, tick by tick
	public void passTicks(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (BukkitTask task : getPendingTasks()) {
				if (task.due <= tick && pending.remove(task)) {
					task.task.run();
				}
			}
		}
	}

}
