// Stand-in for Bukkit's LivingEntity: 20 health, eyes 1.62 up.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
  private int health = 20;

  public LivingEntity(String name, Location location) {
    super(name, location);
  }

  public Location getEyeLocation() {
    Location l = getLocation();
    return new Location(l.getWorld(), l.getX(), l.getY() + 1.62, l.getZ(), l.getYaw(), l.getPitch());
  }

  public int getHealth() {
    return health;
  }

  /**
   * Health can fall below zero and nothing dies, unlike Bukkit.
   */
  public void damage(int amount) {
    health -= amount;
    getWorld().out.println(getName() + " takes " + amount + " damage, health " + health);
  }
}
