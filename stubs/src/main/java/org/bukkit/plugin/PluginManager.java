// Stand-in for the Bukkit API: registers listeners and hands events to their handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	
	// Registered handlers, each a listener with one of its methods
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	
	// Registers each method of the listener marked @EventHandler that takes one event
	public void registerEvents(Listener listener, Plugin plugin) {
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}
	
	// Hands the event to each handler whose parameter type the event is an instance of
	public void callEvent(Event event) {
		for(Object[] handler : handlers) {
			Method method = (Method)handler[1];
			if(method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				}
				catch(Exception e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
				}
			}
		}
	}
}
