// Stand-in for Bukkit's FileConfiguration: flat YAML keys over defaults, through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  private final File file;
  private final Map<String, Object> defaults;
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public FileConfiguration(File file, InputStream defaults) throws IOException {
    this.file = file;
    this.defaults = read(defaults);
    if (file.exists()) {
      try (InputStream in = new FileInputStream(file)) {
        values.putAll(read(in));
      }
    }
  }

  private static Map<String, Object> read(InputStream in) {
    Map<String, Object> map = in == null ? null : new Yaml().<Map<String, Object>>load(in);
    return map == null ? new LinkedHashMap<String, Object>() : map;
  }

  public FileConfiguration options() {
    return this;
  }

  /** With true, the defaults that are not set are copied in, so that save writes them. */
  public FileConfiguration copyDefaults(boolean copy) {
    if (copy) {
      for (Map.Entry<String, Object> d : defaults.entrySet()) {
        if (!values.containsKey(d.getKey())) values.put(d.getKey(), d.getValue());
      }
    }
    return this;
  }

  /**
   * Keys match only as whole strings, so a dotted path does not reach into a nested section as it
   * does in Bukkit.
   */
  public Object get(String path) {
    return values.containsKey(path) ? values.get(path) : defaults.get(path);
  }

  public void set(String path, Object value) {
    values.put(path, value);
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) {
    return Boolean.TRUE.equals(get(path));
  }

  private Number getNumber(String path) {
    Object value = get(path);
    return value instanceof Number ? (Number) value : 0;
  }

  public int getInt(String path) {
    return getNumber(path).intValue();
  }

  public long getLong(String path) {
    return getNumber(path).longValue();
  }

  public double getDouble(String path) {
    return getNumber(path).doubleValue();
  }

  /**
   * Bukkit's FileConfiguration saves to a given file and throws IOException; this one writes where
   * it read and throws unchecked.
   */
  public void save() {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getParentFile().mkdirs();
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(values, out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
