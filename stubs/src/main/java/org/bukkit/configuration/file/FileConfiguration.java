// Stand-in for Bukkit's FileConfiguration: YAML values by dotted path, on SnakeYAML, with defaults for keys the file lacks.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  final Map<String, Object> values;
  final Map<String, Object> defaults;

  public FileConfiguration(File file, InputStream defaults) throws IOException {
    values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : new LinkedHashMap<>();
    this.defaults = new Yaml().load(defaults);
  }

  Object get(String path) {
    Object value = find(values, path);
    return value != null ? value : find(defaults, path);
  }

  static Object find(Object node, String path) {
    for (String key : path.split("\\.")) {
      node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }
    return node;
  }

  public String getString(String path) {
    return Objects.toString(get(path), null);
  }

  public int getInt(String path) {
    return get(path) instanceof Number number ? number.intValue() : 0;
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  /**
   * A missing path gives null here and elements are not converted; Bukkit's getStringList returns
   * an empty list and turns other scalars into strings.
   */
  @SuppressWarnings("unchecked")
  public List<String> getStringList(String path) {
    return (List<String>) get(path);
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    Map<String, Object> node = values;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
    }
    node.put(keys[keys.length - 1], value);
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    Files.writeString(file.toPath(), new Yaml(options).dump(values));
  }
}
