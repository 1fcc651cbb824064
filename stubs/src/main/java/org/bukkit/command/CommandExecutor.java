// Stand-in for the Bukkit API: what runs a command; false makes the server show the usage.
package org.bukkit.command;

public interface CommandExecutor {
	
	// Runs a command
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
