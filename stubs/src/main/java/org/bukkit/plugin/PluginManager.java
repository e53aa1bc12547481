// Stand-in for Bukkit's PluginManager: takes listeners and fires no events.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public class PluginManager {
  public void registerEvents(Listener listener, Plugin plugin) {
  }
}
