// Small replacement for WorldGuard's RegionManager: one world's regions.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;

public class RegionManager {
  private final List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();

  public void add(Map<String, Object> region) {
    regions.add(region);
  }

  @SuppressWarnings("unchecked")
  public ApplicableRegionSet getApplicableRegions(Location loc) {
    double[] at = {loc.getX(), loc.getY(), loc.getZ()};
    List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> region : regions) {
      // Each region is a box between its from and to corners; WorldGuard also supports polygon
      // regions.
      List<Integer> from = (List<Integer>) region.get("from"), to = (List<Integer>) region.get("to");
      boolean inside = true;
      for (int i = 0; i < 3; i++) {
        int block = (int) Math.floor(at[i]);
        inside &= Math.min(from.get(i), to.get(i)) <= block && block <= Math.max(from.get(i), to.get(i));
      }
      if (inside) found.add(region);
    }
    return new ApplicableRegionSet(found);
  }
}
