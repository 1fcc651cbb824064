// Stand-in for the Bukkit API: something that happened, which the plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
