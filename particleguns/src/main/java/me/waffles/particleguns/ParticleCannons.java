/*
 * Bukkit plugin entry point that loads the cannon settings, builds a per-material table of which
 * block types blasts may remove, finds WorldGuard if present and hands clicks to PlayerListener.
 * The listener reads this object's config, blocks table, cooldown map and worldGuard field on
 * every shot, so admin commands that rewrite the config take effect on the next click.
 */
package me.waffles.particleguns;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleCannons extends JavaPlugin
{
  private PlayerListener listener;
  /**
   * Indexed by material id; an entry is true when the config key Destroy-<material name> is true,
   * and grief blasts only clear blocks whose entry is set.
   */
  public boolean[] blocks = new boolean[512];
  /**
   * Shared with the listener: last shot time in milliseconds per player, pruned there once older
   * than Cooldown.
   */
  public HashMap<Player, Long> cooldown = new HashMap<Player, Long>();
  public WorldGuardPlugin worldGuard;

  public void onEnable() {
    this.worldGuard = getWorldGuard();

    getConfig().options().copyDefaults(true);
    saveConfig();

    this.blocks = new boolean[512];

    for (Material m : Material.values()) {
      if (m.isBlock()) {
        try {
          // Any exception, including a block id of 512 or more that falls outside the array, is
          // reported on the console and leaves that entry false.
          this.blocks[m.getId()] = getConfig().getBoolean("Destroy-" + m.name());
        } catch (Exception e) {
          getServer().getConsoleSender().sendMessage("§cDestroy-" + m.name() + " Config not defined!!");
        }
      }
    }
    saveConfig();

    this.listener = new PlayerListener(this);
    getServer().getPluginManager().registerEvents(this.listener, this);
  }

  public WorldGuardPlugin getWorldGuard()
  {
    Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");

    // A null result, also returned for a plugin of another type, makes every region check in the
    // listener allow the action.
    if (plugin == null) {
      return null;
    }

    if (!(plugin instanceof WorldGuardPlugin)) {
      return null;
    }

    return (WorldGuardPlugin)plugin;
  }

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
  {
    if ((!sender.hasPermission("particlecannons.admin")) && (!sender.isOp())) return false;

    if (command.getName().equalsIgnoreCase("PCSetRange"))
      try {
        getConfig().set("Range", Integer.parseInt(args[0]));
        saveConfig();

        sender.sendMessage("[ParticleCannons] Cannon range set to §a" + args[0]);
      } catch (Exception e) {
        // A missing or non-numeric argument lands here and the stored range is left unchanged.
        sender.sendMessage("§cIncorrect usage, use §a/PCSetRange <range>");
      }
    else if (command.getName().equalsIgnoreCase("PCSetItems"))
      try {
        // All three values are parsed before any is set, so a bad argument changes nothing.
        int cannonItem = Integer.parseInt(args[0]), ammoItem = Integer.parseInt(args[1]), ammoPerShot = Integer.parseInt(args[2]);
        getConfig().set("Cannon-Item", cannonItem);
        getConfig().set("Ammo-Item", ammoItem);
        getConfig().set("Ammo-per-Shot", ammoPerShot);
        saveConfig();

        sender.sendMessage("[ParticleCannons] Items set to §a" + args[0] + ", " + args[1] + ", " + args[2]);
      } catch (Exception e) {
        sender.sendMessage("§cIncorrect usage, use §a/PCSetItems <Cannon item ID> <Ammo item ID> <Ammo used per shot>");
      }
    else if (command.getName().equalsIgnoreCase("PCToggleGrief")) {
      try {
        // Flips the stored boolean, and getString then reports the new value as true or false.
        getConfig().set("Explosion-Grief", !getConfig().getBoolean("Explosion-Grief"));
        saveConfig();

        sender.sendMessage("[ParticleCannons] Explosion grief turned to §a" + getConfig().getString("Explosion-Grief"));
      }
      catch (Exception e) {
        sender.sendMessage("§cIncorrect usage, use §a/PCToggleGrief");
      }
    }

    return true;
  }
}
