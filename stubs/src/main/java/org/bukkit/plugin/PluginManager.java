// Stand-in for Bukkit's PluginManager: loads plug-in jars, holds commands and event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
  private final Server server;
  private final File folder;
  private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
  private final Map<String, Command> commands = new HashMap<String, Command>();
  private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

  public PluginManager(Server server, File folder) {
    this.server = server;
    this.folder = folder;
  }

  /** Reads the jar's plugin.yml, creates its main class in a class loader over the jar, enables it. */
  @SuppressWarnings("unchecked")
  public void loadPlugin(File file) throws Exception {
    Map<String, Object> description;
    try (JarFile jar = new JarFile(file)) {
      description = new Yaml().load(jar.getInputStream(jar.getEntry("plugin.yml")));
    }
    String name = (String) description.get("name");
    ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
    JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(server, file, new File(folder, name));
    plugins.put(name, plugin);
    Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
    if (declared != null) {
      for (Map.Entry<String, Map<String, Object>> c : declared.entrySet()) {
        commands.put(c.getKey().toLowerCase(), new Command(c.getKey(), (String) c.getValue().get("usage"), plugin));
      }
    }
    // Bukkit's loadPlugin stops before enabling and returns the plug-in; there enabling is
    // enablePlugin's job.
    plugin.onEnable();
    server.getConsoleSender().sendMessage("Enabled " + name);
  }

  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  public Command getCommand(String name) {
    return commands.get(name.toLowerCase());
  }

  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method m : listener.getClass().getMethods()) {
      if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
    }
  }

  public void callEvent(Object event) throws Exception {
    for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
      // Handler exceptions escape here inside InvocationTargetException, which Server.main prints;
      // Bukkit logs them and carries on. Handlers are matched by parameter type in registration
      // order, with no priorities.
      if (h.getKey().getParameterTypes()[0].isInstance(event)) h.getKey().invoke(h.getValue(), event);
    }
  }
}
