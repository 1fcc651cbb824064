package de.renvalio.Jakky89.SplitXP;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * The texts that players get, by key. English is built in; another language's texts stand in config.yml under
 * messages.LANGUAGE.KEY, and main.language chooses the language. A key that the language lacks falls back to English.
 */
public class SplitXPMessages {
	
	// Built in English texts by key
	static final Map<String, String> ENGLISH = new LinkedHashMap<String, String>();
	
	static {
		ENGLISH.put("nopermission", "You don't have the permission to do this!");
		ENGLISH.put("togglehint", "You get a message for every experience you gain. Type /sxp msg off to stop them or /sxp msg on to keep them.");
		ENGLISH.put("teleportblocked", "You can't teleport while you are in battle!");
		ENGLISH.put("selfblock", "You got %1$s experience points from %2$s.");
		ENGLISH.put("selfentity", "You got %1$s experience points for %2$s.");
		ENGLISH.put("otherentity", "%1$s got %2$s experience points for %3$s.");
		ENGLISH.put("penaltybroadcast", "%1$s left in battle and lost %2$s experience points!");
		ENGLISH.put("penaltybroadcastitems", "%1$s left in battle and lost %2$s experience points and all items!");
		ENGLISH.put("penaltyself", "You left in battle and lost %1$s experience points!");
		ENGLISH.put("penaltyselfitems", "You left in battle and lost %1$s experience points and all items!");
	}
	
	// Returns the text of a key in the configured language with the given values filled in
	private static String text(String key, Object... values) {
		String text = SplitXP.getSxpConfiguration().getString("messages." + SplitXP.getSxpConfiguration().getString("main.language") + "." + key);
		return String.format(text != null ? text : ENGLISH.get(key), values);
	}
	
	// Returns the name a message gives a kind of block or mob, such as "diamond ore"
	private static String kind(Object type) {
		return type.toString().toLowerCase().replace('_', ' ');
	}
	
	// Returns the name a message gives an entity: a player's name or the kind of a mob
	private static String name(LivingEntity entity) {
		if(entity instanceof Player) return ((Player)entity).getName();
		return kind(entity.getType());
	}
	
	// Returns true if a message has text to send
	public static Boolean isValidMessage(String msg) {
		return msg != null && !msg.isEmpty();
	}
	
	// Message for a player without the right to a command
	public static String msgNoPermission() {
		return text("nopermission");
	}
	
	// Hint how a player can switch his damage messages off or on
	public static String msgBattleDamageMessagesToggleHint() {
		return text("togglehint");
	}
	
	// Message for a player in battle who tries to teleport
	public static String msgBattleTeleportBlocked() {
		return text("teleportblocked");
	}
	
	// Message for a player who got experience from a block
	public static String msgSelfGotExperienceFromBlock(Integer exp, Block block) {
		return text("selfblock", exp, kind(block.getType()));
	}
	
	// Message for a player who got experience from a killed entity
	public static String msgSelfGotExperienceFromEntity(Integer exp, LivingEntity entity) {
		return text("selfentity", exp, name(entity));
	}
	
	// Message for the other damagers that a player got experience from a killed entity
	public static String msgOtherGotExperienceFromEntity(Player player, Integer exp, LivingEntity entity) {
		return text("otherentity", player.getName(), exp, name(entity));
	}
	
	// Message for everybody that a player was penalized
	public static String msgPenaltyBroadcast(Player player, Integer exp, Boolean lostItems) {
		return text(lostItems ? "penaltybroadcastitems" : "penaltybroadcast", player.getName(), exp);
	}
	
	// Message for a player that he was penalized
	public static String msgPenaltySelf(Integer exp, Boolean lostItems) {
		return text(lostItems ? "penaltyselfitems" : "penaltyself", exp);
	}
}
