// Stand-in for the Bukkit API: keeps the repeating tasks, which the stand-in server runs on "tick", and the delayed
// tasks, which it runs before its next console line.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	
	// Repeating tasks
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	
	// Delayed tasks, handed in from any thread
	private final Queue<Runnable> delayedTasks = new ConcurrentLinkedQueue<Runnable>();
	
	// Keeps a repeating task and returns its id
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		return tasks.size();
	}
	
	// Keeps a task to run once on the main thread
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		delayedTasks.add(task);
		return 0;
	}
	
	// Runs every repeating task once
	public void tick() {
		for(Runnable task : tasks) task.run();
	}
	
	// Runs the delayed tasks handed in so far
	public void runDelayedTasks() {
		for(Runnable task = delayedTasks.poll(); task != null; task = delayedTasks.poll()) task.run();
	}
}
