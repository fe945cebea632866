/*
 * SocketEvent holding a type and an optional attribute map keyed by EventParam. The caller's map
 * is stored as given, getParam returns null when no map was passed, and toString shows only the
 * type.
 */
package unnamed;

import java.util.Map;

public final class Event implements SocketEvent {
    private final SocketEventType type;
    private final Map attributes;

    public Event(SocketEventType type) {
        this.type = type;
        this.attributes = null;
    }

    public Event(SocketEventType type, Map attributes) {
        this.type = type;
        this.attributes = attributes;
    }

    @Override
    public final SocketEventType getType() {
        return type;
    }

    @Override
    public final Object getParam(EventParam key) {
        return this.attributes != null ? this.attributes.get(key) : null;
    }

    @Override
    public final String toString() {
        return "Event{type=" + type + "}";
    }
}
