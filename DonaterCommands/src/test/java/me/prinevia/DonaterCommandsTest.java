/*
 * Tests the DonaterCommands plug-in end to end on StandInServer. Each test builds a server on a
 * fresh temporary root, loads the compiled plug-in from target/classes, types console lines and
 * compares the lines the server prints. The out list is the server's printer, and type() empties
 * it before each line, so each returned list holds only that line's output. After start(), Alice
 * is op and may use everything, while Bob has no node unless a test grants one. Time passes only
 * when a test calls server.tick.
 */
package me.prinevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

class DonaterCommandsTest {
   /**
    * Refusal text while a cooldown runs, where %d is the seconds left. The tests expect 60 right
    * after a use under the bundled config, and 7 once Cooldown is edited to 7.
    */
   private static final String WAIT = "§cYou Still Have To Wait §b%d §cSeconds Until You Can Use Another Donater Command";
   /**
    * Each command in this list must refuse Bob, and must answer the console with the single line
    * "/" plus its name.
    */
   private static final String[] COMMANDS = {"DInfo", "DReload", "DBypass", "DRem", "DHeal", "DEat", "DStr", "DSpd", "DJmp",
         "DFir", "DAir", "DReg", "DSee", "DInv", "DDig", "DRes"};

   @TempDir
   File root;

   private final List<String> out = new ArrayList<>();
   private StandInServer server;

   private Path config() {
      return this.root.toPath().resolve("plugins/DonaterCommands/config.yml");
   }

   /**
    * The joins must come before op, because op only reaches a player who is already online.
    */
   private void start() throws Exception {
      this.server = new StandInServer(this.root, this.out::add);
      this.server.load(new File("target/classes"));
      this.type("join Alice");
      this.type("join Bob");
      this.type("op Alice");
   }

   private List<String> type(String line) {
      this.out.clear();
      this.server.line(line);
      return new ArrayList<>(this.out);
   }

   private static Map<String, Object> bundledConfig() throws Exception {
      try (InputStream in = DonaterCommandsTest.class.getResourceAsStream("/config.yml")) {
         return new Yaml().load(in);
      }
   }

   @Test
   void enableWritesConfigOnlyWhenMissingAndDisableLogs() throws Exception {
      // The server is built here without start(), so the output holds only the enable lines and no
      // join lines.
      this.server = new StandInServer(this.root, this.out::add);
      this.server.load(new File("target/classes"));
      assertEquals(List.of("enabling DonaterCommands 1.5.0", "[DonaterCommands] §cPermissions Loading", "[DonaterCommands] §aPermissions Loaded"), this.out);
      assertEquals(bundledConfig(), new Yaml().load(Files.readString(this.config())));
      Files.writeString(this.config(), "Cooldown: 7\n");
      assertEquals(List.of("[DonaterCommands] Saving Internal Assets", "stopped"), this.type("stop"));
      // start() builds a new server over the same temporary root, so the plug-in enables again
      // with the edited file present and must leave it as written.
      this.start();
      assertEquals("Cooldown: 7\n", Files.readString(this.config()));
   }

   @Test
   void infoShowsVersionAndAuthor() throws Exception {
      this.start();
      assertEquals(List.of("Alice sees: §aDonatorCommands: §bVersion 1.5.0", "Alice sees: §aCreated By: §bExampleAuthor"), this.type("Alice: /DInfo"));
   }

   @Test
   void reloadMakesNextCommandsUseEditedValues() throws Exception {
      this.start();
      // DEat starts Alice's cooldown and DBypass ends it, so DHeal after the reload is not
      // refused. The edited Cooldown then makes the next wait 7 seconds.
      this.type("Alice: /DEat");
      this.type("Alice: /DBypass");
      // Only two keys are written. Every other key, such as the Eat message, still comes from the
      // bundled values that JavaPlugin.reloadConfig reads first.
      Files.writeString(this.config(), "MessageHeal: Edited\nCooldown: 7\n");
      assertEquals(List.of("Alice sees: §aConfig Reloaded"), this.type("Alice: /DReload"));
      assertEquals(List.of("Alice sees: §cEdited", "Alice health 20.0"), this.type("Alice: /DHeal"));
      assertEquals(List.of("Alice sees: " + String.format(WAIT, 7)), this.type("Alice: /DEat"));
   }

   @Test
   void bypassEndsCooldownAndItsCountdown() throws Exception {
      this.start();
      this.type("Alice: /DHeal");
      assertEquals(List.of("Alice sees: §cYour Cooldown Was Bypassed!!"), this.type("Alice: /DBypass"));
      // This runs 100 seconds of ticks, well past the 61-second hold, so any countdown task left
      // after the bypass gets to run before DEat is checked.
      this.server.tick(20 * 100);
      assertEquals(List.of("Alice sees: §cYou Have Been Fed", "Alice food level 200"), this.type("Alice: /DEat"));
   }

   @Test
   void remRemovesEveryEffect() throws Exception {
      this.start();
      this.type("Alice: /DSpd");
      this.type("Alice: /DBypass");
      this.type("Alice: /DJmp");
      // SPEED is removed before JUMP because the stub player keeps effects in the order they were
      // added.
      assertEquals(List.of("Alice effect removed SPEED", "Alice effect removed JUMP", "Alice sees: §cEffects Removed"), this.type("Alice: /DRem"));
   }

   @Test
   void healSetsHealthAndStartsCooldown() throws Exception {
      this.start();
      assertEquals(List.of("Alice sees: §cYou Have Been Healed", "Alice health 20.0"), this.type("Alice: /DHeal"));
      assertEquals(List.of("Alice sees: " + String.format(WAIT, 60)), this.type("Alice: /DHeal"));
   }

   @Test
   void eatSetsFoodLevelAndStartsCooldown() throws Exception {
      this.start();
      assertEquals(List.of("Alice sees: §cYou Have Been Fed", "Alice food level 200"), this.type("Alice: /DEat"));
      assertEquals(List.of("Alice sees: " + String.format(WAIT, 60)), this.type("Alice: /DEat"));
   }

   @Test
   void effectCommandsGiveTheirEffectFromTheirKeys() throws Exception {
      // Each row holds the command suffix, the effect type it should give, and its level key as
      // the bundled config spells it; the containsAll check below confirms the keys exist.
      String[][] effects = {{"Str", "INCREASE_DAMAGE", "LevStr"}, {"Spd", "SPEED", "LevSpd"}, {"Jmp", "JUMP", "LevJmp"},
            {"Fir", "FIRE_RESISTANCE", "LevFir"}, {"Air", "WATER_BREATHING", "LevAir"}, {"Reg", "REGENERATION", "LevReg"},
            {"See", "NIGHT_VISION", "LevSee"}, {"Inv", "INVISIBILITY", "LevInv"}, {"Dig", "FAST_DIGGING", "LevDig"},
            {"Res", "DAMAGE_RESISTANCE", "LevRis"}};
      Map<String, Object> config = bundledConfig();
      for (int i = 0; i < effects.length; i++) {
         String x = effects[i][0];
         assertTrue(config.keySet().containsAll(List.of("Message" + x, "Tim" + x, effects[i][2])), x);
         // Each row gets distinct values, so a command reading another row's key would show. For
         // Fir at i = 3, the expected line is amplifier 3 for 13 * 20 = 260 ticks.
         config.put("Message" + x, "Got " + x);
         config.put("Tim" + x, 10 + i);
         config.put(effects[i][2], i);
      }
      this.config().toFile().getParentFile().mkdirs();
      Files.writeString(this.config(), new Yaml().dump(config));
      this.start();
      for (int i = 0; i < effects.length; i++) {
         String x = effects[i][0];
         assertEquals(List.of("Alice sees: §cGot " + x + " For " + (10 + i) + " Seconds!",
               "Alice effect added " + effects[i][1] + " amplifier " + i + " for " + (10 + i) * 20 + " ticks"), this.type("Alice: /D" + x));
         this.type("Alice: /DBypass");
      }
   }

   @Test
   void cooldownHoldsEveryUseCommandOfThatPlayerUntilCooldownPlusOneSeconds() throws Exception {
      this.start();
      // One DHeal makes every use command of Alice report 60 seconds left. Bob, with only the Eat
      // node, still eats, so the cooldown is Alice's alone.
      this.type("Alice: /DHeal");
      for (String command : List.of("DHeal", "DEat", "DStr", "DSpd", "DJmp", "DFir", "DAir", "DReg", "DSee", "DInv", "DDig", "DRes")) {
         assertEquals(List.of("Alice sees: " + String.format(WAIT, 60)), this.type("Alice: /" + command), command);
      }
      this.type("perm Bob DCmds.player.Eat");
      assertEquals(List.of("Bob sees: §cYou Have Been Fed", "Bob food level 200"), this.type("Bob: /DEat"));
      // After 20 * 61 - 1 = 1219 ticks the wait reads 0 but still refuses, and one more tick frees
      // Alice. A 60-second cooldown therefore holds for 61 seconds.
      this.server.tick(20 * 61 - 1);
      assertEquals(List.of("Alice sees: " + String.format(WAIT, 0)), this.type("Alice: /DEat"));
      this.server.tick(1);
      assertEquals(List.of("Alice sees: §cYou Have Been Fed", "Alice food level 200"), this.type("Alice: /DEat"));
   }

   @Test
   void refusalsWithoutPermissionAndFromConsole() throws Exception {
      this.start();
      for (String command : COMMANDS) {
         assertEquals(List.of("Bob sees: §cSorry, You Don't Have Permission"), this.type("Bob: /" + command), command);
         assertEquals(List.of("console sees: /" + command), this.type("/" + command), command);
      }
   }
}
