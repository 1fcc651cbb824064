// Stand-in for the Bukkit API: settings in nested sections, read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	
	// Top section, each value a setting or a section of its own
	protected Map<String, Object> root = new LinkedHashMap<String, Object>();
	
	// Value at a dotted path, null when there is none
	public Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) return null;
			value = ((Map<?, ?>)value).get(key);
		}
		return value;
	}
	
	// Sets the value at a dotted path, making the sections on the way
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			Object next = section.get(keys[i]);
			if(!(next instanceof Map)) section.put(keys[i], next = new LinkedHashMap<String, Object>());
			section = (Map<String, Object>)next;
		}
		section.put(keys[keys.length - 1], value);
	}
	
	// Whether there is a value at a dotted path
	public boolean contains(String path) {
		return get(path) != null;
	}
	
	// Yes/no setting, false when missing
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}
	
	// Number setting, 0 when missing
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}
	
	// Text setting, null when missing
	public String getString(String path) {
		Object value = get(path);
		return value instanceof String ? (String)value : null;
	}
	
	// Writes the settings to a file
	public abstract void save(File file) throws IOException;
}
