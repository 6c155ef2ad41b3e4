/*
 * Keeps the running activator in a static field between start and stop, so getDefault returns null
 * before the bundle starts and after it stops. Each activator instance owns its own dispatcher.
 */
package com.zenriza.ui.engine;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the core bundle. It holds the dispatcher of runtime events.
 */
public class Activator implements BundleActivator {

	private static Activator plugin;

	private final EventDispatcher dispatcher = new EventDispatcher();

	public static Activator getDefault() {
		return plugin;
	}

	public EventDispatcher getDispatcher() {
		return dispatcher;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
	}
}
