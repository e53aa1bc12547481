// Stand-in for Bukkit's JavaPlugin: a plug-in loaded from its jar by the stand-in Server, with its plugin.yml and config.yml.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;

public class JavaPlugin implements Plugin {
  static File loadingFile;
  static PluginDescriptionFile loadingDescription;
  final File file = loadingFile;
  final PluginDescriptionFile description = loadingDescription;
  final File configFile = new File(getServer().folder, "plugins/" + description.getName() + "/config.yml");
  FileConfiguration config;

  interface Io {
    void run() throws IOException;
  }

  static void io(Io io) {
    try {
      io.run();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static JavaPlugin load(File jar) throws Exception {
    ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
    loadingFile = jar;
    loadingDescription = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
    return (JavaPlugin) loader.loadClass(loadingDescription.getMain()).getConstructor().newInstance();
  }

  public PluginDescriptionFile getDescription() {
    return description;
  }

  public Logger getLogger() {
    return Logger.getLogger(description.getName());
  }

  public Server getServer() {
    return Bukkit.getServer();
  }

  protected File getFile() {
    return file;
  }

  public void onEnable() {
  }

  public void onDisable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  /**
   * A read failure throws here; Bukkit logs it and keeps an empty configuration.
   */
  public void reloadConfig() {
    io(() -> config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml")));
  }

  public void saveDefaultConfig() {
    if (!configFile.exists()) {
      configFile.getParentFile().mkdirs();
      io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath()));
    }
  }

  /**
   * An IOException becomes an UncheckedIOException here, while Bukkit's saveConfig logs the
   * failure and returns normally.
   */
  public void saveConfig() {
    io(() -> getConfig().save(configFile));
  }
}
