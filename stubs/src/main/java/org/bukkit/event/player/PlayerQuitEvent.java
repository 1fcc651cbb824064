// Stand-in for the Bukkit API: a player leaving the server, still online while it is handled.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerQuitEvent extends Event {
	
	// Who quits
	private final Player player;
	
	// A player quitting
	public PlayerQuitEvent(Player player) {
		this.player = player;
	}
	
	// Getter for who quits
	public Player getPlayer() {
		return player;
	}
}
