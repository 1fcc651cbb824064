package de.renvalio.Jakky89.SplitXP;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Joins the server's events to SplitXP: damage, deaths, mined blocks, teleports, quits and joins.
 */
public class SplitXPListener implements Listener {
	
	// Registers this listener with the server's plug-in manager
	public SplitXPListener() {
		SplitXP.getSxpServer().getPluginManager().registerEvents(this, SplitXP.getSxpJavaPlugin());
	}
	
	// Records the damage a player deals to a living entity and puts him in battle
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if(!event.isCancelled() && event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity) {
			SplitXP.addEntityDamage((LivingEntity)event.getEntity(), (Player)event.getDamager(), event.getDamage());
		}
	}
	
	// Splits the experience of a dying entity among its damagers, lets the rest drop and drops the entity from the caches
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		LivingEntity entity = event.getEntity();
		if(SplitXPConfig.isEnabled(entity) && event.getDroppedExp() > 0) {
			event.setDroppedExp(SplitXP.splitExperience(entity, event.getDroppedExp()));
		}
		SplitXP.removeEntity(entity);
	}
	
	// Gives the experience of a mined block straight to the miner, so none drops
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		if(event.getExpToDrop() > 0 && SplitXPConfig.isEnabledAtAll() && SplitXPConfig.blockExperienceEnabled()) {
			SplitXP.giveExperienceForMiningBlock(event.getPlayer(), event.getBlock(), event.getExpToDrop());
			event.setExpToDrop(0);
		}
	}
	
	// Keeps a player in battle from teleporting and tells him why
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		if(!SplitXP.canTeleport(event.getPlayer())) {
			event.setCancelled(true);
			SplitXP.sendMessage(event.getPlayer(), SplitXPMessages.msgBattleTeleportBlocked());
		}
	}
	
	// Penalizes a player who quits in battle and removes him from the caches
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if(SplitXP.canBePenalized(player)) SplitXP.penalizePlayer(player);
		SplitXP.removePlayer(player);
	}
	
	// Puts a joining player who never chose his damage messages on the hint countdown
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		String playerName = event.getPlayer().getName();
		if(!SplitXPConfig.hasPlayerChosenDamageMessages(playerName)) SplitXP.addPlayerToHintCountdowns(playerName);
	}
}
