// Small replacement for WorldGuard's ApplicableRegionSet.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.flags.DefaultFlag;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;

public class ApplicableRegionSet {
  private final List<Map<String, Object>> regions;

  public ApplicableRegionSet(List<Map<String, Object>> regions) {
    this.regions = regions;
  }

  private static List<?> list(Map<String, Object> region, String key) {
    Object value = region.get(key);
    return value == null ? Collections.emptyList() : (List<?>) value;
  }

  /**
   * Any region listing the flag under deny refuses it here; WorldGuard also weighs region
   * priorities.
   */
  public boolean allows(DefaultFlag flag) {
    for (Map<String, Object> region : regions) {
      if (list(region, "deny").contains(flag.toString())) return false;
    }
    return true;
  }

  public boolean isMember(Player player) {
    for (Map<String, Object> region : regions) {
      if (!list(region, "members").contains(player.getName())) return false;
    }
    return true;
  }
}
