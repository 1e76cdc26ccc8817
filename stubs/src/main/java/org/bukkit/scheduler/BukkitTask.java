/* Stand-in for the Bukkit server API: a task waiting in the scheduler. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
	
	private final BukkitScheduler scheduler;
	private final JavaPlugin owner;
	final Runnable task;
	final long due;
	
	BukkitTask(BukkitScheduler scheduler, JavaPlugin owner, Runnable task, long due) {
		this.scheduler = scheduler;
		this.owner = owner;
		this.task = task;
		this.due = due;
	}
	
	public JavaPlugin getOwner() {
		return owner;
	}
	
	public void cancel() {
		scheduler.pending.remove(this);
	}

}
