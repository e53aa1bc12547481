/*
 * Runs a Bukkit plugin that broadcasts configured messages on a timer and handles three chat
 * commands. onEnable writes the default config, then starts a repeating sync task that steps
 * backward through AutoBroadcast.Messages and sends each one with a prefix while
 * AutoBroadcast.Enable is true. onCommand serves /anc and /bc, which send the joined arguments to
 * every online player and record the sender name and text in two parallel static lists. It also
 * serves /an, which shows help, reloads the config, toggles auto broadcast or prints recent
 * entries from those lists. The interval and prefix fields are read only once, when the plugin
 * object is built, so a later reload leaves them unchanged.
 */
package announcer.arthed.noctix;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
  
  Plugin plugin = this;
  /**
   * Scheduler id returned when the repeating broadcast task is started.
   */
  int task;
  /**
   * One-based position of the next message to send, counting down; 0 means the counter must be
   * refilled from the list size.
   */
  int currentMessage = 0;
  /**
   * Multiplied by 20 to give the task period in server ticks, so a value of 30 gives 600 ticks.
   */
  public int interval = getConfig().getInt("AutoBroadcast.Interval");
  public String prefix = format(getConfig().getString("AutoBroadcast.Prefix"));
  /**
   * playerName and playerMsg are parallel: both are appended together, so index i of each
   * describes the same broadcast, and neither is ever trimmed.
   */
  private static ArrayList<String> playerName = new ArrayList<String>();
  private static ArrayList<String> playerMsg = new ArrayList<String>();

	public void onEnable()
	{
		PluginDescriptionFile ymlFile = getDescription();
		getLogger().info(ymlFile.getName() + " version " + ymlFile.getVersion() + " is activated!");
    getLogger().info(ymlFile.getName() + " This plugin is made by Alex Doe");
    getServer().getPluginManager().registerEvents(this, this);
    // Writes the bundled config only when none exists, before the broadcast task starts reading
    // it.
    saveDefaultConfig();
      /* Start the AutoBroadcaster */
    AutoBroadcaster();
    new Updater(this, 281301, this.getFile(), Updater.UpdateType.DEFAULT, true);
	}
	
  public void onDisable() {
    PluginDescriptionFile ymlFile = getDescription();
    getLogger().info(ymlFile.getName() + ymlFile.getVersion() + " is now deactivated!");
  }
  
  /* Colorcode Method */
  public static String format(String input) {
  // Turns '&' codes into chat colors, so "&cHi" becomes a red "Hi".
  return ChatColor.translateAlternateColorCodes('&', input);
  }
  /* NoPermission Method */
  public static String noPerms() {
    // Returns raw '&' codes, so a caller must pass the result through format before sending it.
    return "&cInsufficient permissions!";
  }
  
  /* AutoBroadcaster Method */
  public void AutoBroadcaster()
  {
    // A delay of 0 sends the first message on the first tick, then repeats every 20 * interval
    // ticks.
    task = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
      public void run() {
        // Messages are walked from last to first. The counter is refilled with the list size once
        // it reaches zero or lies past the list, so three messages play as indices 2, 1, 0 and then wrap.
        List<String> messages = getConfig().getStringList("AutoBroadcast.Messages");
        int broadcastSize = messages.size();
        if (currentMessage == 0 || currentMessage > broadcastSize) {
          currentMessage = broadcastSize;
        }
        // An empty list has nothing to send.
        if (currentMessage == 0) {
          return;
        }
        String message = format(messages.get(currentMessage - 1));
        // The counter still moves on while broadcasting is disabled, so turning it back on resumes
        // partway through the cycle.
        if (getConfig().getBoolean("AutoBroadcast.Enable")) {
          // The prefix was already translated, and here it is translated again together with the
          // message.
          Bukkit.getServer().broadcastMessage(format(prefix + message));
        }
        currentMessage--;
      }
    }, 0, 20 * interval);
  }
  
    @EventHandler
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    // /anc is handled only for players; a console sender matches none of the later command names
    // and gets false.
    if (sender instanceof Player && cmd.getName().equalsIgnoreCase("anc")) {
      if(sender.hasPermission("an.broadcast.custom")) {
        Player player = (Player) sender;
        // Zero or exactly one argument gets the usage text; at least two words are needed for a
        // broadcast.
        if (args.length == 0) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.WrongCommand").replace("{cmd}", cmd.getName()).replace("{optional_prefix}", "<prefix>")));
        }
        
      else if (args.length != 1)
      {
        // Joins the arguments with spaces and trims the trailing one, so ["&aHi", "all"] becomes
        // "&aHi all"; no configured prefix is added, so the first word acts as the prefix.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
          str.append(args[i] + " ");
        }
        playerName.add(player.getName());
        playerMsg.add(str.toString().trim());
        for (Player target : Bukkit.getOnlinePlayers()) {
          target.sendMessage(ChatColor.translateAlternateColorCodes('&', str.toString().trim()));
        }
      }
      else
      {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.WrongCommand").replace("{cmd}", cmd.getName()).replace("{optional_prefix}", "<prefix>")));
      }
      }
      else if(!sender.hasPermission("an.broadcast.custom"))
      {
        // Senders without an.broadcast.custom get the NoPermissions text.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermissions")));
      }
      return true;
    }

    /* Broadcast Command */
    if (cmd.getName().equalsIgnoreCase("bc")) {
      if (sender.hasPermission("an.broadcast")) {
        
     // /bc accepts any sender, including the console, and records its name in the history.
     CommandSender player = sender;
        if(args.length != 0)
        {
          StringBuilder str = new StringBuilder();
          for(int i = 0; i < args.length; i++) {
              str.append(args[i] + " ");
          }
          playerName.add(player.getName());
          playerMsg.add(str.toString().trim());
          for(Player target: Bukkit.getOnlinePlayers()) {
              // Broadcast.Prefix is joined before translation, so '&' codes in both the prefix and
              // the message are converted.
              target.sendMessage(ChatColor.translateAlternateColorCodes('&', (getConfig().getString("Broadcast.Prefix") + str.toString().trim())));
          }
        }else {
          // The {optional_prefix} placeholder is blanked here because /bc takes no prefix
          // argument.
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.WrongCommand").replace("{cmd}", cmd.getName()).replace("{optional_prefix}", "")));
        }

      } else if (!(sender.hasPermission("an.broadcast"))) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermissions")));
      }
      return true;
    }
    
    if (cmd.getName().equalsIgnoreCase("an")) {
        /* Admin Permission */
      if (sender.hasPermission("an.admin")) {
        CommandSender player = sender;
        // The || short-circuits, so args[0] is read only when at least one argument exists.
        if ((args.length == 0) || (args[0].equalsIgnoreCase("?")))
          {
                player.sendMessage(ChatColor.AQUA + "<---- " + ChatColor.WHITE + " Announcer" + ChatColor.RED + " + " + ChatColor.AQUA + "---->");
                player.sendMessage(ChatColor.GREEN + "Available Commands:");
                player.sendMessage(ChatColor.RED + "/bc <Message>");
                player.sendMessage(ChatColor.RED + "/anc <Prefix> <Message>");
                player.sendMessage(ChatColor.RED + "/an reload");
              return true;
            }

            if (args[0].equalsIgnoreCase("reload") && !player.hasPermission("an.admin"))
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermission")));
                return true;
            }
            else if (args[0].equalsIgnoreCase("reload"))
            {
              player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "Announcer" + ChatColor.WHITE + "+" + ChatColor.GRAY + "] " + ChatColor.WHITE +  "Reloaded!");
              // Restores the file if it was deleted, then rereads it; interval and prefix keep
              // their values from startup.
              this.saveDefaultConfig();
              this.reloadConfig();
              return true;
            }
            
            if (args[0].equalsIgnoreCase("off") && !player.hasPermission("an.admin"))
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermission")));
                return true;
            }
            else if (args[0].equalsIgnoreCase("off"))
            {
              player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "Announcer" + ChatColor.WHITE + "+" + ChatColor.GRAY + "] " + ChatColor.WHITE + "AutoBroadcast was turned off!");
              // Saves the flag to disk; the running task reads it on each run, so the change
              // applies at the next broadcast without restarting.
              getConfig().set("AutoBroadcast.Enable", false);
              this.saveConfig();
              this.reloadConfig();
              return true;
            }
            
            if (args[0].equalsIgnoreCase("on") && !player.hasPermission("an.admin"))
              {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermission")));
                return true;
            }
            else if (args[0].equalsIgnoreCase("on"))
            {
              player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "Announcer" + ChatColor.WHITE + "+" + ChatColor.GRAY + "] " + ChatColor.WHITE + "AutoBroadcast was turned on!");
              getConfig().set("AutoBroadcast.Enable", true);
              this.saveConfig();
              this.reloadConfig();
              return true;
            }
            
            // Any argument other than ?, reload, off, on or history is looked up as an online
            // player name; an unknown name gets the OfflinePlayer text.
            Player target = getServer().getPlayer(args[0]);
            if(target == null && !args[0].equalsIgnoreCase("history"))
            {
              player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("OfflinePlayer")));
              return true;
            }
            
            if (args[0].equalsIgnoreCase("history"))
            {
              player.sendMessage(ChatColor.AQUA + "<---- " + ChatColor.WHITE + "Simple " + ChatColor.RED + "HelpOp " + ChatColor.AQUA + "---->");
              // Prints up to BroadcastHistory entries, newest first, using index size - (i + 1);
              // with 5 entries and a limit of 3 it shows indices 4, 3, 2 and stops early when
              // there are fewer entries.
              int historyLength = getConfig().getInt("Broadcast.BroadcastHistory");
              for(int i = 0; i < historyLength; i++) {
                  if(i < playerMsg.size()) {
                      player.sendMessage(ChatColor.GOLD + "[From] " + playerName.get(playerName.size() - (i + 1)) + ChatColor.GREEN + " [Msg]: " + ChatColor.RED + playerMsg.get(playerName.size() - (i + 1)));
                  }
                  else {
                      return true;
                  }
              }
              return true;
            }

            Player target2 = getServer().getPlayer(args[0]);
            if(target2 == null)
            {
              player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("OfflinePlayer")));
              return true;
            }
            // A name that matches an online player only gets the NoPermissions text, and the
            // method then returns false.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Broadcast.NoPermissions")));
          }
          return false;
        }
        // Reached by a sender without an.admin on /an, or by any other command name; returning
        // false lets Bukkit show the command's usage.
        return false;
  }
}
