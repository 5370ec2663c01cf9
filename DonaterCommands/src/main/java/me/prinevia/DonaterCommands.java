/*
 * Registers a set of player commands on a Bukkit server: a few administrative ones that print
 * plugin info, reload the config, clear the sender's cooldown or strip active potion effects, and
 * a group of timed perks that heal, feed or grant one potion effect each. onCommand dispatches on
 * the command name, and every branch requires the sender to be a Player and checks a per-command
 * permission node before acting. The perk branches share two maps: cooldown holds the seconds a
 * player must still wait, and cooldownTask holds the repeating scheduler task that counts that
 * value down and removes both entries when it reaches zero. Messages, effect durations, effect
 * levels and the cooldown length all come from the plugin's config, and onEnable must create the
 * maps before any command arrives.
 */
package me.prinevia;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class DonaterCommands extends JavaPlugin {

   /**
    * Seconds left before a player may use a perk command again. The presence of a key is what
    * blocks the player; the value itself is only shown in the wait message. One entry per player
    * covers all perk commands together, so using DHeal also blocks DStr, DSpd and the rest until
    * the entry is removed.
    */
   private HashMap<Player, Integer> cooldown;
   /**
    * The repeating task that counts a player's cooldown entry down, kept so DBypass can cancel it.
    * Entries are added and removed together with the matching cooldown entry, both by the perk
    * branches and by DBypass.
    */
   private HashMap<Player, BukkitRunnable> cooldownTask;

   /**
    * Called by Bukkit when the plugin enables. The maps are created here rather than at
    * declaration, so onCommand relies on this having run first or it would reach a null map.
    */
   public void onEnable() {
      this.getLogger().info("§cPermissions Loading");
      // Writes the bundled config.yml to the plugin folder only when no file is there yet, so an
      // edited config is kept; getConfig later reads keys such as Cooldown, MessageHeal and TimStr
      // from it.
      this.saveDefaultConfig();
      this.cooldown = new HashMap<>();
      this.cooldownTask = new HashMap<>();
      this.getLogger().info("§aPermissions Loaded");
   }

   public void onDisable() {
      this.getLogger().info("Saving Internal Assets");
      // saveDefaultConfig leaves an existing file untouched, so nothing in memory is written out
      // here; the cooldown maps and their timers are simply dropped when the plugin stops.
      this.saveDefaultConfig();
   }

   /**
    * Returns true for every recognised command sent by a player, whether it succeeded or was
    * refused, so Bukkit never prints the usage text for those; only an unknown name or a
    * non-player sender reaches the final false.
    */
   public boolean onCommand(final CommandSender sender, Command cmd, String label, String[] args) {
      // Names are compared ignoring case. The instanceof check makes each branch skip console
      // senders, whose command then falls through to the final else.
      if(cmd.getName().equalsIgnoreCase("DInfo") && sender instanceof Player) {
         Player player = (Player)sender;
         // The permission is checked twice, once for the success path and once negated for the
         // refusal, so one of the two messages is sent.
         if(player.hasPermission("DCmds.admin.Info")) {
            player.sendMessage("§aDonatorCommands: §bVersion 1.5.0");
            player.sendMessage("§aCreated By: §bExampleAuthor");
         }

         if(!player.hasPermission("DCmds.admin.Info")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DReload") && sender instanceof Player) {
         Player player = (Player)sender;
         if(player.hasPermission("DCmds.admin.Reload")) {
            // Replaces the in-memory config with the file on disk, so later getConfig calls in the
            // perk branches see new messages, durations, levels and Cooldown; cooldowns already
            // counting keep their current values.
            this.reloadConfig();
            player.sendMessage("§aConfig Reloaded");
         }

         if(!player.hasPermission("DCmds.admin.Reload")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DBypass") && sender instanceof Player) {
         Player player = (Player)sender;
         if(player.hasPermission("DCmds.admin.Bypass")) {
            this.cooldown.remove(player);
            // The task is cancelled as well as the map entry removed: a timer left running would
            // next call cooldown.get on a missing key and fail when unboxing the null. remove
            // returns null when no cooldown was running, which is why the null check follows.
            BukkitRunnable task = this.cooldownTask.remove(player);
            if(task != null) {
               task.cancel();
            }
            player.sendMessage("§cYour Cooldown Was Bypassed!!");
         }

         if(!player.hasPermission("DCmds.admin.Bypass")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DRem") && sender instanceof Player) {
         Player player = (Player)sender;
         if(player.hasPermission("DCmds.player.Rem")) {
            // Removes each active effect by its type, which clears effects from any source, not
            // only those given by the perk commands; the cooldown is left as it is.
            for(PotionEffect effect : player.getActivePotionEffects()) {
               player.removePotionEffect(effect.getType());
            }

            player.sendMessage("§cEffects Removed");
         }

         if(!player.hasPermission("DCmds.player.Rem")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DHeal") && sender instanceof Player) {
         final Player player = (Player)sender;
         // The cooldown check comes before the permission check, so a waiting player hears the
         // remaining seconds; the value shown is whatever the timer last wrote.
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Heal")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageHeal"));
            // 20.0 is ten full hearts.
            player.setHealth(20.0D);
            // Cooldown is read from the config at each use. If the key is missing getInt gives 0,
            // and the timer then removes the entry on its first run one second later.
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            // The anonymous task captures the final player variable and reaches the plugin's maps
            // through DonaterCommands.this, since this inside run() refers to the task itself.
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  // Runs once per second; when the count is 0 both entries are removed and the
                  // timer stops. Example with Cooldown 3: the count is 3 at use, then 2, 1 and 0
                  // after one, two and three seconds, and the entry disappears on the fourth run,
                  // so the player waits about four seconds.
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     // cancel only stops future runs of this timer; the current run continues,
                     // hence the return below.
                     this.cancel();
                     // The return skips the decrement, which would otherwise put the player back
                     // into the map with -1 right after removal.
                     return;
                  }

                  // Read, subtract one and write back under the same key.
                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            // The task is fetched back from the map it was just stored in and scheduled: the first
            // run comes 20 ticks from now and then every 20 ticks, one second each on a server
            // running at its normal 20 ticks per second.
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         // Checked after the if/else rather than as an else, so it runs whether or not the
         // cooldown branch above sent a wait message.
         if(!player.hasPermission("DCmds.player.Heal")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DEat") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Eat")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageEat"));
            // Only the food level is changed here; saturation is left as it was.
            player.setFoodLevel(200);
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Eat")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DStr") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Str")) {
            // The duration shown comes from TimStr, the same key used for the effect below, so the
            // text matches the effect length.
            player.sendMessage("§c" + this.getConfig().getString("MessageStr") + " For " + this.getConfig().getInt("TimStr") + " Seconds!");
            // Duration is in ticks, so TimStr is multiplied by 20: TimStr 30 gives 600 ticks,
            // about 30 seconds. LevStr is the amplifier, where 0 is the first level and 1 the
            // second; a missing key gives 0.
            player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, this.getConfig().getInt("TimStr") * 20, this.getConfig().getInt("LevStr")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Str")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DSpd") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Spd")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageSpd") + " For " + this.getConfig().getInt("TimSpd") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, this.getConfig().getInt("TimSpd") * 20, this.getConfig().getInt("LevSpd")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Spd")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DJmp") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Jmp")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageJmp") + " For " + this.getConfig().getInt("TimJmp") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, this.getConfig().getInt("TimJmp") * 20, this.getConfig().getInt("LevJmp")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Jmp")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DFir") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Fir")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageFir") + " For " + this.getConfig().getInt("TimFir") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, this.getConfig().getInt("TimFir") * 20, this.getConfig().getInt("LevFir")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Fir")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DAir") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Air")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageAir") + " For " + this.getConfig().getInt("TimAir") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, this.getConfig().getInt("TimAir") * 20, this.getConfig().getInt("LevAir")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Air")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DReg") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Reg")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageReg") + " For " + this.getConfig().getInt("TimReg") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, this.getConfig().getInt("TimReg") * 20, this.getConfig().getInt("LevReg")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Reg")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DSee") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.See")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageSee") + " For " + this.getConfig().getInt("TimSee") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, this.getConfig().getInt("TimSee") * 20, this.getConfig().getInt("LevSee")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.See")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DInv") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Inv")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageInv") + " For " + this.getConfig().getInt("TimInv") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, this.getConfig().getInt("TimInv") * 20, this.getConfig().getInt("LevInv")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Inv")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DDig") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Dig")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageDig") + " For " + this.getConfig().getInt("TimDig") + " Seconds!");
            player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, this.getConfig().getInt("TimDig") * 20, this.getConfig().getInt("LevDig")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Dig")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else if(cmd.getName().equalsIgnoreCase("DRes") && sender instanceof Player) {
         final Player player = (Player)sender;
         if(this.cooldown.containsKey(player)) {
            player.sendMessage("§cYou Still Have To Wait §b" + this.cooldown.get(player) + " §cSeconds Until You Can Use Another Donater Command");
         } else if(player.hasPermission("DCmds.player.Res")) {
            player.sendMessage("§c" + this.getConfig().getString("MessageRes") + " For " + this.getConfig().getInt("TimRes") + " Seconds!");
            // The amplifier is read from the LevRis key, while the duration and message use TimRes
            // and MessageRes; a missing key gives getInt's default of 0, the first level.
            player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, this.getConfig().getInt("TimRes") * 20, this.getConfig().getInt("LevRis")));
            this.cooldown.put(player, Integer.valueOf(this.getConfig().getInt("Cooldown")));
            this.cooldownTask.put(player, new BukkitRunnable() {
               public void run() {
                  if(DonaterCommands.this.cooldown.get(player) == 0) {
                     DonaterCommands.this.cooldown.remove(player);
                     DonaterCommands.this.cooldownTask.remove(player);
                     this.cancel();
                     return;
                  }

                  DonaterCommands.this.cooldown.put(player, DonaterCommands.this.cooldown.get(player) - 1);
               }
            });
            this.cooldownTask.get(player).runTaskTimer(this, 20L, 20L);
         }

         if(!player.hasPermission("DCmds.player.Res")) {
            player.sendMessage("§cSorry, You Don\'t Have Permission");
         }

         return true;
      } else {
         // Reached for any other command name and for every non-player sender; Bukkit then shows
         // the command's usage text from plugin.yml.
         return false;
      }
   }

   private void cancel() {
   }
}
