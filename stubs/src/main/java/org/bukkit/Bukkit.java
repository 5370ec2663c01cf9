// Stand-in for the Bukkit API (not served here): only what the plug-ins call.
package org.bukkit;

import org.bukkit.entity.Player;

import standin.StandInServer;

public final class Bukkit {
   private static StandInServer server;

   private Bukkit() {
   }

   public static void setServer(StandInServer server) {
      Bukkit.server = server;
   }

   /** The online player with this name, ignoring case, or null. */
   public static Player getPlayer(String name) {
      return server.getPlayer(name);
   }
}
