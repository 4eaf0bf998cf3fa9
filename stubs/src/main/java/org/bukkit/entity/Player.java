// Stand-in for Bukkit's Player: ops hold every permission; messages print without colour codes.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
  private final boolean op;
  private final Set<String> permissions;
  private final PlayerInventory inventory = new PlayerInventory();
  private ItemStack itemInHand = new ItemStack(0);

  public Player(String name, Location location, boolean op, String... permissions) {
    super(name, location);
    this.op = op;
    this.permissions = new HashSet<String>(Arrays.asList(permissions));
  }

  public boolean isOp() {
    return op;
  }

  public boolean hasPermission(String name) {
    // Bukkit gives ops no permission whose default is false.
    return op || permissions.contains(name);
  }

  public void sendMessage(String message) {
    getWorld().out.println("[" + getName() + "] " + message.replaceAll("§.", ""));
  }

  public PlayerInventory getInventory() {
    return inventory;
  }

  public ItemStack getItemInHand() {
    return itemInHand;
  }

  public void setItemInHand(ItemStack itemInHand) {
    this.itemInHand = itemInHand;
  }

  /**
   * Empty here; Bukkit resends the inventory to the client.
   */
  public void updateInventory() {
  }
}
