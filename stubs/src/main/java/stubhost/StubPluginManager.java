// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Keeps @EventHandler methods and calls them by priority. */
public class StubPluginManager implements PluginManager {
    private record Handler(Listener listener, Method method, Class<?> type, EventHandler info) {}

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Logger logger;

    StubPluginManager(Logger logger) { this.logger = logger; }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored here, while Paper throws if the plugin is not enabled.
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                logger.severe("Handler " + m + " must take exactly one Event");
                continue;
            }
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, m.getParameterTypes()[0], info));
        }
    }

    /** Runs the matching handlers, LOWEST priority first; returns the event. */
    public <T extends Event> T callEvent(T event) {
        // Unlike Paper, whose callEvent returns nothing and rejects an asynchronous event fired on
        // the main thread or the reverse, this returns the event and makes no such check.
        List<Handler> matching = handlers.stream().filter(h -> h.type.isInstance(event))
                .sorted(Comparator.comparing(h -> h.info.priority())).toList();
        for (Handler h : matching) {
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + h.listener.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}
