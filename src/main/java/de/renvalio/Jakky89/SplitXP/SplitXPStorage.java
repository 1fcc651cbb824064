package de.renvalio.Jakky89.SplitXP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps the entity with player to damage mappings in the map file in the plug-in folder, with Java serialization.
 */
public class SplitXPStorage {
	
	// The map file
	private static File mapFile;
	
	// Makes sure the plug-in folder exists and names the map file in it
	public SplitXPStorage() {
		SplitXP.getSxpDataFolder().mkdirs();
		mapFile = new File(SplitXP.getSxpDataFolder(), "entitydamages.map");
	}
	
	// Reads the mappings back from the map file, null when there is no map file yet
	@SuppressWarnings("unchecked")
	public static HashMap<UUID, HashMap<String, Integer>> loadEntityDamages() throws IOException, ClassNotFoundException {
		if(!mapFile.exists()) return null;
		try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(mapFile))) {
			return (HashMap<UUID, HashMap<String, Integer>>)in.readObject();
		}
	}
	
	// Writes the mappings to the map file and returns true once they are written
	public static Boolean saveEntityDamages(HashMap<UUID, HashMap<String, Integer>> entityDamages) throws IOException {
		try(ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mapFile))) {
			out.writeObject(entityDamages);
		}
		return true;
	}
}
