// Stand-in for Bukkit's ItemStack.
package org.bukkit.inventory;

/**
 * Only an id and amount; Bukkit's also holds durability and metadata.
 */
public class ItemStack {
  private final int type;
  private final int amount;

  public ItemStack(int type) {
    this(type, 1);
  }

  public ItemStack(int type, int amount) {
    this.type = type;
    this.amount = amount;
  }

  public int getTypeId() {
    return type;
  }

  public int getAmount() {
    return amount;
  }
}
