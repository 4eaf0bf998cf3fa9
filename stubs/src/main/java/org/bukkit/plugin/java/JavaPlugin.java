// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
  private Server server;
  private File file;
  private File dataFolder;
  private FileConfiguration config;

  public final void init(Server server, File file, File dataFolder) {
    this.server = server;
    this.file = file;
    this.dataFolder = dataFolder;
  }

  public Server getServer() {
    return server;
  }

  public File getDataFolder() {
    return dataFolder;
  }

  public void onEnable() {
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    return false;
  }

  /** config.yml in the data folder, with the jar's config.yml as its defaults. */
  public FileConfiguration getConfig() {
    if (config == null) {
      try (JarFile jar = new JarFile(file)) {
        ZipEntry defaults = jar.getEntry("config.yml");
        config = new FileConfiguration(new File(dataFolder, "config.yml"), defaults == null ? null : jar.getInputStream(defaults));
      } catch (IOException e) {
        // An unreadable plugin jar throws UncheckedIOException here, whereas Bukkit's getConfig
        // logs load errors and carries on without defaults instead of throwing.
        throw new UncheckedIOException(e);
      }
    }
    return config;
  }

  public void saveConfig() {
    getConfig().save();
  }
}
