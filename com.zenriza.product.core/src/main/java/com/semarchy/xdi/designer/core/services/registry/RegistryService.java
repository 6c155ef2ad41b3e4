/*
 * Keeps an in-memory map of runtime engines that mirrors a preference node. The constructor loads
 * the node's current entries, then attaches a preference listener that sends each later change to
 * EngineRegistry.changed. That method updates the map before it notifies the item listeners and
 * then the batch listeners. getRegistry returns that one registry for RuntimeEngine only, and
 * deactivate detaches the preference listener.
 */
package com.semarchy.xdi.designer.core.services.registry;

import com.semarchy.xdi.designer.core.services.IRegistryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The registry service, registered as a Declarative Services component. The runtime engines are
 * the entries of the workspace's instance-scope node com.zenriza.product.core.engines: the key is
 * the engine's id and the value is "name,host,port,user,password". A change of an entry reaches
 * the item listeners as an added, removed or updated engine, followed by one batch event.
 */
public class RegistryService implements IRegistryService {

	private final EngineRegistry engines = new EngineRegistry();

	private final IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.zenriza.product.core.engines");

	/**
	 * The same listener instance is kept so that deactivate removes exactly what the constructor
	 * added.
	 */
	private final IPreferenceChangeListener listener = engines::changed;

	/**
	 * Entries are read before the listener is attached, so existing entries produce no added
	 * events. If the node can't be read, the map starts empty and the listener is still attached.
	 */
	public RegistryService() {
		try {
			for (String id : node.keys()) {
				engines.items.put(id, engine(id, node.get(id, "")));
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		node.addPreferenceChangeListener(listener);
	}

	/**
	 * Called when the component is disposed, as the core bundle stops: later changes reach no
	 * listener.
	 */
	void deactivate() {
		node.removePreferenceChangeListener(listener);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> IRegistry<T> getRegistry(Class<T> type) {
		// Any other type yields null.
		return type == RuntimeEngine.class ? (IRegistry<T>) engines : null;
	}

	/**
	 * The split is limited to five parts and padded to five, so "zeta,hz,9" gives name zeta, host
	 * hz, port 9, and a null user and password. Extra commas stay inside the password. The key
	 * compares by identity, so two engines built for the same id have unequal keys with matching
	 * toString values.
	 */
	private static RuntimeEngine engine(final String id, String value) {
		String[] fields = Arrays.copyOf(value.split(",", 5), 5);
		IRegistryKey key = new IRegistryKey() {
			@Override
			public String toString() {
				return id;
			}
		};
		return new RuntimeEngine(key, fields[0], fields[1], fields[2], fields[3], fields[4]);
	}

	private static class EngineRegistry implements IRegistry<RuntimeEngine> {

		/**
		 * The map's values come back in no defined order.
		 */
		final Map<String, RuntimeEngine> items = new ConcurrentHashMap<String, RuntimeEngine>();

		/**
		 * Copy-on-write lets a listener add or remove listeners during delivery; the loop keeps
		 * the snapshot taken when it began.
		 */
		final List<IRegistryItemEventListener> itemListeners = new CopyOnWriteArrayList<IRegistryItemEventListener>();

		final List<IRegistryBatchEventListener> batchListeners = new CopyOnWriteArrayList<IRegistryBatchEventListener>();

		/**
		 * The new value decides the map update and the old value decides the event kind: a null
		 * old value means added, a null new value means removed, anything else means updated. For
		 * a removal the engine is rebuilt from the old value, so listeners see what was removed.
		 * Every item listener hears of the change before any batch listener runs.
		 */
		void changed(PreferenceChangeEvent event) {
			String id = event.getKey();
			Object oldValue = event.getOldValue();
			Object newValue = event.getNewValue();
			RuntimeEngine engine = engine(id, (String) (newValue == null ? oldValue : newValue));
			if (newValue == null) {
				items.remove(id);
			} else {
				items.put(id, engine);
			}
			for (IRegistryItemEventListener listener : itemListeners) {
				if (oldValue == null) {
					listener.handleItemAdded(engine.getKey(), engine);
				} else if (newValue == null) {
					listener.handleItemRemoved(engine.getKey(), engine);
				} else {
					listener.handleItemUpdated(engine.getKey(), engine);
				}
			}
			for (IRegistryBatchEventListener listener : batchListeners) {
				listener.handleBatchedEvent();
			}
		}

		@Override
		public Collection<RuntimeEngine> getAll() {
			// Returns a copy, so later registry changes don't alter a list that a caller holds.
			return new ArrayList<RuntimeEngine>(items.values());
		}

		@Override
		public void addRegistryItemEventListener(IRegistryItemEventListener listener) {
			itemListeners.add(listener);
		}

		@Override
		public void removeRegistryItemEventListener(IRegistryItemEventListener listener) {
			itemListeners.remove(listener);
		}

		@Override
		public void addRegistryBatchEventListener(IRegistryBatchEventListener listener) {
			batchListeners.add(listener);
		}

		@Override
		public void removeRegistryBatchEventListener(IRegistryBatchEventListener listener) {
			batchListeners.remove(listener);
		}
	}
}
