// Stand-in for the Bukkit API: keeps the repeating tasks, which the stand-in server runs on "tick".
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	
	// Repeating tasks
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	
	// Keeps a repeating task and returns its id
	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		return tasks.size();
	}
	
	// Runs every repeating task once
	public void tick() {
		for(Runnable task : tasks) task.run();
	}
}
