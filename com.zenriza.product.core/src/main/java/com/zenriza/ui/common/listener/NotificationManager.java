package com.zenriza.ui.common.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the views that show the runtimes, such as the navigator, that the list of runtimes
 * changed.
 */
public class NotificationManager {

	private static final NotificationManager INSTANCE = new NotificationManager();

	private final List<Runnable> runtimesRefreshListeners = new CopyOnWriteArrayList<Runnable>();

	public static NotificationManager getInstance() {
		return INSTANCE;
	}

	public void addRuntimesRefreshListener(Runnable listener) {
		runtimesRefreshListeners.add(listener);
	}

	public void removeRuntimesRefreshListener(Runnable listener) {
		runtimesRefreshListeners.remove(listener);
	}

	public void notifyRuntimesRefreshListeners() {
		for (Runnable listener : runtimesRefreshListeners) {
			listener.run();
		}
	}
}
