// Stand-in for Bukkit's Entity: joins its world when made.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
  private final String name;
  private Location location;
  private Vector velocity = new Vector(0, 0, 0);
  private float fallDistance;

  public Entity(String name, Location location) {
    this.name = name;
    this.location = location;
    location.getWorld().addEntity(this);
  }

  public String getName() {
    return name;
  }

  public Location getLocation() {
    return location;
  }

  public World getWorld() {
    return location.getWorld();
  }

  public void teleport(Location location) {
    this.location = location;
  }

  public Vector getVelocity() {
    return velocity.clone();
  }

  /**
   * Only stored; unlike in Bukkit, nothing ever moves the entity by it.
   */
  public void setVelocity(Vector velocity) {
    this.velocity = velocity;
  }

  public void setFallDistance(float fallDistance) {
    this.fallDistance = fallDistance;
  }
}
