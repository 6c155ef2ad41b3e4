/*
 * Listeners sit on a copy-on-write list. fireRuntimeEvent calls each one in registration order on
 * the caller's thread, so a listener that adds or removes listeners doesn't disturb the delivery
 * in progress.
 */
package com.zenriza.ui.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands runtime events, such as the opening of a runtime in the navigator, to every registered
 * listener.
 */
public class EventDispatcher {

	public enum RuntimeEventType {
		open
	}

	public interface RuntimeListener {
		void handleEvent(RuntimeEvent event);
	}

	public static class RuntimeEvent {
		public final RuntimeEventType type;
		public final String host;
		public final int port;
		public final String name;
		public final String user;
		public final String password;

		public RuntimeEvent(RuntimeEventType type, String host, int port, String name, String user, String password) {
			this.type = type;
			this.host = host;
			this.port = port;
			this.name = name;
			this.user = user;
			this.password = password;
		}
	}

	private final List<RuntimeListener> runtimeListeners = new CopyOnWriteArrayList<RuntimeListener>();

	/**
	 * The list allows duplicates, so a listener added twice is called twice per event.
	 */
	public void addRuntimeListeners(RuntimeListener listener) {
		runtimeListeners.add(listener);
	}

	public void removeRuntimeListeners(RuntimeListener listener) {
		runtimeListeners.remove(listener);
	}

	public void fireRuntimeEvent(RuntimeEvent event) {
		for (RuntimeListener listener : runtimeListeners) {
			listener.handleEvent(event);
		}
	}
}
