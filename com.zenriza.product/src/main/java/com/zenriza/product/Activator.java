/*
 * Keeps the running activator in a static field: start sets it and stop clears it, so getInstance
 * returns null outside that span.
 */
package com.zenriza.product;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
	/**
	 * Also the node name under which the license flag is stored in configuration preferences.
	 */
	public static final String ID = "com.zenriza.product"; 

	private static Activator DEFAULT = null;

	public static Activator getInstance()
	{
		return DEFAULT;
	}

	public Activator()
	{
		super();
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception
	{
		DEFAULT = this;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception
	{
		DEFAULT = null;
	}
}
