package com.zenriza.administration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Scheduler support is the boolean supportScheduler of the workspace's instance-scope node
 * com.zenriza.administration, off when nothing is stored. A change of it calls every listener.
 */
public class AdministrationHelper {

	private static final String SUPPORT_SCHEDULER = "supportScheduler";

	private static final IEclipsePreferences NODE = InstanceScope.INSTANCE.getNode("com.zenriza.administration");

	private static final List<AdministrationListener> listeners = new CopyOnWriteArrayList<AdministrationListener>();

	static {
		NODE.addPreferenceChangeListener(event -> {
			if (SUPPORT_SCHEDULER.equals(event.getKey())) {
				for (AdministrationListener listener : listeners) {
					listener.handleRoleChanged();
				}
			}
		});
	}

	public static boolean supportScheduler() {
		return NODE.getBoolean(SUPPORT_SCHEDULER, false);
	}

	public static void addListener(AdministrationListener listener) {
		listeners.add(listener);
	}
}
