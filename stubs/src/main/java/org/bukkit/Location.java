// Stand-in for the Bukkit API (not served here): only what the plug-ins call.
package org.bukkit;

public class Location {
   private final World world;
   private final double x;
   private final double y;
   private final double z;

   public Location(World world, double x, double y, double z) {
      this.world = world;
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public World getWorld() {
      return this.world;
   }

   public String toString() {
      return this.x + ", " + this.y + ", " + this.z;
   }
}
