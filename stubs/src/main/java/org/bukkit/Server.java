// Stand-in for a Bukkit server, a plain host: loads plug-in jars, lays out a flat world and reads typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

/**
 * A class with start, run and main here; Bukkit's Server is an interface without them, implemented
 * by the server software.
 */
public class Server {
  static final String LINES = "Lines: /<command> <args>, click, give <item id> <amount>, hold <item id>, look <yaw> <pitch>";
  private final World world;
  private final PluginManager pluginManager;

  public Server(PrintStream out, File pluginsFolder) {
    world = new World("world", out);
    pluginManager = new PluginManager(this, pluginsFolder);
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  public CommandSender getConsoleSender() {
    return new CommandSender() {
      public boolean hasPermission(String name) {
        return true;
      }

      public boolean isOp() {
        return true;
      }

      public void sendMessage(String message) {
        world.out.println(message);
      }
    };
  }

  /** Enables the plug-in jars in order, then lays out the world and returns its player. */
  public Player start(String... jars) throws Exception {
    for (String jar : jars) pluginManager.loadPlugin(new File(jar));
    // Lays a stone wall at z 10, x -2 to 2, y 64 to 66, on a flat world; a Bukkit server generates
    // its worlds instead.
    for (int x = -2; x <= 2; x++) {
      for (int y = World.GROUND; y < World.GROUND + 3; y++) world.getBlockAt(x, y, 10).setType(Material.STONE);
    }
    new LivingEntity("Zombie", new Location(world, 0.5, World.GROUND, 4.5));
    new LivingEntity("Pig", new Location(world, 0.5, World.GROUND, 7.5));
    return new Player("Steve", new Location(world, 0.5, World.GROUND, 0.5), true);
  }

  /**
   * Returns nothing here; Bukkit's dispatchCommand returns a boolean.
   */
  public void dispatchCommand(CommandSender sender, String line) {
    String[] words = line.split(" +");
    Command command = pluginManager.getCommand(words[0]);
    if (command == null) sender.sendMessage("Unknown command. " + LINES);
    else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
  }

  public void run(Player player, String line) throws Exception {
    String[] words = line.trim().split(" +");
    if (line.startsWith("/")) {
      dispatchCommand(player, line.substring(1));
    } else if (words[0].equals("click")) {
      pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
    } else if (words[0].equals("give")) {
      player.getInventory().addItem(new ItemStack(Integer.parseInt(words[1]), Integer.parseInt(words[2])));
    } else if (words[0].equals("hold")) {
      player.setItemInHand(new ItemStack(Integer.parseInt(words[1])));
    } else if (words[0].equals("look")) {
      Location l = player.getLocation();
      player.teleport(new Location(world, l.getX(), l.getY(), l.getZ(), Float.parseFloat(words[1]), Float.parseFloat(words[2])));
    } else {
      world.out.println(LINES);
    }
  }

  /** The start: java -cp stubs.jar org.bukkit.Server [plug-in jar ...], then typed lines. */
  public static void main(String[] args) throws Exception {
    Server server = new Server(System.out, new File("plugins"));
    Player player = server.start(args);
    System.out.println("Steve stands at 0.5 64 0.5 looking along +z (yaw 0). " + LINES);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      try {
        server.run(player, line);
      } catch (InvocationTargetException e) {
        e.getCause().printStackTrace();
      } catch (RuntimeException e) {
        System.out.println(LINES);
      }
    }
  }
}
