// Stand-in for the Bukkit API: a player breaking a block and the experience it drops.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {
	
	// The block, who breaks it and the experience that drops
	private final Block block;
	private final Player player;
	private int expToDrop;
	
	// A player breaking a block that drops the given experience
	public BlockBreakEvent(Block block, Player player, int expToDrop) {
		this.block = block;
		this.player = player;
		this.expToDrop = expToDrop;
	}
	
	// Getter for the block
	public Block getBlock() {
		return block;
	}
	
	// Getter for who breaks the block
	public Player getPlayer() {
		return player;
	}
	
	// Getter for the experience that drops
	public int getExpToDrop() {
		return expToDrop;
	}
	
	// Setter for the experience that drops
	public void setExpToDrop(int exp) {
		expToDrop = exp;
	}
}
