/*
 * Checks the servermods files API for the given project and, when the last listed file carries a
 * higher version than the running plug-in, downloads that file into the server's update folder.
 * The whole check runs inside the constructor, and any exception it meets is caught and logged as
 * a warning.
 */
package announcer.arthed.noctix;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Updater
{
  public enum UpdateType { DEFAULT }

  public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce)
  {
    String host = System.getProperty("announcer.updater.host", "https://servermods.forgesvc.net");
    try (InputStreamReader reader = new InputStreamReader(new URL(host + "/servermods/files?projectIds=" + projectId).openStream()))
    {
      JsonArray files = JsonParser.parseReader(reader).getAsJsonArray();
      // Takes the last array element as the newest; an empty array throws and ends in the warning
      // below.
      JsonObject newest = files.get(files.size() - 1).getAsJsonObject();
      String[] name = newest.get("name").getAsString().split(" ");
      // A name of 'Announcer v1.0.1' gives 1.0.1: the last space-separated word, with a leading v
      // dropped.
      String version = name[name.length - 1].replaceFirst("^v", "");
      String[] found = version.split("\\."), current = plugin.getDescription().getVersion().split("\\.");
      int compare = 0;
      for (int i = 0; compare == 0 && i < Math.max(found.length, current.length); i++) {
        // Parts compare left to right, with missing ones counting as 0: 1.0.1 against 1.0 ties
        // twice, then 1 > 0 makes compare 1.
        compare = Integer.compare(i < found.length ? Integer.parseInt(found[i]) : 0, i < current.length ? Integer.parseInt(current[i]) : 0);
      }
      if (announce) {
        plugin.getLogger().info("Newest version on BukkitDev: " + version + ", running " + plugin.getDescription().getVersion());
      }
      if (compare > 0) {
        // Keeps the name of the plug-in's own file, replacing any earlier download.
        File update = new File(plugin.getServer().getUpdateFolderFile(), file.getName());
        update.getParentFile().mkdirs();
        try (InputStream in = new URL(newest.get("downloadUrl").getAsString()).openStream()) {
          Files.copy(in, update.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (announce) {
          plugin.getLogger().info("Downloaded version " + version + " to " + update);
        }
      }
    }
    catch (Exception e)
    {
      plugin.getLogger().warning("Update check failed: " + e);
    }
  }
}
