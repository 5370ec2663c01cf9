// Stand-in for the Bukkit API (not served here): only what the plug-ins call, plus permit(), which
// the stand-in server uses for op and perm. Every message and change is printed.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
   private final String name;
   private final Location location;
   private final Consumer<String> out;
   private final Set<String> permissions = new HashSet<>();
   private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

   public Player(String name, Location location, Consumer<String> out) {
      this.name = name;
      this.location = location;
      this.out = out;
   }

   /** Grants one permission node, ignoring case; "*" grants all. */
   public void permit(String node) {
      this.permissions.add(node.toLowerCase());
   }

   public boolean hasPermission(String node) {
      return this.permissions.contains("*") || this.permissions.contains(node.toLowerCase());
   }

   public void sendMessage(String message) {
      this.out.accept(this.name + " sees: " + message);
   }

   public World getWorld() {
      return this.location.getWorld();
   }

   public Location getLocation() {
      return this.location;
   }

   public void setHealth(double health) {
      this.out.accept(this.name + " health " + health);
   }

   public void setFoodLevel(int level) {
      this.out.accept(this.name + " food level " + level);
   }

   public boolean addPotionEffect(PotionEffect effect) {
      this.effects.put(effect.getType(), effect);
      this.out.accept(this.name + " effect added " + effect);
      return true;
   }

   public void removePotionEffect(PotionEffectType type) {
      if (this.effects.remove(type) != null) {
         this.out.accept(this.name + " effect removed " + type);
      }
   }

   /** A copy, so callers may remove effects while they go through it. */
   public Collection<PotionEffect> getActivePotionEffects() {
      return new ArrayList<>(this.effects.values());
   }
}
