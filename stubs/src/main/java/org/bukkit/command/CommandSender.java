// Stand-in for the Bukkit API: who sends a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
	
	// Name of the sender
	String getName();
	
	// Sends a text to the sender
	void sendMessage(String msg);
	
	// Whether the sender has a permission
	boolean hasPermission(String permission);
}
