// Stand-in for the Bukkit API (not served here): the effect types the plug-ins use.
package org.bukkit.potion;

public enum PotionEffectType {
   INCREASE_DAMAGE, SPEED, JUMP, FIRE_RESISTANCE, WATER_BREATHING, REGENERATION, NIGHT_VISION,
   INVISIBILITY, FAST_DIGGING, DAMAGE_RESISTANCE
}
