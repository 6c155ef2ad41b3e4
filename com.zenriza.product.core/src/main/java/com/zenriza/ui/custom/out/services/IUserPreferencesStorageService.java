package com.zenriza.ui.custom.out.services;

/**
 * Reads the user's preferences.
 */
public interface IUserPreferencesStorageService {

	/**
	 * Returns the value stored for the key, or null when none is stored.
	 */
	String read(String key);
}
