package de.renvalio.Jakky89.SplitXP;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Settings of config.yml, read straight from the configuration that Bukkit holds, under main., split., battle. and
 * messages.; the setters behind /sxp; and the players' own damage message choices, kept in players.yml.
 */
public class SplitXPConfig {
	
	// Players' damage message choices by player name
	private static YamlConfiguration playerStates;
	
	// Writes the default config.yml into the plug-in folder if there is none and loads it
	public SplitXPConfig() {
		SplitXP.getSxpJavaPlugin().saveDefaultConfig();
		SplitXP.reloadSxpConfiguration();
	}
	
	// Getter for the loaded configuration
	private static FileConfiguration config() {
		return SplitXP.getSxpConfiguration();
	}
	
	// Returns true if debug messages are logged
	public static Boolean debugEnabled() {
		return config().getBoolean("main.debug");
	}
	
	// Returns true if SplitXP is enabled at all
	public static Boolean isEnabledAtAll() {
		return config().getBoolean("main.enabled");
	}
	
	// Number of cache entries above which the repeating task cleans the caches up, 0 for never
	public static Integer cleanUpTaskMinEntries() {
		return config().getInt("main.cleanupminentries");
	}
	
	// Returns true if the experience of the entity is split: SplitXP is enabled and splitting is on for players or mobs
	public static Boolean isEnabled(LivingEntity entity) {
		return isEnabledAtAll() && config().getBoolean(entity instanceof Player ? "split.players" : "split.mobs");
	}
	
	// Returns true if block experience goes straight to the miner
	public static Boolean blockExperienceEnabled() {
		return config().getBoolean("split.blocks");
	}
	
	// Most experience a player gets at once, 0 for no limit
	public static Integer maxExpPerPlayer() {
		return config().getInt("split.maxexpperplayer");
	}
	
	// Most damage that counts for one player when splitting, 0 for no limit
	public static Integer maxDamagePerPlayer() {
		return config().getInt("split.maxdamageperplayer");
	}
	
	// Most damage that counts for one hit, 0 for no limit
	public static Integer maxDamagePerHit() {
		return config().getInt("split.maxdamageperhit");
	}
	
	// Returns true if players get only the share of the experience that their damage is of the maximum health
	public static Boolean experienceAmountOnlyDependsOnDamageDealtByPlayers() {
		return config().getBoolean("split.onlydamagebyplayers");
	}
	
	// Returns true if players who hit something are kept in battle
	public static Boolean battleEnabled() {
		return config().getBoolean("battle.enabled");
	}
	
	// Seconds a player stays in battle after his last hit
	public static Integer battleTimeOut() {
		return config().getInt("battle.timeout");
	}
	
	// Returns true if players with the right are spared the battle restrictions
	public static Boolean battleRestrictionsExcludePermitted() {
		return config().getBoolean("battle.excludepermitted");
	}
	
	// Highest health at which a player who quits in battle is penalized
	public static Integer battlePenaltyMaxHealth() {
		return config().getInt("battle.penaltymaxhealth");
	}
	
	// Returns true if a penalized player's experience is split among his damagers
	public static Boolean battlePenaltySplitExp() {
		return config().getBoolean("battle.penaltysplitexp");
	}
	
	// Returns true if a penalized player's inventory is cleared
	public static Boolean battlePenaltyClearInventory() {
		return config().getBoolean("battle.penaltyclearinventory");
	}
	
	// Returns true if penalties are broadcast
	public static Boolean broadcastMessages() {
		return config().getBoolean("messages.broadcast");
	}
	
	// Returns true if the sender has the right to the admin commands; an operator has every permission
	public static Boolean hasRight(CommandSender cs) {
		return cs.hasPermission("splitxp.admin");
	}
	
	// Returns true if the player can get a share: he is online and not dead
	public static Boolean isValidDamager(Player player) {
		return player.isOnline() && !player.isDead();
	}
	
	// The file of the players' damage message choices in the plug-in folder
	private static File playerStatesFile() {
		return new File(SplitXP.getSxpDataFolder(), "players.yml");
	}
	
	// Loads the players' damage message choices from players.yml
	public static void loadPlayersDamageMessageStates() {
		playerStates = YamlConfiguration.loadConfiguration(playerStatesFile());
	}
	
	// Returns true if the player has ever chosen his damage messages
	public static Boolean hasPlayerChosenDamageMessages(String playerName) {
		return playerStates.contains(playerName);
	}
	
	// Returns true if the player gets damage messages; they are on until he switches them off
	public static Boolean hasPlayerDamageMessagesEnabled(String playerName) {
		return !playerStates.contains(playerName) || playerStates.getBoolean(playerName);
	}
	
	// Switches a player's damage messages on or off, keeps the choice in players.yml and ends his hints
	public static void togglePlayerDamageMessages(Player player, Boolean enabled) {
		playerStates.set(player.getName(), enabled);
		SplitXP.removePlayerFromHintCountdowns(player.getName());
		try {
			playerStates.save(playerStatesFile());
		}
		catch(IOException e) {
			SplitXP.doLog(Level.WARNING, "Players damage message states could not be saved: " + e.getMessage());
		}
		SplitXP.sendMessage(player, "Your experience messages are " + (enabled ? "on" : "off") + " now.");
	}
	
	// Returns true if the language has a text for every message key; English is built in
	public static Boolean hasLanguageAllMessageKeys(String lang) {
		if(lang.equals("en")) return true;
		for(String key : SplitXPMessages.ENGLISH.keySet()) {
			if(config().getString("messages." + lang + "." + key) == null) return false;
		}
		return true;
	}
	
	// Rereads config.yml
	public static void reload(CommandSender cs) {
		SplitXP.reloadSxpConfiguration();
		SplitXP.sendMessage(cs, "Configuration reloaded from config.yml.");
	}
	
	// Tells how long a change lasts
	private static String lasting(Boolean permanent) {
		return permanent ? " and saved to config.yml." : " until reload or restart.";
	}
	
	// Switches SplitXP on or off until reload or restart
	public static void setSxpState(CommandSender cs, Boolean enabled) {
		if(setConfigOption(cs, "main.enabled", enabled.toString(), false, false)) {
			SplitXP.sendMessage(cs, "SplitXP is " + (enabled ? "enabled" : "disabled") + lasting(false));
		}
	}
	
	// Switches debug messages on or off
	public static void setDebug(CommandSender cs, Boolean enabled, Boolean permanent) {
		if(setConfigOption(cs, "main.debug", enabled.toString(), permanent, false)) {
			SplitXP.sendMessage(cs, "Debug messages are " + (enabled ? "on" : "off") + lasting(permanent));
		}
	}
	
	// Sets the most experience a player gets at once
	public static void setPlayersMaxExperience(CommandSender cs, Integer maxExp, Boolean permanent) {
		if(setConfigOption(cs, "split.maxexpperplayer", maxExp.toString(), permanent, false)) {
			SplitXP.sendMessage(cs, "Players get at most " + maxExp + " experience points at once" + lasting(permanent));
		}
	}
	
	// Sets the language of the messages if it has every message key
	public static void setLanguage(CommandSender cs, String lang, Boolean permanent) {
		if(!hasLanguageAllMessageKeys(lang)) {
			SplitXP.sendMessage(cs, "The language " + lang + " can't be set because not all message keys are translated to it!");
		}
		else if(setConfigOption(cs, "main.language", lang, permanent, false)) {
			SplitXP.sendMessage(cs, "The language is " + lang + lasting(permanent));
		}
	}
	
	// Sets the seconds a player stays in battle after his last hit
	public static void setBattleTimeOut(CommandSender cs, Integer seconds, Boolean permanent) {
		if(setConfigOption(cs, "battle.timeout", seconds.toString(), permanent, false)) {
			SplitXP.sendMessage(cs, "Players stay in battle " + seconds + " seconds after their last hit" + lasting(permanent));
		}
	}
	
	// Sets an option that config.yml holds to a value of the same kind, saves config.yml if permanent and says so if
	// verbose; returns false and tells why if the option is unknown or the value doesn't fit
	public static Boolean setConfigOption(CommandSender cs, String key, String value, Boolean permanent, Boolean verbose) {
		Object oldValue = config().get(key);
		Object newValue = null;
		if(oldValue == null) {
			SplitXP.sendMessage(cs, "There is no configuration option " + key + "!");
			return false;
		}
		if(oldValue instanceof Boolean) {
			if(value.equals("on") || value.equals("true")) newValue = true;
			else if(value.equals("off") || value.equals("false")) newValue = false;
		}
		else if(oldValue instanceof Integer) {
			if(value.matches("-?\\d+")) newValue = SplitXP.getNumberOrZero(value);
		}
		else if(oldValue instanceof String) {
			newValue = value;
		}
		if(newValue == null) {
			SplitXP.sendMessage(cs, "The value " + value + " doesn't fit the configuration option " + key + "!");
			return false;
		}
		config().set(key, newValue);
		if(permanent) SplitXP.saveSxpConfiguration();
		if(verbose) SplitXP.sendMessage(cs, "The configuration option " + key + " is " + newValue + lasting(permanent));
		return true;
	}
}
