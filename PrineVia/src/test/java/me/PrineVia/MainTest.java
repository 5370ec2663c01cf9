/*
 * Tests the PrineVia explode command on StandInServer. Before each test, Alice and Bob join and
 * Alice gets only the Explode.A.Player node.
 */
package me.PrineVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class MainTest {

	@TempDir
	File root;

	private final List<String> out = new ArrayList<>();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(root, out::add);
		server.load(new File("target/classes"));
		type("join Alice");
		type("join Bob");
		type("perm Alice Explode.A.Player");
	}

	private List<String> type(String line) {
		out.clear();
		server.line(line);
		return new ArrayList<>(out);
	}

	@Test
	void enableWritesBundledConfig() {
		assertTrue(new File(root, "plugins/PrineVia/config.yml").isFile());
	}

	@Test
	void explodeBlowsUpTheNamedPlayer() {
		// Bob joined second, so he stands at x = 2 * 1 = 2.0, y 64. The lowercase "bob" still
		// finds him because player lookup ignores case.
		assertEquals(List.of("Alice sees: BOOM", "explosion in world at 2.0, 64.0, 0.0 power 5.0"), type("Alice: /explode bob"));
	}

	@Test
	void explodeWithoutOnlineTargetOnlySaysBoom() {
		assertEquals(List.of("Alice sees: BOOM"), type("Alice: /explode"));
		assertEquals(List.of("Alice sees: BOOM"), type("Alice: /explode Nobody"));
	}

	@Test
	void refusals() {
		assertEquals(List.of("Bob sees: §csorry, you can't do that"), type("Bob: /explode Alice"));
		// The console gets the usage line instead of an explosion.
		assertEquals(List.of("console sees: /explode [player]"), type("/explode Alice"));
	}
}
