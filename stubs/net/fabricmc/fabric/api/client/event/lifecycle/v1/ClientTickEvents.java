// Stand-in for Fabric API's ClientTickEvents, which no registry here serves.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event END_CLIENT_TICK = new Event();

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }

    public static final class Event {
        private final List<EndTick> listeners = new ArrayList<>();

        public void register(EndTick listener) {
            listeners.add(listener);
        }

        /** Runs every registered listener, as the host does at the end of each tick. */
        public void tick(class_310 client) {
            for (EndTick listener : listeners) listener.onEndTick(client);
        }
    }
}
