// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
  private final World world;
  private final int x, y, z;
  private Material type;

  public Block(World world, int x, int y, int z, Material type) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.type = type;
  }

  public World getWorld() {
    return world;
  }

  public Location getLocation() {
    return new Location(world, x, y, z);
  }

  public Material getType() {
    return type;
  }

  public int getTypeId() {
    return type.getId();
  }

  /**
   * Always 0 here; Bukkit returns the block's stored data value.
   */
  public byte getData() {
    return 0;
  }

  public void setType(Material type) {
    world.out.println("block " + x + " " + y + " " + z + " " + this.type + " -> " + type);
    this.type = type;
  }

  public boolean breakNaturally(ItemStack tool) {
    world.out.println("drop " + type + " at " + x + " " + y + " " + z);
    setType(Material.AIR);
    return true;
  }
}
