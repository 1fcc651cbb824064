// Stand-in for the server: loads the plug-in that plugin.yml names, enables it, runs console lines until "stop"
// or the end of input, then disables it. The README lists the console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {
	
	// Where the server prints
	private final PrintStream out;
	
	// The plug-in and its plugin.yml
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;
	
	// Living mobs by spawn id, and the experience each drops
	private final Map<String, LivingEntity> mobs = new HashMap<String, LivingEntity>();
	private final Map<String, Integer> mobExp = new HashMap<String, Integer>();
	
	// The console: an operator that prints what it is sent
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}
		public void sendMessage(String msg) {
			out.println(msg);
		}
		public boolean hasPermission(String permission) {
			return true;
		}
	};
	
	// Loads the plug-in that plugin.yml names, hands it this server, its description and its folder in the plug-ins
	// folder, and enables it
	public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		description = new PluginDescriptionFile(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}
	
	// Runs the server on this machine's console, with the plug-ins folder under the working directory
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if(line.trim().isEmpty()) continue;
			System.out.println("> " + line.trim());
			server.run(line);
		}
		server.stop();
	}
	
	// Disables the plug-in
	public void stop() {
		plugin.onDisable();
	}
	
	// Runs the delayed tasks and then one console line, telling what is wrong with a line that can't be run
	public void run(String line) {
		getScheduler().runDelayedTasks();
		line = line.trim();
		String[] words = line.split("\\s+");
		try {
			if(words[0].startsWith("/")) command(console, line);
			else if(words[0].equals("as")) command((Player)entity(words[1]), line.split("\\s+", 3)[2]);
			else if(words[0].equals("join")) join(words[1], words.length > 2 && words[2].equals("op"));
			else if(words[0].equals("quit")) quit((Player)entity(words[1]));
			else if(words[0].equals("spawn")) spawn(words[1], EntityType.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			else if(words[0].equals("hit")) hit((Player)entity(words[1]), words[2], Integer.parseInt(words[3]));
			else if(words[0].equals("break")) breakBlock((Player)entity(words[1]), Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3]));
			else if(words[0].equals("tp")) teleport((Player)entity(words[1]));
			else if(words[0].equals("tick")) for(int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) getScheduler().tick();
			else if(words[0].equals("players")) for(Player player : getOnlinePlayers()) out.println(player.getName() + ": health " + player.getHealth() + "/" +
					player.getMaxHealth() + ", experience " + player.getTotalExperience() + ", level " + player.getLevel() + ", items " + player.getInventory());
			else out.println("Unknown console line. Lines: join NAME [op], quit NAME, spawn ID TYPE HEALTH EXP, hit PLAYER TARGET DAMAGE," +
					" break PLAYER MATERIAL EXP, tp PLAYER, tick [N], players, as PLAYER /COMMAND, /COMMAND, stop");
		}
		catch(RuntimeException e) {
			out.println("Cannot run \"" + line + "\": " + e);
		}
	}
	
	// Online player or living mob of this name or spawn id
	private LivingEntity entity(String name) {
		LivingEntity entity = players.containsKey(name) ? players.get(name) : mobs.get(name);
		if(entity == null) throw new IllegalArgumentException("no player or mob " + name);
		return entity;
	}
	
	// Hands an event to the listeners
	private void call(Event event) {
		getPluginManager().callEvent(event);
	}
	
	// Runs a command of the plug-in's for a sender; when the plug-in answers false the sender gets the usage
	private void command(CommandSender sender, String text) {
		String[] words = text.substring(1).split("\\s+");
		Map<String, Object> settings = description.getCommands().get(words[0].toLowerCase());
		if(settings == null) {
			sender.sendMessage("Unknown command.");
		}
		else if(!((CommandExecutor)plugin).onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(String.valueOf(settings.get("usage")).replace("<command>", words[0]));
		}
	}
	
	// A player joins, with a unique id from his name
	private void join(String name, Boolean op) {
		Player player = new Player(name, op, out);
		players.put(name, player);
		world.getLivingEntities().add(player);
		call(new PlayerJoinEvent(player));
		out.println(name + " joined");
	}
	
	// A player quits, still online while the quit is handled
	private void quit(Player player) {
		call(new PlayerQuitEvent(player));
		player.setOnline(false);
		players.remove(player.getName());
		world.getLivingEntities().remove(player);
		out.println(player.getName() + " quit");
	}
	
	// A mob spawns, with a unique id from its spawn id
	private void spawn(String id, EntityType type, Integer health, Integer exp) {
		LivingEntity mob = new LivingEntity(UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)), type, health);
		mobs.put(id, mob);
		mobExp.put(id, exp);
		world.getLivingEntities().add(mob);
		out.println(id + " spawned");
	}
	
	// A player damages a player or mob, which dies at 0 health and drops its experience: a player all his own
	private void hit(Player damager, String target, Integer damage) {
		LivingEntity victim = entity(target);
		if(victim.isDead()) throw new IllegalArgumentException(target + " is dead");
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, damage);
		call(event);
		if(event.isCancelled()) {
			out.println("The hit was cancelled");
			return;
		}
		victim.setHealth(victim.getHealth() - damage);
		out.println(target + " has " + victim.getHealth() + " health left");
		if(!victim.isDead()) return;
		EntityDeathEvent death;
		if(victim instanceof Player) {
			death = new PlayerDeathEvent((Player)victim, ((Player)victim).getTotalExperience());
			((Player)victim).setTotalExperience(0);
			((Player)victim).setLevel(0);
		}
		else {
			death = new EntityDeathEvent(victim, mobExp.remove(target));
			mobs.remove(target);
			world.getLivingEntities().remove(victim);
		}
		call(death);
		out.println(target + " died and drops " + death.getDroppedExp() + " experience");
	}
	
	// A player breaks a block, which drops its experience, and picks its item up
	private void breakBlock(Player player, Material material, Integer exp) {
		BlockBreakEvent event = new BlockBreakEvent(new Block(material), player, exp);
		call(event);
		player.getInventory().addItem(material);
		out.println(material + " drops " + event.getExpToDrop() + " experience");
	}
	
	// A player teleports unless a listener cancels it
	private void teleport(Player player) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(player);
		call(event);
		out.println(event.isCancelled() ? "The teleport of " + player.getName() + " was cancelled" : player.getName() + " teleported");
	}
}
