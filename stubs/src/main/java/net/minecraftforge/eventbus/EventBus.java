// Stand-in of the Forge 47 host (stubs/, not in the mod jar): an event bus of static handlers.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final List<Method> handlers = new ArrayList<>();

    /** Takes the class's static @SubscribeEvent methods of one parameter, the event's type. */
    public void register(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(method);
            }
        }
    }

    /** Calls each handler whose parameter type the event is an instance of. */
    public void post(Object event) {
        for (Method handler : handlers) {
            if (!handler.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.invoke(null, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
