// Stand-in for the Bukkit API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	
	// Contents of plugin.yml
	private final Map<String, Object> description;
	
	// Reads plugin.yml
	public PluginDescriptionFile(InputStream in) {
		description = new Yaml().load(in);
	}
	
	// Getter for the plug-in's name
	public String getName() {
		return String.valueOf(description.get("name"));
	}
	
	// Getter for the plug-in's version
	public String getVersion() {
		return String.valueOf(description.get("version"));
	}
	
	// Getter for the plug-in's main class
	public String getMain() {
		return String.valueOf(description.get("main"));
	}
	
	// Getter for the plug-in's commands, each with its settings such as the usage
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>)description.get("commands");
	}
}
