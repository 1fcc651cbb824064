package de.renvalio.Jakky89.SplitXP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SplitXP in the stand-in server with a temporary plug-ins folder.
 */
public abstract class StandInServerCase {
	
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	
	// What the server prints and the plug-in logs
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	// Writes what the plug-in logs to the printed text
	private final Handler logged = new Handler() {
		public void publish(LogRecord record) {
			byte[] line = ("[" + record.getLevel() + "] " + record.getMessage() + "\n").getBytes();
			printed.write(line, 0, line.length);
		}
		public void flush() {
		}
		public void close() {
		}
	};
	
	protected StandInServer server;
	
	// Starts the server
	@Before
	public void start() throws Exception {
		Logger.getLogger("Minecraft").setUseParentHandlers(false);
		Logger.getLogger("Minecraft").addHandler(logged);
		server = new StandInServer(plugins.getRoot(), new PrintStream(printed, true));
	}
	
	// Stops the server
	@After
	public void stop() {
		server.stop();
		Logger.getLogger("Minecraft").removeHandler(logged);
	}
	
	// Stops the server and starts it again on the same folder
	protected void restart() throws Exception {
		stop();
		start();
	}
	
	// Returns a file in the plug-in folder
	protected File file(String name) {
		return new File(plugins.getRoot(), "SplitXP/" + name);
	}
	
	// Runs console lines, each after the clean-up threads of the one before, and returns what was printed and logged
	// since the last run
	protected String run(String... lines) throws Exception {
		for(String line : lines) {
			server.run(line);
			for(Thread thread : Thread.getAllStackTraces().keySet()) {
				if(thread instanceof SplitXPCleanUpEntityDamagesThread) thread.join();
			}
		}
		String text = printed.toString();
		printed.reset();
		return text;
	}
}
