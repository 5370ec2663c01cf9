// Stand-in for the Bukkit API (not served here): only what the plug-ins call.
package org.bukkit.command;

public interface CommandSender {
   void sendMessage(String message);

   boolean hasPermission(String node);
}
