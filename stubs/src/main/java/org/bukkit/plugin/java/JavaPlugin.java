// Stand-in for the Bukkit API (not served here): only what the plug-ins call, plus init(), which
// the stand-in server calls when it loads a plug-in. The config is plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

public abstract class JavaPlugin {
   private StandInServer server;
   private URLClassLoader loader;
   private File configFile;
   private Logger logger;
   private FileConfiguration config;

   public final void init(StandInServer server, String name, File dataFolder, URLClassLoader loader) {
      this.server = server;
      this.loader = loader;
      this.configFile = new File(dataFolder, "config.yml");
      // Unlike a Bukkit plug-in logger, this one prints only the raw message after "[name] ", with
      // no level or parameter formatting.
      this.logger = new Logger(name, null) {
         public void log(LogRecord record) {
            server.print("[" + name + "] " + record.getMessage());
         }
      };
   }

   public StandInServer getServer() {
      return this.server;
   }

   public Logger getLogger() {
      return this.logger;
   }

   public void onEnable() {
   }

   public void onDisable() {
   }

   public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
      return false;
   }

   /** Writes the config.yml bundled in the jar, unless the data folder already has one. */
   public void saveDefaultConfig() {
      if (this.configFile.exists()) {
         return;
      }
      try (InputStream in = this.loader.findResource("config.yml").openStream()) {
         this.configFile.getParentFile().mkdirs();
         Files.copy(in, this.configFile.toPath());
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public FileConfiguration getConfig() {
      if (this.config == null) {
         this.reloadConfig();
      }
      return this.config;
   }

   /** Reads config.yml from disk again, over the bundled values as defaults. */
   public void reloadConfig() {
      // Only top-level keys merge here, so a section in the file replaces the bundled one whole.
      // Bukkit instead keeps bundled values as defaults that fill in missing nested keys.
      Map<String, Object> values = new HashMap<>();
      try {
         URL bundled = this.loader.findResource("config.yml");
         if (bundled != null) {
            try (InputStream in = bundled.openStream()) {
               putAll(values, in);
            }
         }
         if (this.configFile.exists()) {
            try (InputStream in = Files.newInputStream(this.configFile.toPath())) {
               putAll(values, in);
            }
         }
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      this.config = new FileConfiguration(values);
   }

   private static void putAll(Map<String, Object> values, InputStream in) {
      Map<String, Object> read = new Yaml().load(in);
      if (read != null) {
         values.putAll(read);
      }
   }
}
