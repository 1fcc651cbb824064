// Stand-in for the Bukkit API: a player dying.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
	
	// Death of a player that drops the given experience
	public PlayerDeathEvent(Player player, int droppedExp) {
		super(player, droppedExp);
	}
}
