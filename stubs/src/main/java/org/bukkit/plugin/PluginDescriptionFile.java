// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
  final Map<String, Object> yml;

  public PluginDescriptionFile(InputStream in) {
    yml = new Yaml().load(in);
  }

  public String getName() {
    return (String) yml.get("name");
  }

  public String getVersion() {
    return String.valueOf(yml.get("version"));
  }

  public String getMain() {
    return (String) yml.get("main");
  }

  /**
   * Null without a commands key here; Bukkit returns an empty map.
   */
  public Map<?, ?> getCommands() {
    return (Map<?, ?>) yml.get("commands");
  }
}
