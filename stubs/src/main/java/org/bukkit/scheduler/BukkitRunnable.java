// Stand-in for the Bukkit API (not served here): a task on the stand-in server's tick scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
   private StandInServer server;

   /** Runs this task after delay ticks, then every period ticks, until cancelled. */
   public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
      this.server = plugin.getServer();
      this.server.schedule(this, delay, period);
   }

   public void cancel() {
      if (this.server != null) {
         this.server.cancel(this);
      }
   }
}
