// Stand-in for Bukkit's Material: legacy ids, block, solid.
package org.bukkit;

public enum Material {
  /**
   * Only these materials exist here; Bukkit's enum has every block and item.
   */
  AIR(0, true, false), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), PISTON_STICKY_BASE(29),
  PISTON_BASE(33), PISTON_EXTENSION(34), PISTON_MOVING_PIECE(36), TORCH(50, true, false), SNOW(78),
  COAL(263, false, false), DIAMOND_PICKAXE(278, false, false), STICK(280, false, false);

  private final int id;
  private final boolean block;
  private final boolean solid;

  Material(int id) {
    this(id, true, true);
  }

  Material(int id, boolean block, boolean solid) {
    this.id = id;
    this.block = block;
    this.solid = solid;
  }

  public int getId() {
    return id;
  }

  public boolean isBlock() {
    return block;
  }

  public boolean isSolid() {
    return solid;
  }
}
