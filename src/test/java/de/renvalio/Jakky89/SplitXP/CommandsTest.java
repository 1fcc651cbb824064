/*
 * Checks the /sxp commands end to end: each test feeds lines of commands to run and checks the
 * text it returns for the messages players, operators or the server log get. restart and file
 * reach what SplitXP keeps in its plug-in folder, players.yml and config.yml, so a test can see
 * whether a choice outlives a restart or a reload.
 */
package de.renvalio.Jakky89.SplitXP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class CommandsTest extends StandInServerCase {
	
	/**
	 * A damage message choice is kept in players.yml, so after restart Alice still gets no
	 * message; /sxp msg from the console is refused because only players have messages.
	 */
	@Test
	public void msgOffStopsExperienceMessagesAcrossRestart() throws Exception {
		assertTrue(run("join Alice", "as Alice /sxp msg off").contains("[to Alice] [SplitXP] Your experience messages are off now."));
		restart();
		assertFalse(run("join Alice", "break Alice stone 3").contains("You got"));
		assertTrue(run("as Alice /sxp msg on", "break Alice stone 3").contains("[to Alice] [SplitXP] You got 3 experience points"));
		assertTrue(run("/sxp msg on").contains("This command only can be executed by players!"));
	}
	
	/**
	 * Alice is never made an operator here, so info and the language check need no right.
	 */
	@Test
	public void infoAndLanguageCheckAreForEverybody() throws Exception {
		assertTrue(run("join Bob", "as Bob /sxp info").contains("running the Version 1.0 of SplitXP."));
		assertTrue(run("as Bob /sxp lang de").contains("It is possible to change the language to de"));
		assertTrue(run("as Bob /sxp lang xx").contains("It isn't possible to change the language to xx"));
	}
	
	/**
	 * Bob lacks the right, so he is refused and the online operator Alice is told of the attempt;
	 * Alice herself may run it.
	 */
	@Test
	public void adminCommandNeedsRight() throws Exception {
		String out = run("join Alice op", "join Bob", "as Bob /sxp di");
		assertTrue(out.contains("[to Bob] [SplitXP] You don't have the permission to do this!"));
		assertTrue(out.contains("[to Alice] [SplitXP] Bob tried to execute a command without having the permission"));
		assertTrue(run("as Alice /sxp di").contains("[to Alice] [SplitXP] This is SplitXP version 1.0."));
	}
	
	/**
	 * Stone's 30 experience is capped to 25 while the limit holds; a plain set is undone by
	 * reload, a permanent one is written to config.yml and outlives it.
	 */
	@Test
	public void setLastsUntilReloadUnlessPermanent() throws Exception {
		run("join Alice", "/sxp set maxexp 25");
		assertTrue(run("break Alice stone 30").contains("You got 25 experience points"));
		assertTrue(run("/sxp reload", "break Alice stone 30").contains("You got 30 experience points"));
		run("/sxp set maxexp permanent 25", "/sxp reload");
		assertTrue(run("break Alice stone 30").contains("You got 25 experience points"));
		assertTrue(new String(Files.readAllBytes(file("config.yml").toPath())).contains("maxexpperplayer: 25"));
	}
	
	/**
	 * While main.enabled is false the zombie's 40 and the stone's 3 experience drop as usual
	 * instead of going to Alice.
	 */
	@Test
	public void offStopsSplittingAndDiShowsIt() throws Exception {
		assertTrue(run("/sxp off", "/sxp di").contains("This is SplitXP version 1.0. Enabled: FALSE."));
		String out = run("join Alice", "spawn z1 zombie 20 40", "hit Alice z1 20", "break Alice stone 3");
		assertTrue(out.contains("z1 died and drops 40 experience") && out.contains("STONE drops 3 experience"));
		assertTrue(run("/sxp on", "/sxp di").contains("Enabled: TRUE. Entity-Player-Damage mappings count: 0."));
	}
	
	/**
	 * A hit of 30 on a zombie with 20 health is larger than its health, which the debug log
	 * reports; switching debug off stops every debug line.
	 */
	@Test
	public void debugLogsDetails() throws Exception {
		assertTrue(run("/sxp set debug on", "join Alice", "spawn z1 zombie 20 40", "hit Alice z1 30").contains("[Debug] More damage than entities health left"));
		assertFalse(run("/sxp set debug permanent off", "spawn z2 zombie 20 40", "hit Alice z2 30").contains("[Debug]"));
	}
	
	/**
	 * xx lacks message keys and is refused; the test expects config.yml to hold every key for de,
	 * whose text Bob then gets.
	 */
	@Test
	public void languageNeedsEveryKey() throws Exception {
		assertTrue(run("/sxp set lang xx").contains("The language xx can't be set"));
		assertTrue(run("/sxp set lang de", "join Bob", "as Bob /sxp di").contains("[to Bob] [SplitXP] Du hast keine Berechtigung"));
	}
	
	/**
	 * With a timeout of 0 seconds Alice's hit keeps her in battle for no time at all, so her
	 * teleport goes through.
	 */
	@Test
	public void battleTimeOutZeroEndsBattle() throws Exception {
		run("join Alice", "spawn z1 zombie 20 40", "hit Alice z1 1", "/sxp set battletimeout 0");
		assertTrue(run("tp Alice").contains("Alice teleported"));
	}
	
	@Test
	public void setOptionTakesOnlyKnownKeysAndFittingValues() throws Exception {
		assertTrue(run("/sxp set main.nothing 3").contains("There is no configuration option main.nothing!"));
		assertTrue(run("/sxp set battle.timeout soon").contains("The value soon doesn't fit the configuration option battle.timeout!"));
		assertTrue(run("/sxp set split.blocks permanent off").contains("split.blocks is false and saved to config.yml."));
		assertTrue(run("/sxp reload", "join Alice", "break Alice stone 3").contains("STONE drops 3 experience"));
	}
	
	/**
	 * Each of the three bad commands prints the usage once; splitting the output at the usage text
	 * gives one piece more than its count.
	 */
	@Test
	public void badInputShowsUsage() throws Exception {
		String out = run("/sxp", "/sxp nonsense", "/sxp set maxexp");
		assertEquals(3, out.split("/sxp info \\| msg on\\|off").length - 1);
	}
}
