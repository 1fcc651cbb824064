// Stand-in for the Bukkit API: an event that a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
	
	// Whether the event is cancelled
	boolean isCancelled();
	
	// Cancels the event or takes the cancel back
	void setCancelled(boolean cancel);
}
