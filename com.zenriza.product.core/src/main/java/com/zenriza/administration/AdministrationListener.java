package com.zenriza.administration;

public interface AdministrationListener {

	/**
	 * Called when the stored scheduler support changes.
	 */
	void handleRoleChanged();
}
