// Stand-in for the Bukkit API: the items a player holds.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	
	// Items held
	private final List<Material> items = new ArrayList<Material>();
	
	// Adds an item
	public void addItem(Material item) {
		items.add(item);
	}
	
	// Number of items held
	public int getSize() {
		return items.size();
	}
	
	// Removes every item
	public void clear() {
		items.clear();
	}
	
	// The items held, as a list
	@Override
	public String toString() {
		return items.toString();
	}
}
