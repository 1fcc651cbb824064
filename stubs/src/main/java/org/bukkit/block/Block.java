// Stand-in for the Bukkit API: a block of a world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	
	// Kind of this block
	private final Material type;
	
	// Block of the given kind
	public Block(Material type) {
		this.type = type;
	}
	
	// Getter for the kind of this block
	public Material getType() {
		return type;
	}
}
