// Stand-in for the Bukkit API: the chat colours, each written as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), LIGHT_PURPLE('d'), RESET('r');
	
	// Colour code after the section sign
	private final char code;
	
	// Colour with its code
	ChatColor(char code) {
		this.code = code;
	}
	
	// The colour as it stands in a chat text
	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
