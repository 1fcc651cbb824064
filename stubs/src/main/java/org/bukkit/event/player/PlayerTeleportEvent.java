// Stand-in for the Bukkit API: a player teleporting.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event implements Cancellable {
	
	// Who teleports
	private final Player player;
	private boolean cancelled;
	
	// A player teleporting
	public PlayerTeleportEvent(Player player) {
		this.player = player;
	}
	
	// Getter for who teleports
	public Player getPlayer() {
		return player;
	}
	
	// Whether the teleport is cancelled
	public boolean isCancelled() {
		return cancelled;
	}
	
	// Cancels the teleport or takes the cancel back
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
