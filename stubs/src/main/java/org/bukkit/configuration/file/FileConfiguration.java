// Stand-in for the Bukkit API (not served here): a config read from YAML by JavaPlugin.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
   private final Map<String, Object> values;

   public FileConfiguration(Map<String, Object> values) {
      this.values = values;
   }

   /** The value as text, or null when the key is missing. */
   public String getString(String path) {
      Object value = this.values.get(path);
      return value == null ? null : value.toString();
   }

   /** The value as a whole number, or 0 when the key is missing or not a number. */
   public int getInt(String path) {
      Object value = this.values.get(path);
      return value instanceof Number ? ((Number) value).intValue() : 0;
   }
}
