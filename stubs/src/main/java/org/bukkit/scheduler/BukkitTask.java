/* Stand-in for the Bukkit server API: a task waiting in the scheduler. */
package org.bukkit.scheduler;

public class BukkitTask {
	
	private final BukkitScheduler scheduler;
	final Runnable task;
	final long due;
	
	BukkitTask(BukkitScheduler scheduler, Runnable task, long due) {
		this.scheduler = scheduler;
		this.task = task;
		this.due = due;
	}
	
	public void cancel() {
		scheduler.pending.remove(this);
	}

}
