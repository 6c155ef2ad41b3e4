package com.zenriza.ui.custom.out.services;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Reads the user's preferences from the workspace's instance-scope node com.zenriza.product.core.
 * Registered as a Declarative Services component.
 */
public class UserPreferencesStorageService implements IUserPreferencesStorageService {

	@Override
	public String read(String key) {
		return InstanceScope.INSTANCE.getNode("com.zenriza.product.core").get(key, null);
	}
}
