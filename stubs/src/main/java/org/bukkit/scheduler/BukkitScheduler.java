// Stand-in for Bukkit's BukkitScheduler: repeating tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  static class Task {
    final Runnable run;
    final long period;
    long next;

    Task(Runnable run, long next, long period) {
      this.run = run;
      this.next = next;
      this.period = period;
    }
  }

  /**
   * Tasks are never removed: this stub has no cancelTask, unlike Bukkit's scheduler.
   */
  final List<Task> tasks = new ArrayList<>();
  long tick;

  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    tasks.add(new Task(task, tick + delay, period));
    return tasks.size();
  }

  public void tick() {
    for (int i = 0; i < tasks.size(); i++) {
      Task task = tasks.get(i);
      if (task.next == tick) {
        task.next += task.period;
        task.run.run();
      }
    }
    tick++;
  }
}
