package de.renvalio.Jakky89.SplitXP;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and /sxp command handler. All state lives in static fields that onEnable
 * fills, so the static helpers only work after onEnable has run. The same maps are read both by
 * the repeating task and by callers of the static methods, all on the server's main thread.
 */
public class SplitXP extends JavaPlugin implements CommandExecutor {
	
	// Plugin's actual instance
	private static SplitXP plugin;
	
	// Server instance to be static
	private static Server server;
	
	// Logger
	private static Logger log;
	
	// Plugin's Description
	private static PluginDescriptionFile descr;
	
	// Entity with Damage Mappings Modified?
	private static Boolean entityDamagesMapModified;
	
	// Clean Up thread for the Entity with Player to Damage Mappings cache to look if is there something to clean up
	private static SplitXPCleanUpEntityDamagesThread cleanUpEntityDamagesThread;

	// Entity with UUIDs with Player with Damage Mappings
	private static HashMap<UUID, HashMap<String, Integer>> entityDamages;
	
	// Last time each player damaged something
	private static HashMap<String, Long> lastPlayerHits;
	
	// Hint countdowns for players
	private static HashMap<String, Integer> hintCountdowns;
	
	// Method for logging
	public static void doLog(Level level, String msg) {
		// Messages are only logged once onEnable has set the logger and a message passes
		// isValidMessage. descr must already be set, because its name prefixes every line.
		if(log != null && level != null && SplitXPMessages.isValidMessage(msg)) log.log(level, "[" + descr.getName() + "] " + msg);
	}
	
	// Method for logging on debug level
	public static void doDebug(String msg) {
		// Debug output goes out at INFO level so it shows without changing logger levels; callers
		// check debugEnabled first.
		doLog(Level.INFO, "[Debug] " + msg);
	}
	
	// Method for sending a message to a player except when the message is empty
	public static void sendMessage(Player player, String msg) {
		// Offline or null players are skipped, so callers may pass the result of getPlayerExact
		// unchecked.
		if(player != null && player.isOnline() && SplitXPMessages.isValidMessage(msg)) {
			player.sendMessage(ChatColor.BLUE + "[" + ChatColor.GREEN + descr.getName() + ChatColor.BLUE + "] " + ChatColor.RESET + msg);
		}
	}
	
	// Method for sending a message to a commands executor
	public static void sendMessage(CommandSender cs, String msg) {
		if(cs != null) {
			// Players get the coloured prefix through the Player overload; the console and other
			// senders get a plain prefix.
			if(cs instanceof Player) {
				sendMessage((Player)cs, msg);
			}
			else {
				cs.sendMessage("[" + descr.getName() + "] " + msg);
			}
		}			
	}
	
	// Method for sending a message to a player by name except when the message is empty
	public static void sendMessage(String playerName, String msg) {
		// getPlayerExact matches the exact name, so a partial name reaches nobody.
		if(server != null && playerName != null && !playerName.isEmpty()) {
			sendMessage(server.getPlayerExact(playerName), msg);
		}
	}
	
	// Method for broadcasting a message except the message is empty
	public static void broadcastMessage(String msg) {
		if(server != null && SplitXPMessages.isValidMessage(msg)) {
			server.broadcastMessage(ChatColor.BLUE + "[" + ChatColor.GREEN + descr.getName() + ChatColor.BLUE + "] " + ChatColor.RESET + msg);
		}
	}
	
	// Method for broadcasting a message to all players except one except the message is empty
	public static void broadcastMessage(String msg, String excludePlayer) {
		if(server != null && SplitXPMessages.isValidMessage(msg)) {
			String tmpMessage = ChatColor.BLUE + "[" + ChatColor.GREEN + descr.getName() + ChatColor.BLUE + "] " + ChatColor.RESET + msg;
			
			// A null or empty name means nobody is excluded.
			if(excludePlayer == null || excludePlayer.isEmpty()) {
				server.broadcastMessage(tmpMessage);
			}
			else {
				Player[] onlinePlayers = server.getOnlinePlayers();
				if(onlinePlayers.length > 0) {
					for(Player onlinePlayer : onlinePlayers) {
						// The excluded player is matched by exact, case-sensitive name.
						if(!onlinePlayer.getName().equals(excludePlayer)) onlinePlayer.sendMessage(tmpMessage);
					}
				}
			}
		}
	}
	
	// Method for sending a message to all OPs
	public static void sendToOPs(String msg) {
		if(server != null && SplitXPMessages.isValidMessage(msg)) {
			String tmpMessage = ChatColor.GREEN + "[" + ChatColor.LIGHT_PURPLE + descr.getName() + ChatColor.GREEN + "] " + ChatColor.RESET + msg;
			
			Player[] onlinePlayers = server.getOnlinePlayers();
			if(onlinePlayers.length > 0) {
				for(Player onlinePlayer : onlinePlayers) {
					if(onlinePlayer.isOp()) onlinePlayer.sendMessage(tmpMessage);
				}
			}
		}
	}
	
	// Method for sending a message to all OPs except one
	public static void sendToOPs(String msg, String excludeOP) {
		if(server != null && SplitXPMessages.isValidMessage(msg)) {
			// With no name to exclude, every online operator receives the message.
			if(excludeOP == null || excludeOP.isEmpty()) {
				sendToOPs(msg);
				return;
			}
			
			String tmpMessage = ChatColor.GREEN + "[" + ChatColor.LIGHT_PURPLE + descr.getName() + ChatColor.GREEN + "] " + ChatColor.RESET + msg;
			
			Player[] onlinePlayers = server.getOnlinePlayers();
			if(onlinePlayers.length > 0) {
				for(Player onlinePlayer : onlinePlayers) {
					if(onlinePlayer.isOp() && !onlinePlayer.getName().equals(excludeOP)) onlinePlayer.sendMessage(tmpMessage);
				}
			}
		}
	}
	
	// Method for adding a player to the list of players that gets counddowns for a chat infos messages
	public static void addPlayerToHintCountdowns(String playerName) {
		if(playerName != null && !playerName.isEmpty() && hintCountdowns != null) {
			// Each call restarts the countdown at 2, so the first hint arrives on the third
			// scheduler run after this.
			hintCountdowns.put(playerName, 2);
		}
	}
	
	// Method for removing a player from the list of players that gets counddowns for a hint message
	public static void removePlayerFromHintCountdowns(String playerName) {
		if(playerName != null && hintCountdowns != null) {
			hintCountdowns.remove(playerName);
		}
	}
	
	// Method for loading the entity with player to damage mappings from map file
	public static void loadEntityDamages() {
		try {
			long startTime = System.currentTimeMillis();
			// The current map is replaced only when storage returns a map. On a null result or an
			// exception the existing contents stay.
			HashMap<UUID, HashMap<String, Integer>> tmpDamages = SplitXPStorage.loadEntityDamages();
			if(tmpDamages != null) {
				// The freshly loaded map equals the file, so there is nothing pending to save.
				entityDamagesMapModified = false;
				entityDamages = tmpDamages;
				doLog(Level.INFO, String.valueOf(entityDamages.size()) + " entity-player-damage-mappings successfully" +
						" loaded from map file in " + String.valueOf(System.currentTimeMillis() - startTime) + " milliseconds!");
			}
		}
		catch(Exception e) {
			doLog(Level.WARNING, "Entity player damage mappings could not be loaded from map file: " + e.getMessage());
		}
	}
	
	// Method for saving the entity with player to damage mappings to map file
	public static void saveEntityDamages() {
		try {
			long startTime = System.currentTimeMillis();
			// The modified flag is cleared only when storage reports success, so a failed save is
			// retried on the next scheduler run.
			if(SplitXPStorage.saveEntityDamages(entityDamages)) {
				entityDamagesMapModified = false;
			}
			doLog(Level.INFO, String.valueOf(entityDamages.size()) + " entity player damage mappings successfully saved to map file in " +
					String.valueOf(System.currentTimeMillis() - startTime) + " milliseconds!");
		}
		catch(Exception e) {
			doLog(Level.WARNING, "Entity player damage mappings could not be saved to map file: " + e.getMessage());
		}
	}
	
	// Start a clean up thread for the entity damages cache. Only start if there isn't either one
	// registered or running or the one have been stopped/killed
	public static void startEdCleanUpThread() {
		// A new cleanup thread is built only when none exists or the previous one is no longer
		// alive, so repeated calls do not stack threads. It receives the live key set of the
		// current map, not a copy.
		if(cleanUpEntityDamagesThread == null || cleanUpEntityDamagesThread.getState().equals(Thread.State.TERMINATED) ||
				!cleanUpEntityDamagesThread.isAlive()) {
			cleanUpEntityDamagesThread = new SplitXPCleanUpEntityDamagesThread(server.getWorlds(), entityDamages.keySet());
		}
	}
		
	// Initializes the plugin
	@Override
	public void onEnable() {
		try {
			// Get logger
			log = Logger.getLogger("Minecraft");
			
			// Get description of current plugin
			descr = this.getDescription();
			
			// Log initialization
			doLog(Level.INFO, "Loading " + descr.getName() + " v" + descr.getVersion() + " by PluginAuthor (http://plugins.example) ...");
			
			// Copy this plugins instance
			plugin = this;
			
			// Copy this servers instance to be static
			server = this.getServer();
						
			// Initialize maps and lists
			entityDamages = new HashMap<UUID, HashMap<String, Integer>>();
			lastPlayerHits = new HashMap<String, Long>();
			hintCountdowns = new HashMap<String, Integer>();
			
			// Initialize map modification boolean
			entityDamagesMapModified = false;
			
			// Initializes messages
			new SplitXPMessages();
			
			// Load configuration
			new SplitXPConfig();
			
			// Start the listener
			new SplitXPListener();
			
			// Initialize storage
			new SplitXPStorage();
						
			// Load serialized mappings from file and copy them to the entity damages map
			loadEntityDamages();
			
			// Load states of players own damage messages
			SplitXPConfig.loadPlayersDamageMessageStates();
			
			// Register and start the repeating scheduler task if the server exists
			if(server != null) {
				// Runs on the main thread immediately and then every 1200 ticks, which is about
				// one minute at 20 ticks per second. Exceptions are caught inside, so one failing
				// run does not stop later runs.
				server.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	
					public void run() {		
						if(SplitXPConfig.debugEnabled()) SplitXP.doDebug("Scheduler task started.");
						
						try {
							// Do countdowns for hints to enable players damage messages only if the list contains elements
							if(!hintCountdowns.isEmpty()) {
								Iterator<Map.Entry<String, Integer>> hintCountdownsIterator = hintCountdowns.entrySet().iterator();
								while(hintCountdownsIterator.hasNext()) {
									Map.Entry<String, Integer> hintCountdownEntry = hintCountdownsIterator.next();
									// Players who went offline are dropped from the countdowns.
									// Online players count down to 0, get the hint, and then wait
									// 30 runs before the next one.
									Player player = server.getPlayerExact(hintCountdownEntry.getKey());
									if(player != null && player.isOnline()) {
										Integer hintCounter = hintCountdownEntry.getValue();
										if(hintCounter != null) {
											if(hintCounter > 0) {
												hintCounter--;
												hintCountdownEntry.setValue(hintCounter);
											}
											else {
												hintCountdownEntry.setValue(30);
												sendMessage(player, SplitXPMessages.msgBattleDamageMessagesToggleHint());
											}
										}
										else {
											hintCountdownEntry.setValue(30);
										}
									}
									else {
										hintCountdownsIterator.remove();
									}
								}
							}
							
							// If entity with damagers map is modified, save it to disk
							if(entityDamagesMapModified) {
								// The map is written only when it changed since the last load or
								// save, so idle runs cost no disk access.
								saveEntityDamages();
							}
							
							// Do clean ups for the caches only if the min entries for clean ups are higher than zero
							if(SplitXPConfig.cleanUpTaskMinEntries() > 0) {
								// Start a clean up thread for entity damages only if the map has more entries than the
								// minimum amount for clean ups
								if(entityDamages.size() > SplitXPConfig.cleanUpTaskMinEntries()) {
									startEdCleanUpThread();
								}
								
								// Do clean up for last player hits only if there are more entries in the list than the minimum amount
								if(lastPlayerHits.size() > SplitXPConfig.cleanUpTaskMinEntries()) {
									cleanUpLastPlayerHits();
								}
							}
						}
						catch(Exception e) {
							doLog(Level.WARNING, "Scheduler task couldn't be executed: " + e.getMessage());
						}
					}
					
				}, 0, 1200);
			}
		}
		catch(Exception e) {
			doLog(Level.WARNING, "Error while loading " + descr.getName() + ": " + e.getMessage());
		}
	}

	// Gets executed on disable.
	@Override
	public void onDisable() {
		// Save entity with player damage mappings to disk
		saveEntityDamages();
		
		// Clear all data
		clearAll();
		
		doLog(Level.INFO, "Plugin disabled.");
	}
	
	// Getter for server instance
	public static Server getSxpServer() {
		return server;
	}
	
	// Getter for java plugin instance
	public static JavaPlugin getSxpJavaPlugin() {
		return plugin;
	}
	
	// Getter for plugin configuration that is maintained by Bukkit
	public static FileConfiguration getSxpConfiguration() {
		if(plugin != null) {
			return plugin.getConfig();
		}
		return null;
	}
	
	// Getter for plugins configuration file directory
	public static File getSxpDataFolder() {
		if(plugin != null) {
			return plugin.getDataFolder();
		}
		return null;
	}
	
	// Method for reloading configuration that is held by Bukkit
	public static void reloadSxpConfiguration() {
		if(plugin != null) {
			plugin.reloadConfig();
		}
	}
	
	// Method for saving configuration that is held by Bukkit
	public static void saveSxpConfiguration() {
		if(plugin != null) {
			plugin.saveConfig();
		}
	}
	
	// Wrapper method for to get an integer from string and to have the int === 0 if there were errors while parsing string
	public static Integer getNumberOrZero(String inStr) {
		// Returns 0 both for the input "0" and for any unparsable input, so callers cannot tell
		// them apart. An integer outside int range also yields 0.
		try {
			return Integer.parseInt(inStr);
		}
		catch(NumberFormatException nfe) {
			doLog(Level.WARNING, inStr + " is not a number!");
			return 0;
		}
		catch(Exception e) {
			doLog(Level.WARNING, "Error while converting string to integer: " + e.getMessage());
			return 0;
		}
	}
	
	// Returns true if the given player is in battle, otherwise false
	public static Boolean inBattle(Player player) {
		// If player is null or battle is disabled or the last player hits list is empty or the battle time out is equals or
		// smaller than zero then the player can't be in battle and cannot be blocked for teleportation.
		if(player != null && SplitXPConfig.battleTimeOut() > 0 && !lastPlayerHits.isEmpty() && SplitXPConfig.battleEnabled()) {
			// Don't even check for battle if the restrictions excludes permitted players like ops and the player is permitted
			if(SplitXPConfig.battleRestrictionsExcludePermitted() && SplitXPConfig.hasRight(player)) {
				// Permitted players are never reported in battle while permitted players are
				// excluded from restrictions.
				return false;
			}
			
			String playerName = player.getName();
			if(playerName == null) return false;
			
			Long lastHit = lastPlayerHits.get(playerName);
			if(lastHit == null) return false;
			
			// Integer seconds are used, so with a 10 second timeout a hit 10.9 s ago still counts
			// (10900 / 1000 = 10).
			if((System.currentTimeMillis() - lastHit) / 1000 <= SplitXPConfig.battleTimeOut()) return true;
			
			// Expired entries are removed as a side effect, so inBattle also trims lastPlayerHits.
			removeFromLastPlayerHits(playerName);
			return false;
		}
		return false;
	}
	
	// Returns true if the given player can teleport, otherwise false
	public static Boolean canTeleport(Player player) {
		if(inBattle(player)) {
			// If permitted players are excluded from battle restrictions, then check if player has rights for
			// teleportation even if he is in battle
			if(SplitXPConfig.battleRestrictionsExcludePermitted() && SplitXPConfig.hasRight(player)) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	// Returns true if the given player can be penalized, otherwise false
	public static Boolean canBePenalized(Player player) {
		if(inBattle(player)) {
			// A penalty applies only while in battle and at or below the configured health, and
			// permitted players are spared when they are excluded.
			if(player.getHealth() <= SplitXPConfig.battlePenaltyMaxHealth()) {
				if(SplitXPConfig.battleRestrictionsExcludePermitted() && SplitXPConfig.hasRight(player)) {
					return false;
				}
				return true;
			}
		}
		return false;
	}
	
	// Method for giving experience to a player by destroying a block
	public static void giveExperienceForMiningBlock(Player player, Block dmgBlock, Integer blockExp) {
		// Zero or negative amounts give nothing and fire no event.
		if(blockExp > 0) {
			Integer tmpExp = blockExp;

			// Normalize experience amount if it is higher than maximum experience per player value in bukkit configuration
			if(SplitXPConfig.maxExpPerPlayer() > 0 && tmpExp > SplitXPConfig.maxExpPerPlayer()) tmpExp = SplitXPConfig.maxExpPerPlayer();
			
			SplitXPGiveExperienceEvent giveExperienceEvent = new SplitXPGiveExperienceEvent(player, dmgBlock, tmpExp);
			server.getPluginManager().callEvent(giveExperienceEvent);
			// Listeners may cancel the event; then no experience is given and no message is sent.
			if(giveExperienceEvent.isCancelled()) {
				if(SplitXPConfig.debugEnabled()) doDebug("Giving of " + String.valueOf(tmpExp) + " experience points to player " +
						player.getName()	+ " has been canceled by SplitXPGiveExperienceEvent.");
				return;
			}
			
			player.giveExp(tmpExp);
			if(SplitXPConfig.debugEnabled()) doDebug("Player " + player.getName() + " got " + String.valueOf(tmpExp) + " experience points from "
					+ dmgBlock.getType().toString() + ".");
			
			// If player has not disabled the damage messages too, then send a message to player that he got some experience
			if(SplitXPConfig.hasPlayerDamageMessagesEnabled(player.getName())) {
				sendMessage(player, SplitXPMessages.msgSelfGotExperienceFromBlock(tmpExp, dmgBlock));
			}
		}
	}
	
	// Method for giving experience to a player by killing an entity without splitting
	public static void giveExperienceForKillingEntity(Player player, LivingEntity dmgEntity, Integer killExp, Set<Player> damagersInvolved) {
		// Also ignores a share of 0, which splitExperience produces for very small damage parts.
		if(killExp > 0) {
			Integer tmpExp = killExp;

			// Normalize experience amount if it is higher than maximum experience per player value in bukkit configuration
			if(SplitXPConfig.maxExpPerPlayer() > 0 && tmpExp > SplitXPConfig.maxExpPerPlayer()) tmpExp = SplitXPConfig.maxExpPerPlayer();
			
			SplitXPGiveExperienceEvent giveExperienceEvent = new SplitXPGiveExperienceEvent(player, dmgEntity, tmpExp);
			server.getPluginManager().callEvent(giveExperienceEvent);
			if(giveExperienceEvent.isCancelled()) {
				if(SplitXPConfig.debugEnabled()) doDebug("Giving of " + String.valueOf(tmpExp) + " experience points to player " +
						player.getName() + " has been canceled by SplitXPGiveExperienceEvent.");
				return;
			}
			
			player.giveExp(tmpExp);
			
			if(SplitXPConfig.debugEnabled()) doDebug("Player " + player.getName() + " got " + String.valueOf(tmpExp) + " experience points from living entity " + 
					dmgEntity.getType().toString() + ".");
			
			// If player has not disabled the damage messages, send a message that he got experience from an entity
			if(SplitXPConfig.hasPlayerDamageMessagesEnabled(player.getName())) {
				sendMessage(player, SplitXPMessages.msgSelfGotExperienceFromEntity(tmpExp, dmgEntity));
			}

			String tmpMessageToOthers = SplitXPMessages.msgOtherGotExperienceFromEntity(player, tmpExp, dmgEntity);
			
			// If there was more than one player that damaged the mob, send a message to all
			// other damagers that the player got experience points
			if(damagersInvolved.size() > 1) {
				for(Player damagerInvolved : damagersInvolved) {
					if(!player.getName().equals(damagerInvolved.getName())) {
						sendMessage(damagerInvolved, tmpMessageToOthers);
					}
				}
			}			
		}
	}
	
	// Method for getting the damagers names of an entity by given entity UUID if there are any
	public static Set<String> getDamagerNamesOfEntity(UUID entityUUID) {
		if(entityUUID == null) {
			doLog(Level.WARNING, "No entity UUID given for calling getDamagersOfEntity method!");
			return null;
		}
		
		HashMap<String, Integer> entityDamagers = entityDamages.get(entityUUID);
		// The returned set is the live key view of the cached inner map, so removing from it
		// changes the cache.
		Set<String> damagers = entityDamagers != null ? entityDamagers.keySet() : null;
		if(damagers == null || damagers.isEmpty()) {
			doLog(Level.WARNING, "Entity with UUID " + entityUUID.toString() + " does not exist in damage cache or no players damaged" +
					" it while calling method getDamagersOfEntity!");
			return null;
		}
		
		return damagers;
	}
	
	// Method for splitting experience of an entity among the player damagers
	// Returns the experience that has not been spread to players
	public static Integer splitExperience(LivingEntity splitEntity, Integer splitExperienceAmount) {
		if(splitExperienceAmount == null || splitExperienceAmount <= 0) {
			doLog(Level.WARNING, "Experience to split equals or is lower than zero! Splitting aborted.");
			return 0;
		}
		
		if(splitEntity == null) {
			doLog(Level.WARNING, "Given entity for splitting was null! Splitting aborted.");
			return 0;
		}
		
		Integer entityMaxHealth = splitEntity.getMaxHealth();
		if(entityMaxHealth <= 0) {
			doLog(Level.WARNING, "Entities maximum health equals or is lower than zero! Splitting aborted.");
			return 0;
		}
		
		UUID entityUUID = splitEntity.getUniqueId();
		if(entityUUID == null) {
			doLog(Level.WARNING, "Entity hasn't had any Unique ID! Splitting aborted.");
			return 0;
		}
		
		HashMap<String, Integer> damagers = entityDamages.get(entityUUID);
		if(damagers == null || damagers.isEmpty()) {
			doLog(Level.WARNING, "Entity with UUID " + entityUUID.toString() + " doesn't exist in damage cache or no players damaged" +
					" it! Splitting aborted.");
			return splitExperienceAmount;
		}
		
		HashMap<Player, Integer> tmpDamages = new HashMap<Player, Integer>();
		Integer totalDamage = 0;
		
		if(SplitXPConfig.debugEnabled()) {
			doDebug("Splitting " + String.valueOf(splitExperienceAmount) + " experience points of entity " +
					splitEntity.getType().toString() + " with UUID " + entityUUID.toString() + " to " +
					String.valueOf(damagers.size()) + " damagers...");
		}
		
		Iterator<Map.Entry<String, Integer>> damageIterator = damagers.entrySet().iterator();
		if(damageIterator == null) return splitExperienceAmount;
		
		// healthLeft tracks how much of the maximum health is still unclaimed, so the accepted
		// damages can never add up to more than max health.
		Integer healthLeft = entityMaxHealth;
		
		while(damageIterator.hasNext()) {
			Map.Entry<String, Integer> singleDamager = damageIterator.next();
			if(singleDamager == null) continue;
			
			Integer singleDamage = singleDamager.getValue();
			if(singleDamage == null || singleDamage <= 0) continue;
			
			String playerDamagerName = singleDamager.getKey();
			if(playerDamagerName == null) continue;
			
			Player playerDamager = server.getPlayerExact(playerDamagerName);
			// Offline players and players that are not valid damagers are skipped, and their
			// damage does not count toward totalDamage.
			if(playerDamager == null || !SplitXPConfig.isValidDamager(playerDamager)) continue;
			
			// Normalize damage amount if it is higher than maximum allowed damage per player value in bukkit configuration
			if(SplitXPConfig.maxDamagePerPlayer() > 0 && singleDamage > SplitXPConfig.maxDamagePerPlayer()) {
				singleDamage = SplitXPConfig.maxDamagePerPlayer();
			}
			
			// Each part is clamped to the unclaimed health. Example: max health 20, first damager
			// 15, second 10. The second is cut to 5, the total becomes 20 and the loop stops.
			if(singleDamage > healthLeft) {
				singleDamage = healthLeft;
				healthLeft = 0;
			}
			
			tmpDamages.put(playerDamager, singleDamage);
			totalDamage += singleDamage;
			
			// Assigns healthLeft and stops once the whole maximum health is claimed. HashMap order
			// decides who is counted before that point.
			if((healthLeft = entityMaxHealth - totalDamage) <= 0) break;
		}
		
		if(totalDamage <= 0 || tmpDamages.isEmpty()) return splitExperienceAmount;
		
		// If the experience amount should depend only on the amount of damage dealt by valid damagers, or the total
		// calculated damage by valid damagers is higher than the maximum health of the entity, then the total damage
		// needs to be set to the maximum health of the damaged entity.
		if(SplitXPConfig.experienceAmountOnlyDependsOnDamageDealtByPlayers() || totalDamage > entityMaxHealth) totalDamage = entityMaxHealth;

		// The event receives the clamped per-player damages, before any experience is given.
		SplitXPSplitEvent splitEvent = new SplitXPSplitEvent(splitEntity, splitExperienceAmount, tmpDamages);
		server.getPluginManager().callEvent(splitEvent);
		if(splitEvent.isCancelled()) {
			if(SplitXPConfig.debugEnabled()) doDebug("Experience splitting has been cancelled by event.");
			// On cancel the entity keeps its entry in the damage cache.
			return splitExperienceAmount;
		}
		
		Iterator<Map.Entry<Player, Integer>> singleDamageIterator = tmpDamages.entrySet().iterator();
		Set<Player> tmpPlayerKeys = tmpDamages.keySet();
		
		Integer notSplittedRest = splitExperienceAmount;
		
		while(singleDamageIterator.hasNext()) {
			Map.Entry<Player, Integer> singleDamagerEntry = singleDamageIterator.next();
			
			Player playerDamager = singleDamagerEntry.getKey();
			Integer singleDamage = singleDamagerEntry.getValue();
			
			// Share of the experience proportional to the damage dealt
			Integer tmpExp = (int) ((long) singleDamage * splitExperienceAmount / totalDamage);
			// Guards the running rest so the handed-out total never exceeds the amount to split.
			// Rounding remainders stay in notSplittedRest.
			if(tmpExp > notSplittedRest) {
				tmpExp = notSplittedRest;
				notSplittedRest = 0;
			}
			else {
				notSplittedRest -= tmpExp;
			}
			
			giveExperienceForKillingEntity(playerDamager, splitEntity, tmpExp, tmpPlayerKeys);
			
			if(notSplittedRest <= 0) break;
		}
		
		// The entry is removed only after a split that was not cancelled, so the same kill cannot
		// be split twice.
		entityDamages.remove(entityUUID);
		entityDamagesMapModified = true;
		
		return notSplittedRest;
	}
	
	// Method for updating a players last hit by a player damage
	public static void actualizeLastPlayerHit(String playerName) {
		if(playerName != null && !playerName.isEmpty()) lastPlayerHits.put(playerName, System.currentTimeMillis());
	}
	
	// Add a damage part to an entity by a player and return the amount that has been modified if limit was reached before
	public static Integer addEntityDamage(LivingEntity damagedEntity, Player damager, Integer damage) {
		// Returns the damage actually recorded; 0 means nothing was recorded.
		if(damagedEntity == null || damager == null) return 0;
		if(damage <= 0) return 0;
		
		String damagerName = damager.getName();
		if(damagerName == null || damagerName.isEmpty()) return 0;
		
		// Record the player that dealed some damage to battle list if at least one ( any ) damage > 0 was dealt ( no matter on who ).
		actualizeLastPlayerHit(damagerName);
		
		Integer entityHealth = damagedEntity.getHealth();
		Integer entityMaxHealth = damagedEntity.getMaxHealth();
		
		// If entity is not enabled for experience splitting or damager is not valid  or entity is not alive, the damage doesn't need to be recorded
		if(!SplitXPConfig.isEnabled(damagedEntity) || !SplitXPConfig.isValidDamager(damager) || entityHealth <= 0) {
			return 0;
		}
		
		UUID entityUUID = damagedEntity.getUniqueId();
		if(entityUUID == null) return 0;
		
		// Abort if damager is the same as the entity
		if(entityUUID.equals(damager.getUniqueId())) return 0;
		
		Integer damageDealt = damage;
		
		// There cannot be more damage as the current health of the entity, if damage is more then the current health, this damage needs to be normalized to the current health
		if(damageDealt > entityHealth) {
			if(SplitXPConfig.debugEnabled()) {
				doDebug("More damage than entities health left ( " + String.valueOf(damage) + " / " + String.valueOf(entityHealth)
						+ " ) would be caused by player " + damagerName
						+ " to entity " + damagedEntity.getType().toString() + " (UUID " + entityUUID.toString() + ")! Normalized.");
			}
			damageDealt = entityHealth;
		}
		
		// Normalize damage amount if it is higher than maximum allowed damage per hit value in bukkit configuration
		if(SplitXPConfig.maxDamagePerHit() > 0 && damageDealt > SplitXPConfig.maxDamagePerHit()) {
			damageDealt = SplitXPConfig.maxDamagePerHit();
		}
		
		HashMap<String, Integer> damagers = entityDamages.get(entityUUID);
		
		// Check if there have been dealed too much damage to an entity already and reduce damage if necessary
		if(damagers != null) {
			if(!damagers.isEmpty()) {
				Integer damageSum = 0;
			
				for(Integer damageValue : damagers.values()) {
					damageSum += damageValue;
				}
				
				if(damageSum > 0) {
					if(SplitXPConfig.debugEnabled()) {
						doDebug("Player " + damagerName + " seems to have caused " + String.valueOf(damage)
								+ " damage to entity " + damagedEntity.getType().toString() + " (UUID " + damagedEntity.getUniqueId().toString() + ")."
								+ " Total damage dealt to this entity by valid damagers: " + String.valueOf(damageSum));
					}
					
					// Example: max health 20, recorded sum 18, hit 5. overLimit is 3, so only 2 is
					// recorded. When the sum already reaches max health the hit is dropped.
					Integer overLimit = damageDealt + damageSum - entityMaxHealth;
					if(overLimit > 0) {
						damageDealt -= overLimit;
						if(damageDealt <= 0) {
							if(SplitXPConfig.debugEnabled()) {
								doDebug("Error while adding " + String.valueOf(damage) + " damage caused by player " + damagerName
										+ " to entity " + damagedEntity.getType().toString() + " (UUID " + damagedEntity.getUniqueId().toString() + ")."
										+ " Total damage dealt would be +" + String.valueOf(overLimit) 
										+ " more than entities maximum health!" + " Cancelled.");
							}
							return 0;
						}
					}
				}
			}
			
			Integer addDamage = damagers.get(damagerName);
			
			// A missing or non-positive earlier value is replaced rather than added to.
			if(addDamage != null && addDamage > 0) {
				damagers.put(damagerName, damageDealt + addDamage);
			}
			else {
				damagers.put(damagerName, damageDealt);
			}
		}
		else {
			damagers = new HashMap<String, Integer>();
			damagers.put(damagerName, damageDealt);
			// First damage to this entity creates its damager map.
			entityDamages.put(entityUUID, damagers);
		}
		
		entityDamagesMapModified = true;
		
		return damageDealt;
	}
	
	// Method for removing a player by name from the last player hits cache
	public static void removeFromLastPlayerHits(String playerName) {
		if(playerName == null || playerName.isEmpty() || lastPlayerHits.isEmpty()) return;
		
		if(SplitXPConfig.debugEnabled()) doDebug("Removing player " + playerName + " from entity damages cache ...");
		// remove returns the old value, so one lookup both deletes and tells whether the player
		// was present.
		if(lastPlayerHits.remove(playerName) != null) {
			if(SplitXPConfig.debugEnabled()) doDebug("Successfully removed " + playerName + " from last player hits cache.");
		}
		else if(SplitXPConfig.debugEnabled()) {
			doDebug("Player " + playerName + " was not in last player hits cache.");
		}
	}
	
	// Overload for removing a player from last player hits cache
	public static void removeFromLastPlayerHits(Player player) {
		if(player != null) removeFromLastPlayerHits(player.getName());
	}
	
	// Method for removing an entity completely from entity damages cache
	public static void removeEntityFromEntityDamages(UUID entityUUID) {
		if(entityUUID == null || entityDamages.isEmpty()) return;
		
		if(SplitXPConfig.debugEnabled()) doDebug("Removing entity with UUID " + entityUUID.toString() + " from entity damages cache...");
		if(entityDamages.remove(entityUUID) != null) {
			if(SplitXPConfig.debugEnabled()) doDebug("Successfully removed entity with UUID " + String.valueOf(entityUUID) + 
					" from entity damages cache.");
			// The save flag is set only when something was actually removed.
			entityDamagesMapModified = true;
		}
	}
	
	// Method for removing a list of entities completely from cache by a list of entity UUIDs
	public static void removeEntitiesFromCache(List<UUID> entityUUIDs) {
		if(entityDamages.isEmpty() || entityUUIDs.isEmpty()) return;
		
		if(SplitXPConfig.debugEnabled()) doDebug("Removing " + String.valueOf(entityUUIDs.size()) + " entities from entity damages cache...");
		
		try {
			Iterator<UUID> entityCleanupIterator = entityUUIDs.iterator();
			while(entityCleanupIterator.hasNext()) if(entityDamages.remove(entityCleanupIterator.next()) != null) entityDamagesMapModified = true;

			if(SplitXPConfig.debugEnabled()) doDebug("Successfully removed " + String.valueOf(entityUUIDs.size()) + 
					" entities from entity damages cache.");
		}
		catch(Exception e) {
			doLog(Level.SEVERE, "Iteration error while cleaning up entity->playername->damage mappings: " + e.getMessage());
		}
	}
	
	// Method for removing a player from every entity damagers list by player name
	public static void removePlayerFromEntityDamagers(String playerName) {
		if(playerName == null || playerName.isEmpty() || entityDamages.isEmpty()) return;
		
		if(SplitXPConfig.debugEnabled()) doDebug("Removing player " + playerName + " from entity damagers cache...");
		try {
			Iterator<HashMap<String, Integer>> entityDamagesIterator = entityDamages.values().iterator();
			while(entityDamagesIterator.hasNext()) {
				HashMap<String, Integer> entityDamagers = entityDamagesIterator.next();
				
				Iterator<Map.Entry<String, Integer>> entityDamagersIterator = entityDamagers.entrySet().iterator();
				while(entityDamagersIterator.hasNext()) {
					Map.Entry<String, Integer> entityDamager = entityDamagersIterator.next();
					// Entries go through the iterator so the maps can be changed during iteration.
					if(playerName.equals(entityDamager.getKey())) {
						entityDamagersIterator.remove();
						entityDamagesMapModified = true;
					}
				}
				
				// Entities left with no damagers are dropped so empty maps do not stay in the
				// cache or the file.
				if(entityDamagers.isEmpty()) {
					entityDamagesIterator.remove();
					entityDamagesMapModified = true;
				}
			}
			
			if(SplitXPConfig.debugEnabled()) doDebug("Successfully removed player " + playerName + " from entity damagers cache.");
		}
		catch(Exception e) {
			doLog(Level.SEVERE, "Iteration error while removing player from" +
					" entity->player->damage mappings: " + e.getMessage());
		}
	}
	
	// Method for removing a player completely from every cache
	public static void removePlayer(Player player) {
		if(player != null) {
			removeFromLastPlayerHits(player);
			// A player is cleared both as a damaged entity (keyed by UUID) and as a damager (keyed
			// by name).
			removeEntityFromEntityDamages(player.getUniqueId());
			removePlayerFromEntityDamagers(player.getName());
		}
	}
	
	// Method for removing an entity completely from entity damages cache by an entity, but also for removing the player
	// completely from every cache if the entity is a player
	public static void removeEntity(LivingEntity entity) {
		if(entity != null) {
			if(entity instanceof Player) {
				removePlayer((Player)entity);
			}
			else {
				removeEntityFromEntityDamages(entity.getUniqueId());
			}
		}
	}
	
	// Method for penalizing a player: his experience can be split among the players that damaged him
	// and his inventory can be cleared.
	public static void penalizePlayer(Player player) {
		if(player == null) return;
		
		String playerName = player.getName();
		if(SplitXPConfig.debugEnabled()) doDebug("Penalty splitting experience from player " + playerName);

		Boolean lostExp = false;
		Boolean lostItems = false;
		Integer totalExperience = player.getTotalExperience();
		
		if(SplitXPConfig.battlePenaltySplitExp() && totalExperience > 0) {
			// Clear experience points of player while splitting experience
			player.setLevel(0);
			player.setTotalExperience(0);
			// Any unsplit rest returned here is not given back to the player.
			splitExperience(player, totalExperience);					
			lostExp = true;
		}
		
		// Check if inventory should be cleaned up if a player dies in a battle
		if(SplitXPConfig.battlePenaltyClearInventory() && player.getInventory().getSize() > 0) {
			player.getInventory().clear();
			lostItems = true;
		}
		
		if(lostExp || lostItems) {
			if(SplitXPConfig.broadcastMessages()) {
				// Messages report the experience held before the split, not what the damagers
				// actually received.
				broadcastMessage(SplitXPMessages.msgPenaltyBroadcast(player, totalExperience, lostItems), playerName);
			}
			sendMessage(player, SplitXPMessages.msgPenaltySelf(totalExperience, lostItems));
		}
	}
	
	// Method for cleaning up the last player hits cache
	public static void cleanUpLastPlayerHits() {
		if(lastPlayerHits.isEmpty()) return;
		if(SplitXPConfig.debugEnabled()) doDebug("Cleaning up last player hits cache...");
		try {
			Iterator<Map.Entry<String, Long>> lastPlayerHitsIterator = lastPlayerHits.entrySet().iterator();
			if(lastPlayerHitsIterator == null) return;
	
			// Short is used only for the debug count of removed entries.
			Short numRemoved = 0;
			
			while(lastPlayerHitsIterator.hasNext()) {
				Map.Entry<String, Long> lastPlayerHit = lastPlayerHitsIterator.next();
				if(lastPlayerHit == null) break;
				
				String playerName = lastPlayerHit.getKey();
				if(playerName == null || playerName.isEmpty()) break;
	
				Player player = server.getPlayerExact(playerName);
				
				// Remove player from map if he wasn't found, isn't online, is dead or has health or max health equals or lower than zero
				if(player == null || !player.isOnline() || player.isDead() || player.getHealth() <= 0 || player.getMaxHealth() <= 0) {
					lastPlayerHitsIterator.remove();
					numRemoved++;
					if(SplitXPConfig.debugEnabled()) doDebug("Removed invalid player " + playerName + " from last hits cache (total " + String.valueOf(numRemoved) + " removed).");
				}
				else {
					// Compared in whole seconds, the same way inBattle does.
					Long timeDiff = (System.currentTimeMillis() - lastPlayerHit.getValue()) / 1000;
					// Last player hit is longer ago than battle timeout, remove player with his hit time from map
					if(timeDiff > SplitXPConfig.battleTimeOut()) {
						lastPlayerHitsIterator.remove();
						numRemoved++;
						if(SplitXPConfig.debugEnabled()) doDebug("Removed player " + playerName + " from last hits cache because the timeout was over (total " + String.valueOf(numRemoved) + " removed).");
					}
				}
			}
			
			if(SplitXPConfig.debugEnabled()) doDebug("Last player hits cache cleanup done.");
		}
		catch(Exception e) {
			doLog(Level.SEVERE, "Iteration error while cleaning up" +
					" playername->lasthittime mappings: " + e.getMessage());
		}
	}
	
	// Method for clearing the entity damage cache
	public static void clearEntityDamages() {
		entityDamages.clear();
	}
	
	// Method for clearing all data
	public static void clearAll() {
		entityDamages.clear();
		lastPlayerHits.clear();
	}
	
	// Command executor for /sxp command
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Everything is handled under the "sxp" command name, with the first argument choosing the
		// action.
		if(!cmd.getName().equalsIgnoreCase("sxp")) return false;
		if(args.length < 1) return false;
		
		String cmdSwitch = args[0].toLowerCase();

		// All players can get information about this plugin
		if(cmdSwitch.equals("info")) {
			sendMessage(sender, "SplitXP is a fair experience splitting plugin developed by PluginAuthor (http://plugins.example)." +
					" It has many other features besides its main fair experience splitting feature." +
					" This server is currently running the Version " + descr.getVersion() + " of SplitXP.");
			return true;
		}
		
		// Check and if enabled toggle players specific damage messages
		// All users with this plugin have this feature available
		if(cmdSwitch.equals("msg")) {
			if(!(sender instanceof Player)) {
				sendMessage(sender, "This command only can be executed by players!");
				return true;
			}
			if(args.length < 2) return false;
			Player player = (Player)sender;
			String stateValue = args[1].toLowerCase();
			if(stateValue.equals("off")) {
				SplitXPConfig.togglePlayerDamageMessages(player, false);
				return true;
			}
			else if(stateValue.equals("on")) {
				SplitXPConfig.togglePlayerDamageMessages(player, true);
				return true;
			}
			return false;
		}
		
		// Change players language
		if(cmdSwitch.equals("lang")) {
			if(!(sender instanceof Player)) {
				sendMessage(sender, "This command only can be executed by players!");
				return true;
			}
			if(args.length < 2) return false;
			Player player = (Player)sender;
			String lang = args[1].toLowerCase();
			
			sendMessage(player, "PER PLAYER LANGUAGE FEATURE NOT READY YET.");			
			
			
			if(SplitXPConfig.hasLanguageAllMessageKeys(lang)) {
				sendMessage(player, "It is possible to change the language to " + lang + " because it has all message keys translated.");
			}
			else {
				sendMessage(player, "It isn't possible to change the language to " + lang + " because not all message keys are translated to this language!");
			}
			
			return true;
		}
		
		// Check if the sender has the rights to execute the following commands
		if(!SplitXPConfig.hasRight(sender)) {
			sendMessage(sender, SplitXPMessages.msgNoPermission());
			sendToOPs(sender.getName() + " tried to execute a command without having the permission to do so!");
			return true;
		}
		
		// If yes, let him pass to this part of command processing
		
		// Reload configuration from file to bukkit
		if(cmdSwitch.equals("reload")) {
			SplitXPConfig.reload(sender);
			return true;
		}
		
		// Disable SplitXP
		if(cmdSwitch.equals("off")) {
			SplitXPConfig.setSxpState(sender, false);
			return true;
		}
		
		// Enable SplitXP
		if(cmdSwitch.equals("on")) {
			SplitXPConfig.setSxpState(sender, true);
			return true;
		}
		
		// Display some info about this plugin
		if(cmdSwitch.equals("di")) {
			sendMessage(sender, "This is " + descr.getName() + " version " + String.valueOf(descr.getVersion()) + ". Enabled: " + SplitXPConfig.isEnabledAtAll().toString().toUpperCase() + ". Entity-Player-Damage mappings count: " +
					String.valueOf(entityDamages.size()) + ". Player last hit entries: " + String.valueOf(lastPlayerHits.size()) + ".");
			return true;
		}
		
		// Start clean up of caches
		if(cmdSwitch.equals("clean")) {
			startEdCleanUpThread();
			cleanUpLastPlayerHits();
			sendMessage(sender, "Caches are cleaner now.");
			return true;
		}
		
		// Clear all caches belonged to this plugin
		if(cmdSwitch.equals("clear")) {
			// Cleared before saving, so the empty map overwrites the stored mappings.
			clearAll();
			saveEntityDamages();
			sendMessage(sender, "All caches have been cleared.");
			return true;
		}
		
		// Set configuration options
		if(cmdSwitch.equals("set")) {
			if(args.length < 3) return false;
			
			String configOption = args[1].toLowerCase();
			
			Boolean permanent;
			String configValue;
			
			// With "permanent" as the second argument the value moves to the fourth, so "set debug
			// permanent on" needs four arguments.
			if(args[2].equalsIgnoreCase("permanent")) {
				permanent = true;
				if(args.length < 4) return false;
				configValue = args[3].toLowerCase();
			}
			else {
				permanent = false;
				configValue = args[2].toLowerCase();
			}
			
			if(configOption.equals("debug")) {
				// Any value other than "on" turns debug off.
				if(configValue.equals("on")) {
					SplitXPConfig.setDebug(sender, true, permanent);
				}
				else {
					SplitXPConfig.setDebug(sender, false, permanent);
				}
				return true;
			}
			
			if(configOption.equals("maxexp")) {
				// The regex allows digits only, so negative values and signs are refused before
				// parsing.
				if(configValue.matches("\\d+")) {
					Integer maxexp = getNumberOrZero(configValue);
					if(maxexp > 0) {
						SplitXPConfig.setPlayersMaxExperience(sender, maxexp, permanent);
					}
					else {
						sender.sendMessage("Maximum experience has to be greater than zero!");
					}
				}
				else {
					sender.sendMessage("Configuration value has to be a valid integer number!");
				}
				return true;
			}
			
			if(configOption.startsWith("lang")) {
				SplitXPConfig.setLanguage(sender, configValue, permanent);
				return true;	
			}
			
			if(configOption.equals("battletimeout")) {
				if(configValue.matches("\\d+")) {
					Integer bto = getNumberOrZero(configValue);
					if(bto >= 0) {
						SplitXPConfig.setBattleTimeOut(sender, bto, permanent);
					}
					else {
						sender.sendMessage("Maximum battle timeout has to be greater than or equal zero!");
					}
				}
				else {
					sender.sendMessage("Configuration value has to be a valid integer number!");
				}
				return true;
			}
			
			// Dotted keys under these four sections are passed on to the config unchecked here.
			if(configOption.startsWith("main.") || configOption.startsWith("split.") ||
					configOption.startsWith("battle.") || configOption.startsWith("messages.")) {
				SplitXPConfig.setConfigOption(sender, configOption, configValue, permanent, true);
				return true;
			}
			
		}

		// Unknown switches, and "set" with an unknown option, return false.
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Finalize garbage collected instance
			startEdCleanUpThread();
			cleanUpLastPlayerHits();
		}
		finally {
			super.finalize();
		}
	}

}
