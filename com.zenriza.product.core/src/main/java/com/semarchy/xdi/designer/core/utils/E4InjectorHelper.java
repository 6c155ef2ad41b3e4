package com.semarchy.xdi.designer.core.utils;

import org.eclipse.ui.PlatformUI;

public class E4InjectorHelper {

	/**
	 * Returns the service from the workbench's Eclipse context, which finds OSGi services too.
	 */
	public static <T> T getService(Class<T> type) {
		return PlatformUI.getWorkbench().getService(type);
	}
}
