// Stand-in for the server as the Bukkit API shows it: the online players, one world, the plug-in manager and
// the scheduler. StandInServer adds the console that drives it.
package org.bukkit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	
	// Online players by name
	protected final Map<String, Player> players = new LinkedHashMap<String, Player>();
	
	// The one world
	protected final World world = new World();
	
	// Listeners and scheduled tasks
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	
	// Online player of exactly this name, or null
	public Player getPlayerExact(String name) {
		return players.get(name);
	}
	
	// Every online player
	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}
	
	// Sends a text to every online player
	public void broadcastMessage(String msg) {
		for(Player player : getOnlinePlayers()) player.sendMessage(msg);
	}
	
	// Getter for the scheduler
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	
	// Getter for the plug-in manager
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	// The worlds, here only one
	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}
}
