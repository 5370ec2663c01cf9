/*
 * Handles the explode command for players: with the Explode.A.Player permission they get a
 * message, and an online player named by the first argument gets a power-5 explosion at their
 * location.
 */
package me.PrineVia;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	@Override
	public void onEnable() {
		// Copies the bundled config.yml to the plugin folder only if none exists yet.
		this.saveDefaultConfig();

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (cmd.getName().equalsIgnoreCase("Explode")) { // If the player typed /explode
			// Console senders fall through and return false.
			if (sender instanceof Player) {
				Player player = (Player) sender;

				if (player.hasPermission("Explode.A.Player")) {

					player.sendMessage("BOOM");
					
				// blow up the named target player, if one was given and is online
				Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
				
				if (target != null) {
					target.getWorld().createExplosion(target.getLocation(), 5F);
				}
				}

				
				
				
				if (!player.hasPermission("Explode.A.Player")) {
					player.sendMessage(ChatColor.RED + "sorry, you can't do that");
				}
			
				

				// True marks the command as handled even when permission is denied, so Bukkit
				// shows no usage text.
				return true;
			}
		}
		return false;
	}
	

}
