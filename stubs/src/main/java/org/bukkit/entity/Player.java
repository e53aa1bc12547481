// Stand-in for Bukkit's Player: an op holds every permission, any other player none; messages go to the server's output.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
  final String name;
  final boolean op;

  public Player(String name, boolean op) {
    this.name = name;
    this.op = op;
  }

  public void sendMessage(String message) {
    Bukkit.getServer().out.println("[to " + name + "] " + message);
  }

  public boolean hasPermission(String permission) {
    return op;
  }

  public String getName() {
    return name;
  }
}
