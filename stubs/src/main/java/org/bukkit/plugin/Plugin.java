// Stand-in for the Bukkit API: a plug-in, as the scheduler and the plug-in manager take it.
package org.bukkit.plugin;

public interface Plugin {
}
