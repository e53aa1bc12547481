// Stand-in for Bukkit's BukkitScheduler: repeating tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
  final List<Runnable> tasks = new ArrayList<>();
  final List<long[]> times = new ArrayList<>();
  long tick;

  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    tasks.add(task);
    times.add(new long[] {tick + delay, period});
    return tasks.size();
  }

  public void tick() {
    for (int i = 0; i < tasks.size(); i++) {
      long[] time = times.get(i);
      if (time[0] == tick) {
        time[0] += time[1];
        tasks.get(i).run();
      }
    }
    tick++;
  }
}
