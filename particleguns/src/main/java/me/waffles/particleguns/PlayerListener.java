/*
 * Turns a right click with the configured cannon item into a shot: onClick enforces permission, a
 * per-player cooldown and ammo, then fireGun walks a ray from the shooter's eyes and calls
 * createExplosion at each step to hurt and push nearby living entities and, with grief on, clear
 * eligible blocks. With Super-Secret-Setting on, fireGun hands off to fireSecret, which instead
 * gathers solid blocks along a fixed-length ray and flings them as falling blocks. canBuild and
 * canHurt consult WorldGuard regions when the plugin found it and allow everything otherwise.
 */
package me.waffles.particleguns;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class PlayerListener
  implements Listener
{
  private ParticleCannons plugin;
  private Random random = new Random();

  /**
   * Block types fireSecret never lifts into falling blocks; the normal grief path does not consult
   * this list.
   */
  private ArrayList<Material> disallowedBlocks = new ArrayList<Material>();

  public PlayerListener(ParticleCannons plugin) {
    this.disallowedBlocks.clear();
    this.disallowedBlocks.add(Material.PISTON_BASE);
    this.disallowedBlocks.add(Material.PISTON_EXTENSION);
    this.disallowedBlocks.add(Material.PISTON_MOVING_PIECE);
    this.disallowedBlocks.add(Material.PISTON_STICKY_BASE);
    this.disallowedBlocks.add(Material.SNOW);

    this.plugin = plugin;
  }

  @EventHandler
  public void onClick(PlayerInteractEvent event) {
    if ((event.getAction() != Action.RIGHT_CLICK_AIR) && (event.getAction() != Action.RIGHT_CLICK_BLOCK)) {
      return;
    }

    Player p = event.getPlayer();
    if (p.getItemInHand().getTypeId() != this.plugin.getConfig().getInt("Cannon-Item")) {
      return;
    }

    if (!p.hasPermission("particlecannons.use")) {
      p.sendMessage(this.plugin.getConfig().getString("No-Permission-Message"));
      return;
    }

    long cooldown = this.plugin.getConfig().getLong("Cooldown");

    // Expired entries are dropped for every player before the shooter is checked, so the map holds
    // only players still cooling down.
    Iterator<Map.Entry<Player, Long>> entries = this.plugin.cooldown.entrySet().iterator();
    while (entries.hasNext()) {
      if (System.currentTimeMillis() - entries.next().getValue() > cooldown) {
        entries.remove();
      }
    }

    if (!this.plugin.cooldown.containsKey(p)) {
      if (p.getInventory().containsAtLeast(new ItemStack(this.plugin.getConfig().getInt("Ammo-Item")), this.plugin.getConfig().getInt("Ammo-per-Shot")))
      {
        // The cooldown starts and the gun fires before ammo is taken; containsAtLeast above
        // ensures there is enough to remove.
        this.plugin.cooldown.put(p, System.currentTimeMillis());
        fireGun(event.getPlayer());
        p.getInventory().removeItem(new ItemStack(this.plugin.getConfig().getInt("Ammo-Item"), this.plugin.getConfig().getInt("Ammo-per-Shot")));
        p.updateInventory();
      } else {
        p.sendMessage(this.plugin.getConfig().getString("No-Ammo-Message"));
      }
    } else {
      // Remaining milliseconds are divided by 100 and truncated, then shown in seconds with one
      // decimal: Cooldown 3000 with 1250 ms elapsed gives 1750 / 100 = 17, shown as 1.7.
      double cd = (int)((this.plugin.getConfig().getLong("Cooldown") - (System.currentTimeMillis() - this.plugin.cooldown.get(p))) / 100L);

      p.sendMessage(this.plugin.getConfig().getString("Cool-Down-Message").replace("[time]", Double.toString(cd / 10.0D)));
    }
  }

  public void fireGun(Player player)
  {
    int dropChance = this.plugin.getConfig().getInt("Block-Drop-Chance");
    int damage = this.plugin.getConfig().getInt("Entity-Damage");
    // maps the configured particle type onto one of five effect entries
    int particle = this.plugin.getConfig().getInt("Particle-Type") % 5 + 12;
    int particleMod = this.plugin.getConfig().getInt("Particle-Modifier");
    double blockDamage = this.plugin.getConfig().getDouble("Block-Damage");
    double selfKnockBack = this.plugin.getConfig().getDouble("Knockback-Self");
    double otherKnockBack = this.plugin.getConfig().getDouble("Knockback-Others");
    double radius = this.plugin.getConfig().getDouble("Blast-Radius");
    double radiusSquared = radius * radius;
    boolean grief = this.plugin.getConfig().getBoolean("Explosion-Grief");

    // The secret mode skips Self-Damage, entity damage and knockback, and uses a fixed range of 20
    // instead of Range.
    if (this.plugin.getConfig().getBoolean("Super-Secret-Setting")) {
      fireSecret(player, radius, radiusSquared, 20);
      return;
    }

    Location pl = player.getEyeLocation();
    double px = pl.getX();
    double py = pl.getY();
    double pz = pl.getZ();
    // Adding 90 degrees turns yaw and pitch into spherical angles for a unit look vector: level
    // with yaw 0 gives pitch π/2, so x = 0, y = 0, z = 1; pitch -90 (straight up) gives y = 1.
    double yaw = Math.toRadians(pl.getYaw() + 90.0F);
    double pitch = Math.toRadians(pl.getPitch() + 90.0F);
    double x = Math.sin(pitch) * Math.cos(yaw);
    double y = Math.cos(pitch);
    double z = Math.sin(pitch) * Math.sin(yaw);

    player.damage(this.plugin.getConfig().getInt("Self-Damage"));
    Location loc = new Location(player.getWorld(), px + 1.9D * x, py + 1.9D * y, pz + 1.9D * z);

    // A zero-power world explosion; damage, knockback and block removal are done by
    // createExplosion instead.
    player.getWorld().createExplosion(loc, 0.0F);

    createExplosion(loc, player, radius, radiusSquared, blockDamage, selfKnockBack, otherKnockBack, damage, dropChance, grief);

    // Steps one block at a time from distance 2 to Range and stops at the first step whose block
    // is not air, so that step gets no blast or particles; the 1.9 step above is never checked
    // this way.
    for (int i = 2; i <= this.plugin.getConfig().getInt("Range"); i++) {
      loc = new Location(player.getWorld(), px + i * x, py + i * y, pz + i * z);
      if (loc.getBlock().getType() != Material.AIR) break;
      player.getWorld().createExplosion(loc, 0.0F);
      createExplosion(loc, player, radius, radiusSquared, blockDamage, selfKnockBack, otherKnockBack, damage, dropChance, grief);
      player.getWorld().playEffect(loc, Effect.values()[particle], particleMod);
    }
  }

  /**
   * Other entities whose eyes lie within radius are hurt and pushed only where canHurt allows,
   * while the shooter is always pushed with selfKnockBack; the push is the vector from loc to the
   * eyes times knockback / max(1, d²), so Knockback-Others 4 at 2 blocks gives length 4 × 2 / 4 =
   * 2.
   */
  public void createExplosion(Location loc, Player player, double radius, double radiusSquared, double blockDamage, double selfKnockBack, double otherKnockBack, int damage, int dropChance, boolean grief)
  {
    for (LivingEntity e : loc.getWorld().getLivingEntities()) {
      if (e.getEyeLocation().distanceSquared(loc) <= radiusSquared) {
        if (e != player) {
          if (canHurt(player, e)) {
            e.damage(damage);
            double vx = e.getEyeLocation().getX() - loc.getX();
            double vy = e.getEyeLocation().getY() - loc.getY();
            double vz = e.getEyeLocation().getZ() - loc.getZ();
            e.setVelocity(e.getVelocity().add(new Vector(vx, vy, vz).multiply(otherKnockBack / (e.getEyeLocation().distanceSquared(loc) < 1.0D ? 1.0D : e.getEyeLocation().distanceSquared(loc)))));
            e.setFallDistance(0.0F);
          }

        }
        else
        {
          e.damage(0);
          double vx = e.getEyeLocation().getX() - loc.getX();
          double vy = e.getEyeLocation().getY() - loc.getY();
          double vz = e.getEyeLocation().getZ() - loc.getZ();
          e.setVelocity(e.getVelocity().add(new Vector(vx, vy, vz).multiply(selfKnockBack / (e.getEyeLocation().distanceSquared(loc) < 1.0D ? 1.0D : e.getEyeLocation().distanceSquared(loc)))));
          e.setFallDistance(0.0F);
        }
      }
    }

    if (grief) {
      // Scans the cube of side 2r+1 around the rounded blast point and keeps blocks whose corner
      // lies inside the sphere; radius 2.5 gives r = 3, a 7×7×7 cube.
      int r = (int)Math.ceil(radius);
      int xx = (int)Math.round(loc.getX());
      int yy = (int)Math.round(loc.getY());
      int zz = (int)Math.round(loc.getZ());
      for (int x = -r; x <= r; x++)
        for (int y = -r; y <= r; y++)
          for (int z = -r; z <= r; z++) {
            Block block = player.getWorld().getBlockAt(x + xx, y + yy, z + zz);
            if ((canBuild(player, block)) && 
              (this.plugin.blocks[block.getTypeId()]) && 
              (block.getLocation().distanceSquared(loc) <= radiusSquared))
              if ((dropChance >= 1) && (this.random.nextInt(dropChance) == 0))
                block.breakNaturally(new ItemStack(278));
              else
                block.setType(Material.AIR);
          }
    }
  }

  public void fireSecret(Player player, double radius, double radiusSquared, int range)
  {
    ArrayList<Block> blocks = new ArrayList<Block>();

    Location pl = player.getEyeLocation();
    double px = pl.getX();
    double py = pl.getY();
    double pz = pl.getZ();
    double yaw = Math.toRadians(pl.getYaw() + 90.0F);
    double pitch = Math.toRadians(pl.getPitch() + 90.0F);
    double x = Math.sin(pitch) * Math.cos(yaw);
    double y = Math.cos(pitch);
    double z = Math.sin(pitch) * Math.sin(yaw);

    Location loc = new Location(player.getWorld(), px + 1.9D * x, py + 1.9D * y, pz + 1.9D * z);
    player.getWorld().createExplosion(loc, 0.0F);

    // Unlike fireGun, this ray does not stop at solid blocks and the 1.9 step gets no block scan.
    for (int i = 2; i <= range; i++) {
      loc = new Location(player.getWorld(), px + i * x, py + i * y, pz + i * z);
      player.getWorld().createExplosion(loc, 0.0F);

      int r = (int)Math.ceil(radius);
      int xx = (int)Math.round(loc.getX());
      int yy = (int)Math.round(loc.getY());
      int zz = (int)Math.round(loc.getZ());
      for (int lx = -r; lx <= r; lx++)
        for (int ly = -r; ly <= r; ly++)
          for (int lz = -r; lz <= r; lz++) {
            Block block = player.getWorld().getBlockAt(lx + xx, ly + yy, lz + zz);
            if ((canBuild(player, block)) && 
              (block.getLocation().distanceSquared(loc) <= radiusSquared) && 
              (block.getType().isSolid()) && (!blocks.contains(block)) && 
              (!this.disallowedBlocks.contains(block.getType())) && 
              (this.plugin.blocks[block.getTypeId()]))
              blocks.add(block);
          }
    }
    ArrayList<FallingBlock> fblocks = new ArrayList<FallingBlock>();

    // Every block becomes a falling block and is set to air before any is launched; fblocks and
    // blocks share indexes because both are filled in the same order.
    for (int i = 0; i < blocks.size(); i++) {
      Block b = blocks.get(i);
      Location bLoc = b.getLocation();
      FallingBlock fb = player.getWorld().spawnFallingBlock(bLoc, b.getType(), b.getData());
      fblocks.add(fb);
      b.setType(Material.AIR);
    }

    for (int i = 0; i < fblocks.size(); i++) {
      Block b = blocks.get(i);
      FallingBlock fb = fblocks.get(i);
      Location bLoc = b.getLocation();
      // The 0.5 offsets aim from the eye at the block's centre, and the vector is scaled by 10
      // over the distance from the eye to the last ray step; with range 20 and an unmoved shooter
      // that is 0.5, so a block 6 away gets speed about 3.
      x = bLoc.getX() - player.getEyeLocation().getX() + 0.5D;
      y = bLoc.getY() - player.getEyeLocation().getY() + 0.5D;
      z = bLoc.getZ() - player.getEyeLocation().getZ() + 0.5D;
      fb.setDropItem(false);
      fb.setVelocity(new Vector(x, y, z).multiply(10.0D / player.getEyeLocation().distance(loc)));
    }
  }

  public boolean canBuild(Player player, Block b)
  {
    if (this.plugin.worldGuard == null) return true;

    RegionManager regionManager = this.plugin.worldGuard.getRegionManager(b.getWorld());
    if (regionManager != null) {
      ApplicableRegionSet set = regionManager.getApplicableRegions(b.getLocation());
      // A region that denies the other-explosion flag protects its blocks even from shooters
      // allowed to build there.
      if (!set.allows(DefaultFlag.OTHER_EXPLOSION)) {
        return false;
      }
    }

    if (this.plugin.worldGuard.canBuild(player, b)) return true;

    return false;
  }

  public boolean canHurt(Player player, LivingEntity e)
  {
    if (this.plugin.worldGuard == null) return true;

    RegionManager regionManager = this.plugin.worldGuard.getRegionManager(e.getWorld());
    if (regionManager != null) {
      ApplicableRegionSet set = regionManager.getApplicableRegions(e.getLocation());
      // Non-player entities follow the region's mob-damage flag and players its PVP flag; without
      // a region manager anything may be hurt.
      if ((!set.allows(DefaultFlag.MOB_DAMAGE)) && (!(e instanceof Player))) {
        return false;
      }
      if ((!set.allows(DefaultFlag.PVP)) && ((e instanceof Player))) {
        return false;
      }
    }
    return true;
  }
}
