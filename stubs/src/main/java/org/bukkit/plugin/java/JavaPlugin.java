// Stand-in for the Bukkit API: a plug-in's main class, with its server, description, folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
	
	// What the server hands the plug-in
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	
	// Loaded config.yml
	private FileConfiguration config;
	
	// Hands the plug-in its server, description and folder before it is enabled
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}
	
	// Called when the plug-in is enabled
	public void onEnable() {
	}
	
	// Called when the plug-in is disabled
	public void onDisable() {
	}
	
	// Getter for the server
	public Server getServer() {
		return server;
	}
	
	// Getter for the plug-in's description
	public PluginDescriptionFile getDescription() {
		return description;
	}
	
	// Getter for the plug-in's folder
	public File getDataFolder() {
		return dataFolder;
	}
	
	// config.yml in the plug-in's folder
	private File configFile() {
		return new File(dataFolder, "config.yml");
	}
	
	// Getter for config.yml, loaded on first use
	public FileConfiguration getConfig() {
		if(config == null) reloadConfig();
		return config;
	}
	
	// Reads config.yml from the plug-in's folder again
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile());
	}
	
	// Writes config.yml to the plug-in's folder
	public void saveConfig() {
		try {
			getConfig().save(configFile());
		}
		catch(IOException e) {
			Logger.getLogger("Minecraft").warning("Could not save config.yml: " + e.getMessage());
		}
	}
	
	// Copies the config.yml shipped with the plug-in into its folder if there is none
	public void saveDefaultConfig() {
		File file = configFile();
		if(file.exists()) return;
		dataFolder.mkdirs();
		try(InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		}
		catch(IOException e) {
			Logger.getLogger("Minecraft").warning("Could not save the default config.yml: " + e.getMessage());
		}
	}
}
