// Stand-in for Bukkit's FallingBlock.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock extends Entity {
  private boolean dropItem = true;

  public FallingBlock(Location location, Material type) {
    super(type.name(), location);
  }

  /**
   * Only stored; Bukkit uses it when the falling block breaks.
   */
  public void setDropItem(boolean dropItem) {
    this.dropItem = dropItem;
  }
}
