// Stand-in for Bukkit's Vector: add and multiply change it.
package org.bukkit.util;

public class Vector {
  private double x, y, z;

  public Vector(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Vector add(Vector o) {
    x += o.x;
    y += o.y;
    z += o.z;
    return this;
  }

  public Vector multiply(double m) {
    x *= m;
    y *= m;
    z *= m;
    return this;
  }

  public double getX() {
    return x;
  }

  public double getZ() {
    return z;
  }

  public Vector clone() {
    return new Vector(x, y, z);
  }
}
