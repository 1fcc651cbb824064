package de.renvalio.Jakky89.SplitXP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class StorageTest extends StandInServerCase {
	
	@Test
	public void damageSurvivesRestartAndOfflineDamagersGetNothing() throws Exception {
		run("join Alice", "join Bob", "spawn z1 zombie 20 40", "hit Alice z1 15", "hit Bob z1 3");
		restart();
		assertTrue(file("config.yml").exists());
		assertTrue(run("/sxp di").contains("mappings count: 1."));
		// The respawned z1 gets the same unique id from its spawn id, so the stored mapping
		// applies, and Alice alone gets all 40 experience.
		assertTrue(run("join Alice", "spawn z1 zombie 5 40", "hit Alice z1 5", "players").contains("Alice: health 20/20, experience 40,"));
	}
	
	@Test
	public void taskSavesModifiedMapAndStartsCleanUp() throws Exception {
		run("join Alice", "spawn z1 zombie 20 40", "spawn z2 pig 10 5", "hit Alice z1 1", "hit Alice z2 1");
		assertFalse(file("entitydamages.map").exists());
		run("tick");
		assertTrue(file("entitydamages.map").exists());
		restart();
		assertTrue(run("spawn z1 zombie 20 40", "tick", "/sxp di").contains("mappings count: 2."));
		// With the minimum at 1, the tick's clean-up drops the mapping of z2, which was not
		// spawned again.
		assertTrue(run("/sxp set main.cleanupminentries 1", "tick", "/sxp di").contains("mappings count: 1."));
	}
	
	@Test
	public void cleanRemovesMappingsOfEntitiesGone() throws Exception {
		run("join Alice", "spawn z1 zombie 20 40", "spawn z2 pig 10 5", "hit Alice z1 1", "hit Alice z2 1");
		restart();
		String out = run("spawn z1 zombie 20 40", "/sxp clean", "/sxp di");
		assertTrue(out.contains("Caches are cleaner now.") && out.contains("mappings count: 1."));
	}
	
	@Test
	public void clearEmptiesCachesAndMapFile() throws Exception {
		run("join Alice", "spawn z1 zombie 20 40", "hit Alice z1 1");
		assertTrue(run("/sxp clear").contains("All caches have been cleared."));
		restart();
		assertTrue(run("/sxp di").contains("mappings count: 0. Player last hit entries: 0."));
	}
	
	@Test
	public void unreadableMapFileStillEnables() throws Exception {
		stop();
		// Written after stop so disabling cannot overwrite it before start loads it.
		Files.write(file("entitydamages.map").toPath(), "no map".getBytes());
		start();
		String out = run("/sxp di");
		assertTrue(out.contains("[WARNING] [SplitXP] Entity player damage mappings could not be loaded from map file"));
		assertTrue(out.contains("Enabled: TRUE. Entity-Player-Damage mappings count: 0."));
	}
}
