// Stand-in for the Bukkit API: a player, who prints what he is sent as "[to NAME] text".
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
	
	// Name, operator state and whether the player is on the server
	private final String name;
	private final boolean op;
	private boolean online = true;
	
	// Experience points and level
	private int totalExperience;
	private int level;
	
	// Items held
	private final PlayerInventory inventory = new PlayerInventory();
	
	// Where what the player is sent is printed
	private final PrintStream out;
	
	// Player with 20 health, whose unique id comes from his name as on a server that keeps its world
	public Player(String name, boolean op, PrintStream out) {
		super(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), EntityType.PLAYER, 20);
		this.name = name;
		this.op = op;
		this.out = out;
	}
	
	// Getter for the name
	public String getName() {
		return name;
	}
	
	// Prints a text sent to this player, without its colour codes
	public void sendMessage(String msg) {
		out.println("[to " + name + "] " + msg.replaceAll("\u00A7.", ""));
	}
	
	// An operator has every permission, other players have none
	public boolean hasPermission(String permission) {
		return op;
	}
	
	// Getter for the operator state
	public boolean isOp() {
		return op;
	}
	
	// Whether the player is on the server
	public boolean isOnline() {
		return online;
	}
	
	// Setter for whether the player is on the server
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	// Getter for the experience points
	public int getTotalExperience() {
		return totalExperience;
	}
	
	// Setter for the experience points
	public void setTotalExperience(int exp) {
		totalExperience = exp;
	}
	
	// Adds experience points
	public void giveExp(int amount) {
		totalExperience += amount;
	}
	
	// Getter for the level
	public int getLevel() {
		return level;
	}
	
	// Setter for the level
	public void setLevel(int level) {
		this.level = level;
	}
	
	// Getter for the items held
	public PlayerInventory getInventory() {
		return inventory;
	}
}
