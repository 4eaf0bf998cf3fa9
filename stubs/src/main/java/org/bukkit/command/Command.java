// Stand-in for Bukkit's Command.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
  private final String name;
  private final String usage;
  private final JavaPlugin plugin;

  public Command(String name, String usage, JavaPlugin plugin) {
    this.name = name;
    this.usage = usage;
    this.plugin = plugin;
  }

  public String getName() {
    return name;
  }

  /** Runs the plug-in's onCommand; when it returns false, the sender gets the usage. */
  public void execute(CommandSender sender, String label, String[] args) {
    // Returns void; Bukkit's returns a boolean.
    if (!plugin.onCommand(sender, this, label, args)) sender.sendMessage(usage);
  }
}
