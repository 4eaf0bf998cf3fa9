// Small replacement for WorldGuard: regions from plugins/WorldGuard/regions.yml (see README).
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class WorldGuardPlugin extends JavaPlugin {
  private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

  public void onEnable() {
    File file = new File(getDataFolder(), "regions.yml");
    if (!file.exists()) return;
    try (InputStream in = new FileInputStream(file)) {
      Map<String, Map<String, Object>> regions = new Yaml().load(in);
      for (Map<String, Object> region : regions.values()) {
        String world = (String) region.get("world");
        if (!managers.containsKey(world)) managers.put(world, new RegionManager());
        managers.get(world).add(region);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public RegionManager getRegionManager(World world) {
    return managers.get(world.getName());
  }

  /** True where no region is, or where every region there lists the player as a member. */
  public boolean canBuild(Player player, Block block) {
    RegionManager manager = getRegionManager(block.getWorld());
    // Only membership in every covering region decides here; WorldGuard's canBuild also weighs
    // bypass permissions, region priorities and the build flag.
    return manager == null || manager.getApplicableRegions(block.getLocation()).isMember(player);
  }
}
