// Stand-in for the Minecraft server (Bukkit/Spigot/Paper) that hosts the plug-ins, which is not
// served here: it loads plug-in jars by their plugin.yml, ticks the scheduler, reads console lines
// and prints every message a player receives and every change the plug-ins make.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
   private record Registered(JavaPlugin plugin, Command command, String usage) {
   }

   private final File root;
   private final Consumer<String> out;
   private final World world;
   private final List<JavaPlugin> plugins = new ArrayList<>();
   private final Map<String, Registered> commands = new HashMap<>();
   private final Map<String, Player> players = new LinkedHashMap<>();
   /** Each task with the tick of its next run and its period. */
   private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
   private final CommandSender console = new CommandSender() {
      public void sendMessage(String message) {
         print("console sees: " + message);
      }

      public boolean hasPermission(String node) {
         return true;
      }
   };
   private long now;
   private boolean stopped;

   public StandInServer(File root, Consumer<String> out) {
      this.root = root;
      this.out = out;
      this.world = new World("world", out);
      Bukkit.setServer(this);
   }

   public void print(String line) {
      this.out.accept(line);
   }

   /** Loads every jar in plugins/. */
   public void start() throws Exception {
      File[] jars = new File(this.root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
      if (jars != null) {
         Arrays.sort(jars);
         for (File jar : jars) {
            this.load(jar);
         }
      }
   }

   /** Loads one plug-in jar (or classes folder) by its plugin.yml and enables it. */
   @SuppressWarnings("unchecked")
   public synchronized void load(File jar) throws Exception {
      URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, this.getClass().getClassLoader());
      Map<String, Object> yml;
      try (InputStream in = loader.findResource("plugin.yml").openStream()) {
         yml = new Yaml().load(in);
      }
      String name = (String) yml.get("name");
      JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
      plugin.init(this, name, new File(this.root, "plugins/" + name), loader);
      Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
      declared.forEach((command, meta) -> this.commands.put(command.toLowerCase(),
            new Registered(plugin, new Command(command), meta == null ? null : (String) meta.get("usage"))));
      this.plugins.add(plugin);
      this.print("enabling " + name + " " + yml.get("version"));
      plugin.onEnable();
   }

   public synchronized Player getPlayer(String name) {
      // Only an exact name matches, ignoring case. Bukkit.getPlayer on a real server also returns
      // an online player whose name starts with the given text.
      return this.players.get(name.toLowerCase());
   }

   /** Handles one console line. */
   public synchronized void line(String line) {
      line = line.trim();
      String[] words = line.split("\\s+");
      int typed = line.indexOf(": /");
      if (line.startsWith("/")) {
         this.command(this.console, line.substring(1));
      } else if (typed > 0) {
         Player player = this.getPlayer(line.substring(0, typed));
         if (player == null) {
            this.print(line.substring(0, typed) + " is not online");
         } else {
            this.command(player, line.substring(typed + 3));
         }
      } else if (words[0].equals("join") && words.length == 2) {
         this.players.put(words[1].toLowerCase(), new Player(words[1], new Location(this.world, 2 * this.players.size(), 64, 0), this.out));
         this.print(words[1] + " joined");
      } else if ((words[0].equals("op") && words.length == 2) || (words[0].equals("perm") && words.length == 3)) {
         Player player = this.getPlayer(words[1]);
         if (player == null) {
            this.print(words[1] + " is not online");
         } else {
            player.permit(words.length == 3 ? words[2] : "*");
            this.print(words[1] + " may use " + (words.length == 3 ? words[2] : "everything"));
         }
      } else if (line.equals("stop")) {
         this.stop();
      } else if (!line.isEmpty()) {
         this.print("unknown console line; use join NAME, op NAME, perm NAME NODE, NAME: /command, /command or stop");
      }
   }

   private void command(CommandSender sender, String text) {
      String[] words = text.trim().split("\\s+");
      // This stub registers no plugin.yml aliases and never checks a command's plugin.yml
      // permission. Bukkit refuses a sender lacking that permission before onCommand runs.
      Registered registered = this.commands.get(words[0].toLowerCase());
      if (registered == null) {
         this.print("Unknown command: /" + words[0]);
      } else if (!registered.plugin().onCommand(sender, registered.command(), words[0], Arrays.copyOfRange(words, 1, words.length))
            && registered.usage() != null) {
         for (String usage : registered.usage().replace("<command>", words[0]).split("\n")) {
            sender.sendMessage(usage);
         }
      }
   }

   /** Advances the scheduler by this many ticks, running the tasks that fall due. */
   public synchronized void tick(int count) {
      for (int i = 0; i < count; i++) {
         this.now++;
         for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(this.tasks.entrySet())) {
            if (this.tasks.containsKey(task.getKey()) && task.getValue()[0] <= this.now) {
               task.getValue()[0] += task.getValue()[1];
               task.getKey().run();
            }
         }
      }
   }

   public synchronized void schedule(BukkitRunnable task, long delay, long period) {
      this.tasks.put(task, new long[] {this.now + delay, period});
   }

   public synchronized void cancel(BukkitRunnable task) {
      this.tasks.remove(task);
   }

   public synchronized boolean isStopped() {
      return this.stopped;
   }

   /** Disables every plug-in, once. */
   public synchronized void stop() {
      if (!this.stopped) {
         this.stopped = true;
         this.plugins.forEach(JavaPlugin::onDisable);
         this.print("stopped");
      }
   }

   /** Starts with the jars in plugins/ under the given folder (default: here), ticks 20 times a second, reads stdin. */
   public static void main(String[] args) throws Exception {
      PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
      StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."), console::println);
      server.start();
      Timer timer = new Timer(true);
      timer.scheduleAtFixedRate(new TimerTask() {
         public void run() {
            try {
               server.tick(1);
            } catch (RuntimeException e) {
               console.println("task error: " + e);
            }
         }
      }, 50, 50);
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      String line;
      while (!server.isStopped() && (line = in.readLine()) != null) {
         try {
            server.line(line);
         } catch (RuntimeException e) {
            console.println("error: " + e);
         }
      }
      timer.cancel();
      server.stop();
   }
}
