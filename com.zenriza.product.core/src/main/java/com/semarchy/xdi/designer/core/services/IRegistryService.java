package com.semarchy.xdi.designer.core.services;

import java.util.Collection;

/**
 * Gives the registry of each kind of item, whose listeners hear of the items added, removed or
 * updated.
 */
public interface IRegistryService {

	<T> IRegistry<T> getRegistry(Class<T> type);

	interface IRegistry<T> {

		Collection<T> getAll();

		void addRegistryItemEventListener(IRegistryItemEventListener listener);

		void removeRegistryItemEventListener(IRegistryItemEventListener listener);

		void addRegistryBatchEventListener(IRegistryBatchEventListener listener);

		void removeRegistryBatchEventListener(IRegistryBatchEventListener listener);
	}

	/**
	 * Identifies an item; its string form is the item's id.
	 */
	interface IRegistryKey {
	}

	interface IRegistryItemEventListener {

		void handleItemAdded(IRegistryKey key, Object item);

		void handleItemRemoved(IRegistryKey key, Object item);

		void handleItemUpdated(IRegistryKey key, Object item);
	}

	/**
	 * Called once after each group of item events.
	 */
	interface IRegistryBatchEventListener {

		void handleBatchedEvent();
	}
}
