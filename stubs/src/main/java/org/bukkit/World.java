// Stand-in for Bukkit's World: stone below GROUND, air above unless set; prints each change.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;

public class World {
  public static final int GROUND = 64;
  public final PrintStream out;
  private final String name;
  private final Map<String, Block> blocks = new HashMap<String, Block>();
  private final List<Entity> entities = new ArrayList<Entity>();

  public World(String name, PrintStream out) {
    this.name = name;
    this.out = out;
  }

  public String getName() {
    return name;
  }

  public Block getBlockAt(int x, int y, int z) {
    String key = x + " " + y + " " + z;
    Block block = blocks.get(key);
    if (block == null) {
      block = new Block(this, x, y, z, y < GROUND ? Material.STONE : Material.AIR);
      blocks.put(key, block);
    }
    return block;
  }

  public void addEntity(Entity entity) {
    entities.add(entity);
  }

  public List<LivingEntity> getLivingEntities() {
    List<LivingEntity> living = new ArrayList<LivingEntity>();
    for (Entity e : entities) if (e instanceof LivingEntity) living.add((LivingEntity) e);
    return living;
  }

  /**
   * Only prints here; Bukkit's createExplosion returns a boolean and can break blocks and hurt
   * entities.
   */
  public void createExplosion(Location loc, float power) {
    out.println("explosion at " + loc);
  }

  public void playEffect(Location loc, Effect effect, int data) {
    out.println("effect " + effect + " at " + loc);
  }

  /**
   * The returned entity never moves here, while Bukkit's falls under gravity.
   */
  public FallingBlock spawnFallingBlock(Location loc, Material type, byte data) {
    out.println("falling " + type + " at " + loc);
    return new FallingBlock(loc, type);
  }
}
