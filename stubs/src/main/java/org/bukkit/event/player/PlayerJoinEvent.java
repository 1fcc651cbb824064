// Stand-in for the Bukkit API: a player joining the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
	
	// Who joins
	private final Player player;
	
	// A player joining
	public PlayerJoinEvent(Player player) {
		this.player = player;
	}
	
	// Getter for who joins
	public Player getPlayer() {
		return player;
	}
}
