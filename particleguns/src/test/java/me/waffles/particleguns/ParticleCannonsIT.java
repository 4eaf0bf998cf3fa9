/*
 * Integration tests that load the built ParticleCannons jar into the Server class, in two tests
 * after the WorldGuard jar from stubs, and feed it the lines the console loop reads: commands,
 * give, hold and click. They then check the captured output, the saved config.yml, block types,
 * and entity health and velocity. Each test gets a fresh server whose plugins folder is the JUnit
 * temporary folder, so files written there before start act as saved plug-in data. start must come
 * first because it sets server, steve and world.
 */
package me.waffles.particleguns;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads the built jar into the stand-in server and types lines, as the README's start does. */
public class ParticleCannonsIT {
  /**
   * Both paths are relative, so the tests need the particleguns folder as working directory and
   * both jars already built.
   */
  private static final String WORLDGUARD = "../stubs/target/stubs.jar", PLUGIN = "target/ParticleCannons.jar";
  /**
   * kept spans x -2 to 0 at z 10, denies other-explosion and lists only Steve; alex covers only x
   * 2 and lists only Alex; of the wall columns x -2 to 2, only x 1 lies in neither.
   */
  private static final String REGIONS = "kept: {world: world, from: [-2, 64, 10], to: [0, 66, 10], deny: [other-explosion], members: [Steve]}\n"
      + "alex: {world: world, from: [2, 64, 10], to: [2, 66, 10], members: [Alex]}\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private Server server;
  private Player steve;
  private World world;

  /**
   * Parent folders are made first so a file can be placed before start creates the plug-in's
   * folder.
   */
  private void write(String path, String text) throws Exception {
    File file = new File(folder.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(UTF_8));
  }

  /**
   * Reads the file on disk, so only values the plug-in saved count.
   */
  private String config() throws Exception {
    return new String(Files.readAllBytes(new File(folder.getRoot(), "ParticleCannons/config.yml").toPath()), UTF_8);
  }

  /**
   * Jars are enabled in the order given, so listing WORLDGUARD first has it enabled before the
   * plug-in's onEnable runs.
   */
  private void start(String... jars) throws Exception {
    server = new Server(new PrintStream(out, true, "UTF-8"), folder.getRoot());
    steve = server.start(jars);
    world = steve.getWorld();
  }

  private String run(Player player, String... lines) throws Exception {
    // The reset makes the result hold only these lines, not enable messages or earlier batches.
    out.reset();
    for (String line : lines) server.run(player, line);
    return out.toString("UTF-8");
  }

  private ParticleCannons plugin() {
    return (ParticleCannons) server.getPluginManager().getPlugin("ParticleCannons");
  }

  private LivingEntity mob(String name) {
    for (LivingEntity e : world.getLivingEntities()) if (e.getName().equals(name)) return e;
    return null;
  }

  private Material block(int x, int y, int z) {
    return world.getBlockAt(x, y, z).getType();
  }

  /**
   * The saved STONE false must survive the added defaults such as Range: 20; blocks, indexed by
   * legacy id, must read STONE (1) false, DIRT (3) true, and COBBLESTONE (4), which the file
   * leaves unset, false.
   */
  @Test
  public void enableCopiesDefaultsUnderTheSavedConfigAndFillsBlocks() throws Exception {
    write("ParticleCannons/config.yml", "Destroy-STONE: false\n");
    start(PLUGIN);
    assertTrue(config().contains("Destroy-STONE: false") && config().contains("Range: 20"));
    assertFalse(plugin().blocks[Material.STONE.getId()]);
    assertTrue(plugin().blocks[Material.DIRT.getId()]);
    assertFalse(plugin().blocks[Material.COBBLESTONE.getId()]);
  }

  /**
   * A bad or missing argument must leave the saved Range at 30; command lookup lower-cases names,
   * so /pcsetrange reaches the same command.
   */
  @Test
  public void setRangeSavesANumberOnly() throws Exception {
    start(PLUGIN);
    assertEquals("[Steve] [ParticleCannons] Cannon range set to 30", run(steve, "/PCSetRange 30").trim());
    assertEquals("[Steve] Incorrect usage, use /PCSetRange <range>", run(steve, "/pcsetrange x").trim());
    run(steve, "/PCSetRange");
    assertTrue(config().contains("Range: 30"));
  }

  /**
   * /PCToggleGrief saves afterwards, so any part of the refused 1 2 x kept in memory would reach
   * the file.
   */
  @Test
  public void setItemsSavesAllThreeOrNothing() throws Exception {
    start(PLUGIN);
    assertTrue(run(steve, "/PCSetItems 281 264 2").contains("Items set to 281, 264, 2"));
    assertTrue(run(steve, "/PCSetItems 1 2 x", "/PCToggleGrief").contains("Incorrect usage, use /PCSetItems <Cannon item ID> <Ammo item ID> <Ammo used per shot>"));
    assertTrue(config().contains("Cannon-Item: 281\nAmmo-Item: 264\nAmmo-per-Shot: 2"));
  }

  @Test
  public void toggleGriefFlipsAndSaves() throws Exception {
    start(PLUGIN);
    assertTrue(run(steve, "/PCToggleGrief").contains("Explosion grief turned to true"));
    assertTrue(config().contains("Explosion-Grief: true"));
    assertTrue(run(steve, "/PCToggleGrief").contains("Explosion grief turned to false"));
  }

  /**
   * Neither player is op; Alex, with only particlecannons.use, gets the plugin.yml usage that
   * Command.execute sends when onCommand returns false, while Admin's particlecannons.admin lets
   * Range 5 be saved.
   */
  @Test
  public void onlyOpsAndAdminsMayCommand() throws Exception {
    start(PLUGIN);
    Player alex = new Player("Alex", new Location(world, 0.5, World.GROUND, 2.5), false, "particlecannons.use");
    assertEquals("[Alex] /PCSetRange <range>", run(alex, "/PCSetRange 5").trim());
    assertTrue(config().contains("Range: 20"));
    Player admin = new Player("Admin", new Location(world, 0.5, World.GROUND, 2.5), false, "particlecannons.admin");
    run(admin, "/PCSetRange 5");
    assertTrue(config().contains("Range: 5"));
  }

  /**
   * Steve at 0.5 64 0.5 shoots along +z; the cow, 1 block off the line in +x at z 5.5, must be
   * hurt and pushed in +x, and the sheep at z 12.5 sits past the wall at z 10. The shot costs one
   * coal (5 to 4) and 1 health, and with grief off the wall stays.
   */
  @Test
  public void shotTakesAmmoHurtsAndPushesAndStopsAtTheWall() throws Exception {
    start(PLUGIN);
    LivingEntity cow = new LivingEntity("Cow", new Location(world, 1.5, World.GROUND, 5.5));
    LivingEntity sheep = new LivingEntity("Sheep", new Location(world, 0.5, World.GROUND, 12.5));
    String printed = run(steve, "give 263 5", "hold 280", "click");
    assertEquals(4, steve.getInventory().count(263));
    assertEquals(19, steve.getHealth());
    assertTrue(steve.getVelocity().getZ() < 0);
    assertTrue(cow.getHealth() < 20 && cow.getVelocity().getX() > 0);
    assertEquals(20, sheep.getHealth());
    assertEquals(Material.STONE, block(0, 65, 10));
    assertTrue(printed.contains("effect SMOKE"));
  }

  /**
   * Without WorldGuard loaded the regions file is never read, so kept's block at x 0 and alex's at
   * x 2 must both clear, while the cobblestone at x -1 stays.
   */
  @Test
  public void griefClearsOnlyAllowedBlocksAndWithoutWorldGuardChecksNoRegion() throws Exception {
    write("WorldGuard/regions.yml", REGIONS);
    start(PLUGIN);
    world.getBlockAt(-1, 65, 10).setType(Material.COBBLESTONE);
    run(steve, "/PCToggleGrief", "give 263 1", "hold 280", "click");
    assertEquals(Material.AIR, block(0, 65, 10));
    assertEquals(Material.AIR, block(2, 65, 10));
    assertEquals(Material.COBBLESTONE, block(-1, 65, 10));
  }

  /**
   * Each refusal must print only its message. Two quick clicks with 2 coal fire once (2 to 1); 3.0
   * or 2.x seconds are accepted because the time left depends on how long the first shot took.
   */
  @Test
  public void refusalsFireNothing() throws Exception {
    start(PLUGIN);
    Player alex = new Player("Alex", new Location(world, 0.5, World.GROUND, 2.5), false);
    assertEquals("[Alex] You may not use the particle cannon.", run(alex, "give 263 1", "hold 280", "click").trim());
    assertEquals("[Steve] You have no ammo.", run(steve, "hold 280", "click").trim());
    String printed = run(steve, "give 263 2", "click", "click");
    assertTrue(printed, printed.matches("(?s).*\\[Steve\\] Cooling down: (3\\.0|2\\.\\d) seconds left\\.\\s*"));
    assertEquals(1, steve.getInventory().count(263));
  }

  /**
   * Grief is never toggled, yet the wall block at x 0 must leave as a falling STONE, printed with
   * Location.toString's one decimal; the allowed torch and piston base beside it stay, and the
   * Zombie at z 4.5 keeps 20 health.
   */
  @Test
  public void secretSettingThrowsAllowedSolidBlocks() throws Exception {
    write("ParticleCannons/config.yml", "Super-Secret-Setting: true\nDestroy-TORCH: true\nDestroy-PISTON_BASE: true\n");
    start(PLUGIN);
    world.getBlockAt(-1, 65, 10).setType(Material.TORCH);
    world.getBlockAt(1, 65, 10).setType(Material.PISTON_BASE);
    String printed = run(steve, "give 263 1", "hold 280", "click");
    assertTrue(printed.contains("falling STONE at 0.0 65.0 10.0"));
    assertEquals(Material.AIR, block(0, 65, 10));
    assertEquals(Material.TORCH, block(-1, 65, 10));
    assertEquals(Material.PISTON_BASE, block(1, 65, 10));
    assertEquals(20, mob("Zombie").getHealth());
  }

  /**
   * x 0 lies in kept, which denies other-explosion; x 1 is in no region; x 2 is in alex, where
   * Steve is not a member.
   */
  @Test
  public void worldGuardKeepsDeniedAndForeignRegions() throws Exception {
    write("WorldGuard/regions.yml", REGIONS);
    start(WORLDGUARD, PLUGIN);
    run(steve, "/PCToggleGrief", "give 263 1", "hold 280", "click");
    assertEquals(Material.STONE, block(0, 65, 10));
    assertEquals(Material.AIR, block(1, 65, 10));
    assertEquals(Material.STONE, block(2, 65, 10));
  }

  /**
   * The Zombie at z 4.5 is in zombie, which denies mob-damage, and Alex at z 6.5 is in arena,
   * which denies pvp; the Pig at z 7.5 is also in arena, which denies only pvp, so it must be
   * hurt.
   */
  @Test
  public void worldGuardSparesMobsAndPlayersWhereDenied() throws Exception {
    write("WorldGuard/regions.yml", "zombie: {world: world, from: [-1, 64, 3], to: [1, 66, 5], deny: [mob-damage]}\n"
        + "arena: {world: world, from: [-1, 64, 6], to: [1, 66, 8], deny: [pvp]}\n");
    start(WORLDGUARD, PLUGIN);
    Player alex = new Player("Alex", new Location(world, 0.5, World.GROUND, 6.5), false);
    run(steve, "give 263 1", "hold 280", "click");
    assertEquals(20, mob("Zombie").getHealth());
    assertEquals(20, alex.getHealth());
    assertTrue(mob("Pig").getHealth() < 20);
  }
}
