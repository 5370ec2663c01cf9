// Stand-in for the Bukkit API (not served here): only what the plug-ins call. Nothing is rendered
// or destroyed; an explosion is printed with its world, place and power.
package org.bukkit;

import java.util.function.Consumer;

public class World {
   private final String name;
   private final Consumer<String> out;

   public World(String name, Consumer<String> out) {
      this.name = name;
      this.out = out;
   }

   public boolean createExplosion(Location location, float power) {
      this.out.accept("explosion in " + this.name + " at " + location + " power " + power);
      return true;
   }
}
