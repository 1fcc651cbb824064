// Stand-in for the Bukkit API: a command that a plug-in declares.
package org.bukkit.command;

public class Command {
	
	// Name of the command
	private final String name;
	
	// Command of the given name
	public Command(String name) {
		this.name = name;
	}
	
	// Getter for the name
	public String getName() {
		return name;
	}
}
