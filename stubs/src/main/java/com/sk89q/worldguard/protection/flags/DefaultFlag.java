// Small replacement for WorldGuard's DefaultFlag; named other-explosion, mob-damage, pvp.
package com.sk89q.worldguard.protection.flags;

public enum DefaultFlag {
  OTHER_EXPLOSION, MOB_DAMAGE, PVP;

  public String toString() {
    return name().toLowerCase().replace('_', '-');
  }
}
