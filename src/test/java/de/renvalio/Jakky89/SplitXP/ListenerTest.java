/*
 * Checks SplitXP's reactions to server events: damage records, splitting on death, block
 * experience, teleport blocking, penalties on quit and join hints. Each test spawns mobs, lets
 * players hit or mine through run, and checks the asserted numbers that the split gives; the
 * players command reports each player's health and experience.
 */
package de.renvalio.Jakky89.SplitXP;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class ListenerTest extends StandInServerCase {
	
	// Another plug-in's listener that cancels the split of 40 experience and every gift to Bob
	public static class Canceller implements Listener {
		@EventHandler
		public void onSplit(SplitXPSplitEvent event) {
			event.setCancelled(event.getExperience() == 40);
		}
		@EventHandler
		public void onGive(SplitXPGiveExperienceEvent event) {
			event.setCancelled(event.getPlayer().getName().equals("Bob"));
		}
	}
	
	/**
	 * Alice's first hit makes one mapping and one last hit entry; Bob's 5 kills the zombie, and
	 * its 40 experience are shared 15 to 5 of the 20 damage, giving Alice 30 and Bob 10, so none
	 * drops.
	 */
	@Test
	public void killedMobSplitsExperienceByDamage() throws Exception {
		run("join Alice", "join Bob", "spawn z1 zombie 20 40", "hit Alice z1 15");
		assertTrue(run("/sxp di").contains("mappings count: 1. Player last hit entries: 1."));
		String out = run("hit Bob z1 5", "players");
		assertTrue(out.contains("[to Alice] [SplitXP] You got 30 experience points for zombie."));
		assertTrue(out.contains("[to Bob] [SplitXP] Alice got 30 experience points for zombie."));
		assertTrue(out.contains("z1 died and drops 0 experience"));
		assertTrue(out.contains("Bob: health 20/20, experience 10,"));
	}
	
	/**
	 * Bob's 10 counts as 5 because only 5 health is left, so the first split stays 30 and 10. With
	 * at most 5 per hit and shares of the maximum health, Alice's 15 counts as 5; each gets 40
	 * times 5 of 20, that is 10, and the other 20 drops.
	 */
	@Test
	public void damageIsClampedToHealthAndMaxDamagePerHit() throws Exception {
		run("join Alice", "join Bob", "spawn z1 zombie 20 40", "hit Alice z1 15");
		String out = run("hit Bob z1 10", "players");
		assertTrue(out.contains("Alice: health 20/20, experience 30,") && out.contains("Bob: health 20/20, experience 10,"));
		run("/sxp set split.maxdamageperhit 5", "/sxp set split.onlydamagebyplayers on", "spawn z2 zombie 20 40", "hit Alice z2 15");
		out = run("hit Bob z2 5", "players");
		assertTrue(out.contains("z2 died and drops 20 experience"));
		assertTrue(out.contains("Alice: health 20/20, experience 40,") && out.contains("Bob: health 20/20, experience 20,"));
	}
	
	/**
	 * Carl is dead from Alice's hit when the pig dies, so his 2 damage gets no share and Alice
	 * gets all 10.
	 */
	@Test
	public void deadPlayerIsNoDamager() throws Exception {
		run("join Alice", "join Carl", "spawn z1 pig 10 10", "hit Alice Carl 20", "hit Carl z1 2");
		assertTrue(run("hit Alice z1 8", "players").contains("Alice: health 20/20, experience 10,"));
	}
	
	/**
	 * The zombie's split of 40 is cancelled, so all 40 drop; on the pig each earns 5, but Bob's
	 * gift is cancelled and he stays at 0.
	 */
	@Test
	public void cancelledSplitOrGiftGivesNothing() throws Exception {
		server.getPluginManager().registerEvents(new Canceller(), null);
		run("join Alice", "join Bob", "spawn z1 zombie 20 40", "spawn z2 pig 10 10");
		assertTrue(run("hit Alice z1 20").contains("z1 died and drops 40 experience"));
		String out = run("hit Alice z2 5", "hit Bob z2 5", "players");
		assertTrue(out.contains("Alice: health 20/20, experience 5,") && out.contains("Bob: health 20/20, experience 0,"));
	}
	
	/**
	 * The message names the block in lower case with spaces, while the server reports DIAMOND_ORE;
	 * the miner gets all 7 and nothing drops.
	 */
	@Test
	public void blockExperienceGoesToMiner() throws Exception {
		String out = run("join Alice", "break Alice diamond_ore 7", "players");
		assertTrue(out.contains("[to Alice] [SplitXP] You got 7 experience points from diamond ore."));
		assertTrue(out.contains("DIAMOND_ORE drops 0 experience") && out.contains("experience 7,"));
		assertTrue(run("/sxp set split.blocks off", "break Alice stone 3").contains("STONE drops 3 experience"));
	}
	
	/**
	 * Being an operator alone doesn't let Bob teleport in battle; only with
	 * battle.excludepermitted on is he spared.
	 */
	@Test
	public void playerInBattleCannotTeleport() throws Exception {
		run("join Alice", "join Bob op", "spawn z1 zombie 20 40", "hit Alice z1 1", "hit Bob z1 1");
		String out = run("tp Alice", "tp Bob");
		assertTrue(out.contains("[to Alice] [SplitXP] You can't teleport while you are in battle!"));
		assertTrue(out.contains("The teleport of Alice was cancelled") && out.contains("The teleport of Bob was cancelled"));
		assertTrue(run("/sxp set battle.excludepermitted on", "tp Bob").contains("Bob teleported"));
	}
	
	/**
	 * Alice has 8 experience from stone, is in battle and at 8 health after Bob's 12 damage when
	 * she quits, so her 8 go to Bob and her items are cleared. Carl gets the broadcast and Alice
	 * only her own message; her mapping is gone while Bob's last hit entry stays. Bob, at full
	 * health, quits with no penalty.
	 */
	@Test
	public void quitInBattleAtLowHealthIsPenalized() throws Exception {
		run("/sxp set battle.penaltyclearinventory on", "join Alice", "join Bob", "join Carl", "break Alice stone 8");
		run("spawn z1 zombie 20 40", "hit Alice z1 1", "hit Bob Alice 12");
		String out = run("quit Alice", "players");
		assertTrue(out.contains("[to Bob] [SplitXP] You got 8 experience points for Alice."));
		assertTrue(out.contains("[to Carl] [SplitXP] Alice left in battle and lost 8 experience points and all items!"));
		assertTrue(out.contains("[to Alice] [SplitXP] You left in battle and lost 8 experience points and all items!"));
		assertFalse(out.contains("[to Alice] [SplitXP] Alice left"));
		assertTrue(out.contains("Bob: health 20/20, experience 8,"));
		assertTrue(run("/sxp di").contains("mappings count: 0. Player last hit entries: 1."));
		assertFalse(run("quit Bob").contains("left in battle"));
	}
	
	/**
	 * The hint reaches both new players on the third tick, not before; once Bob chooses, the next
	 * hint 31 ticks later goes to Alice only.
	 */
	@Test
	public void joinedPlayerGetsHintUntilHeChooses() throws Exception {
		assertFalse(run("join Alice", "join Bob", "tick 2").contains("/sxp msg off"));
		String out = run("tick");
		assertTrue(out.contains("[to Alice] [SplitXP] You get a message for every experience") && out.contains("[to Bob] [SplitXP] You get"));
		assertFalse(run("as Bob /sxp msg on", "tick 30").contains("You get a message"));
		out = run("tick");
		assertTrue(out.contains("[to Alice] [SplitXP] You get a message") && !out.contains("[to Bob] [SplitXP] You get"));
	}
}
