// Stand-in for the Bukkit API: an event's list of handlers; the stand-in's plug-in manager keeps them itself.
package org.bukkit.event;

public class HandlerList {
}
