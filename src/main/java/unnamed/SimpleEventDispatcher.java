/*
 * Keeps a list of listeners per event type in a concurrent map and hands each dispatched event to
 * them in turn; a listener that throws is logged, and the rest still run.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the listeners of the event's type in the order they were added, on the dispatching
 * thread. A listener added twice for one type is called once.
 */
final class SimpleEventDispatcher implements EventDispatcher
{
	private final Map listeners = new ConcurrentHashMap();

	@Override
	public final void addListener(SocketEventType type, SocketEventListener listener)
	{
		if (type == null || listener == null)
		{
			throw new NullPointerException(type == null ? "type" : "listener");
		}
		List list = (List) this.listeners.get(type);
		if (list == null)
		{
			// Checks again under the lock, so two threads adding the first listener of a type
			// cannot each put a list and lose one listener.
			synchronized (this.listeners)
			{
				list = (List) this.listeners.get(type);
				if (list == null)
				{
					list = new CopyOnWriteArrayList();
					this.listeners.put(type, list);
				}
			}
		}
		((CopyOnWriteArrayList) list).addIfAbsent(listener);
	}

	@Override
	public final void removeListener(SocketEventType type, SocketEventListener listener)
	{
		List list = (List) this.listeners.get(type);
		if (list != null)
		{
			// An unknown type or listener is ignored; an emptied list stays in the map.
			list.remove(listener);
		}
	}

	@Override
	public final void dispatch(SocketEvent event)
	{
		List list = (List) this.listeners.get(event.getType());
		if (list == null)
		{
			return;
		}
		// The iteration works on a snapshot, so listeners added or removed meanwhile count from
		// the next dispatch.
		for (SocketEventListener listener : (List<SocketEventListener>) list)
		{
			try
			{
				listener.onServiceError(event);
			}
			catch (RuntimeException e)
			{
				Client.logger.warn("Listener failed on {}", event, e);
			}
		}
	}
}
