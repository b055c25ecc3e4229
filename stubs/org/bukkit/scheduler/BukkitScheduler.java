// Stand-in for the Bukkit API's BukkitScheduler: delayed tasks run on the server's main thread,
// counted in ticks that the server's loop advances 20 times a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private record Task(long dueTick, Runnable runnable) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;

	/** Runs task delay ticks from now (at least one), and gives it an id. */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(currentTick + Math.max(delay, 1), task));
		return ++lastId;
	}

	/** One tick: runs every task that is due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.runnable().run());
	}
}
