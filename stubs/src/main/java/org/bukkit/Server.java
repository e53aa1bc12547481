// Stand-in for Bukkit's Server, with a main that plays the server's part: it loads the jars in ./plugins, runs
// 20 ticks a second and reads "join NAME [op]", "NAME /command args..." (NAME console: the console) and "stop" from standard input.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
  public final File folder;
  public final PrintStream out;
  final Map<String, Player> players = new LinkedHashMap<>();
  final List<JavaPlugin> plugins = new ArrayList<>();
  final BukkitScheduler scheduler = new BukkitScheduler();
  final CommandSender console = new CommandSender() {
    public void sendMessage(String message) {
      out.println("[to console] " + message);
    }

    public boolean hasPermission(String permission) {
      return true;
    }

    public String getName() {
      return "CONSOLE";
    }
  };

  public Server(File folder, PrintStream out) {
    this.folder = folder;
    this.out = out;
    Bukkit.server = this;
  }

  public BukkitScheduler getScheduler() {
    return scheduler;
  }

  public PluginManager getPluginManager() {
    return new PluginManager();
  }

  public Player getPlayer(String name) {
    return players.get(name);
  }

  /**
   * This is always plugins/update under the server folder here; Bukkit takes the folder name from
   * the update-folder setting in bukkit.yml.
   */
  public File getUpdateFolderFile() {
    return new File(folder, "plugins/update");
  }

  /**
   * Only joined players get the message here, while Bukkit's broadcastMessage also sends it to the
   * console and returns the count of recipients.
   */
  public void broadcastMessage(String message) {
    for (Player player : players.values()) {
      player.sendMessage(message);
    }
  }

  public synchronized void load(File jar) throws Exception {
    JavaPlugin plugin = JavaPlugin.load(jar);
    plugins.add(plugin);
    plugin.onEnable();
  }

  public synchronized void tick() {
    scheduler.tick();
  }

  public synchronized void line(String line) {
    String[] words = line.split(" ");
    if (words[0].equals("join")) {
      players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op")));
      return;
    }
    String label = words[1].substring(1);
    for (JavaPlugin plugin : plugins) {
      if (plugin.getDescription().getCommands().containsKey(label)) {
        plugin.onCommand(words[0].equals("console") ? console : players.get(words[0]), new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
      }
    }
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server(new File("."), System.out);
    for (File jar : new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"))) {
      server.load(jar);
    }
    new Timer(true).scheduleAtFixedRate(new TimerTask() {
      public void run() {
        server.tick();
      }
    }, 0, 50);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
      try {
        server.line(line);
      } catch (RuntimeException e) {
        System.out.println(e);
      }
    }
    for (JavaPlugin plugin : server.plugins) {
      plugin.onDisable();
    }
    System.exit(0);
  }
}
