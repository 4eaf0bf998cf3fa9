// Stand-in for Bukkit's PlayerInventory: item counts by id.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

public class PlayerInventory {
  private final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();

  public int count(int type) {
    Integer count = counts.get(type);
    return count == null ? 0 : count;
  }

  public void addItem(ItemStack item) {
    counts.put(item.getTypeId(), count(item.getTypeId()) + item.getAmount());
  }

  public boolean containsAtLeast(ItemStack item, int amount) {
    return count(item.getTypeId()) >= amount;
  }

  /**
   * Bukkit's removeItem returns what it could not remove; here counts clamp at zero.
   */
  public void removeItem(ItemStack... items) {
    for (ItemStack item : items) counts.put(item.getTypeId(), Math.max(0, count(item.getTypeId()) - item.getAmount()));
  }
}
