// Stand-in for the Bukkit API: settings kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	
	// Writes the settings to a file in YAML block style
	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		}
	}
	
	// Reads the settings from a YAML file; a missing or unreadable file gives empty settings
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()) {
			try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				Object data = new Yaml().load(reader);
				if(data instanceof Map) config.root = (Map<String, Object>)data;
			}
			catch(Exception e) {
				Logger.getLogger("Minecraft").warning("Cannot load " + file + ": " + e.getMessage());
			}
		}
		return config;
	}
}
