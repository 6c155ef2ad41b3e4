/*
 * At workbench start-up, merges runtime engines from two sources into one shared list: items of
 * the RuntimeEngine registry, and engines read from the workspace file whose path matches
 * ConfUtil.getEgcURI(). The list is handed to the navigator on the UI thread, and runtime-refresh
 * listeners are notified. It also turns the scheduler activities on or off from the user's role
 * and opens a runtime editor when the dispatcher reports an open event. earlyStartup registers the
 * workspace, registry and dispatcher listeners, and bundleChanged detaches them, so start-up must
 * come first.
 */
package com.zenriza.product.core.analytics.support;

import com.zenriza.administration.AdministrationHelper;
import com.zenriza.administration.AdministrationListener;
import com.zenriza.ui.common.editor.input.RuntimeEditorInput;
import com.zenriza.ui.common.listener.NotificationManager;
import com.zenriza.ui.common.resource.IStambiaRuntime;
import com.zenriza.ui.conf.custom.tool.ConfUtil;
import com.zenriza.ui.engine.Activator;
import com.zenriza.ui.engine.EventDispatcher;
import com.zenriza.ui.runtime.editor.RuntimeEditor;
import com.semarchy.xdi.designer.core.services.IRegistryService;
import com.semarchy.xdi.designer.core.services.registry.RuntimeEngine;
import com.semarchy.xdi.designer.core.utils.E4InjectorHelper;
import com.stambia.app.authorization.Action;
import com.stambia.egc.EgcPackage;
import com.stambia.egc.Engine;
import com.stambia.egc.util.EgcResourceFactoryImpl;
import com.stambia.ui.navigator.NavigatorFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.SynchronousBundleListener;

public class FragmentStartClass implements IStartup, SynchronousBundleListener {
	/**
	 * Activity ids that enableSchedulerActivities adds or removes as one group, following
	 * AdministrationHelper.supportScheduler().
	 */
	private static final Collection<String> SCHEDULER_ACTIVITIES_ID = Arrays.asList(
			Action.RUNTIME_DELIVERY_SCHEDULE_ACCESS.getActivityId(),
			Action.RUNTIME_DELIVERY_SCHEDULE_CREATE.getActivityId(),
			Action.RUNTIME_DELIVERY_SCHEDULE_DELETE.getActivityId(),
			Action.RUNTIME_PURGE_SCHEDULE_ACCESS.getActivityId(),
			Action.RUNTIME_PURGE_SCHEDULE_CREATE.getActivityId(),
			Action.RUNTIME_PURGE_SCHEDULE_UPDATE.getActivityId(),
			Action.RUNTIME_PURGE_SCHEDULE_DELETE.getActivityId(),
			Action.RUNTIME_DELIVERY_SCHEDULE_UPDATE.getActivityId()

	);

	/**
	 * Ids added back to the enabled set on every enableSchedulerActivities call, so dropping the
	 * scheduler ids never drops these.
	 */
	private static final Collection<String> NAVIGATOR_ACTIVITIES_ID = Arrays.asList(
			Action.RUNTIME_DELIVERY_DELETE.getActivityId(),
			Action.RUNTIME_SESSION_THREAD_ACCESS.getActivityId(),
			Action.RUNTIME_HOST_ACCESS.getActivityId(),
			Action.RUNTIME_COMMAND_EXECUTE.getActivityId(),
			Action.RUNTIME_DELIVERY_EXECUTE.getActivityId(),

			Action.RUNTIME_FOLDER_TEST.getActivityId(),
			Action.RUNTIME_SERVER_TEST.getActivityId()

	);
	/**
	 * Last scheduler status applied; the role listener compares against it so activities are reset
	 * only when the status flips.
	 */
	private boolean supportScheduler = false;
	IResourceChangeListener listener = new IResourceChangeListener() {
		// Cleared at the start of each event so URIs from an earlier event are not reloaded again.
		protected ArrayList<URI> changedResources = new ArrayList<URI>();

		@Override
		public void resourceChanged(IResourceChangeEvent event) {
			try {
				changedResources.clear();
				if (event == null || event.getDelta() == null)
					return;
				event.getDelta().accept(new IResourceDeltaVisitor() {
					@Override
					public boolean visit(IResourceDelta delta) {
						// A CHANGED delta whose flags are exactly MARKERS is skipped; a content
						// change that also touches markers carries other flag bits and still
						// passes.
						if (delta.getResource().getType() == IResource.FILE && (
								// File added or removed, or changed other than by markers only
								delta.getKind() == IResourceDelta.ADDED || delta.getKind() == IResourceDelta.REMOVED
										|| delta.getKind() == IResourceDelta.CHANGED && delta.getFlags() != IResourceDelta.MARKERS)) {
							// Keep only the engine configuration file
							IPath path = delta.getMovedToPath() != null ? delta.getMovedToPath() : delta.getFullPath();
							URI uri = URI.createURI(path.toString());
							URI egcUri = ConfUtil.getEgcURI();
							// Workspace paths begin with "/" but the configured URI is compared
							// with one prepended, e.g. egc URI "p/e.egc" matches path "/p/e.egc".
							if (uri != null && egcUri != null
									&& uri.toString().equals("/" + egcUri.toString())) {
								changedResources.add(uri);
							}

						}

						// Returning true descends into child deltas so files in nested folders are
						// visited.
						return true;
					}
				});
				// Without a match nothing is reloaded or republished.
				if (changedResources.size() > 0) {
					handleInputChanges(changedResources);
				}

			} catch (CoreException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Opens a runtime editor for each dispatcher open event that names a host; other event types
	 * are ignored.
	 */
	EventDispatcher.RuntimeListener runtimeListener = new EventDispatcher.RuntimeListener() {

		public void handleEvent(final EventDispatcher.RuntimeEvent event) {
			if (event.type == EventDispatcher.RuntimeEventType.open && event.host != null) {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				IWorkbenchPage activePage = window.getActivePage();
				try {
					// Host and port are joined with no separator, e.g. host "srv" and port "42"
					// give "engineIdEditor:srv42".
					String id = "engineIdEditor:" + event.host + event.port;
					activePage.openEditor(
							new RuntimeEditorInput(event.host, Integer.valueOf(event.port), id, event.name, event.user, event.password),
							RuntimeEditor.class.getName());
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runtime listeners come first. The bundle listener is registered so they can be detached when
	 * com.zenriza.product.core stops.
	 */
	public void earlyStartup() {

		initResourceListener();
		initRuntimeListener();

		Bundle bundle = Platform.getBundle("com.zenriza.product.core"); //$NON-NLS-1$
		BundleContext ctx = bundle.getBundleContext();
		if (ctx != null) {
			ctx.addBundleListener(this);
		}

		// The current status is applied once before listening, so the activities match the role
		// from start-up.
		supportScheduler = AdministrationHelper.supportScheduler();
		enableSchedulerActivities(supportScheduler);
		AdministrationHelper.addListener(new AdministrationListener() {
			@Override
			public void handleRoleChanged() {
				boolean newSupportSchedulerStatus = AdministrationHelper.supportScheduler();
				if (newSupportSchedulerStatus != supportScheduler) {
					supportScheduler = newSupportSchedulerStatus;
					enableSchedulerActivities(newSupportSchedulerStatus);
				}

			}
		});
	}

	/**
	 * Builds the full enabled set from the ids enabled now, then replaces it on the UI thread and
	 * notifies refresh listeners.
	 */
	private void enableSchedulerActivities(boolean enable) {
		final IWorkbenchActivitySupport support = PlatformUI.getWorkbench().getActivitySupport();
		// Copied into a HashSet because the set is changed below.
		Set<String> currentActivities = new HashSet<String>(support.getActivityManager().getEnabledActivityIds());
		if (enable) {
			currentActivities.addAll(SCHEDULER_ACTIVITIES_ID);
		} else {
			currentActivities.removeAll(SCHEDULER_ACTIVITIES_ID);
		}
		// Navigator activities always stay enabled
		currentActivities.addAll(NAVIGATOR_ACTIVITIES_ID);
		// asyncExec lets a role-change callback return without waiting for the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				support.setEnabledActivityIds(currentActivities);
				NotificationManager.getInstance().notifyRuntimesRefreshListeners();
			}
		});
	}

	/**
	 * Order matters: registry entries are seeded and published first, then the workspace is
	 * scanned for the engine file, and only then are workspace changes listened for.
	 */
	private void initResourceListener() {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();

		IRegistryService.IRegistry<RuntimeEngine> reg = E4InjectorHelper.getService(IRegistryService.class).getRegistry(RuntimeEngine.class);
		reg.addRegistryBatchEventListener(runtimeEngineBatchListener);
		reg.addRegistryItemEventListener(runtimeEngineItemListener);
		// The item listener only hears later events, so items already registered are replayed
		// through handleItemAdded.
		for (RuntimeEngine runtime : reg.getAll()) {
			runtimeEngineItemListener.handleItemAdded(runtime.getKey(), runtime);
		}
		// One sort and publish after seeding, instead of one per item.
		runtimeEngineBatchListener.handleBatchedEvent();
		// Add all resources
		try {

			final List<URI> changedResources = new ArrayList<URI>();
			workspace.getRoot().accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource resource) throws CoreException {
					// Only .egc files are tested, and only the one matching the configured URI is
					// loaded.
					if (resource.getFileExtension() != null && resource.getFileExtension().equals("egc")) {
						URI uri = URI.createURI(resource.getFullPath().toString());
						URI egcUri = ConfUtil.getEgcURI();
						if (uri != null && egcUri != null
								&& uri.toString().equals("/" + egcUri.toString())) {
							changedResources.add(uri);
						}
					}
					return true;
				}
			});
			// Called even when no file matched, which still publishes the registry entries.
			handleInputChanges(changedResources);

		} catch (CoreException e) {
			e.printStackTrace();
		}
		// Then listen for workspace changes
		workspace.addResourceChangeListener(listener);
	}

	private void initRuntimeListener() {
		// add runtime remover listener
		Activator.getDefault().getDispatcher().addRuntimeListeners(runtimeListener);
	}

	/**
	 * Shared by registry callbacks, .egc loading and the UI thread, hence copy-on-write. Entries are
	 * told apart by UUID, which is the registry key string or the engine's URI fragment.
	 */
	List<IStambiaRuntime> runtimes = new CopyOnWriteArrayList<IStambiaRuntime>();
	/**
	 * Keeps one list entry per registry item, using the registry key string as its UUID.
	 */
	IRegistryService.IRegistryItemEventListener runtimeEngineItemListener = new IRegistryService.IRegistryItemEventListener() {

		@Override
		public void handleItemAdded(IRegistryService.IRegistryKey key, Object item) {
			if (item instanceof RuntimeEngine) {
				try {
					RuntimeEngine engine = (RuntimeEngine) item;
					String engineId = engine.getKey().toString();
					IStambiaRuntime runtime = new NavigatorRuntime.RuntimeBuilder(
							engine.getName(), engine.getHost(), Integer.valueOf(engine.getPort()), engineId).password(engine.getPassword()).user(engine.getUser()).build();
					// Any exception while building the entry is printed and the item left out of
					// the list.
					runtimes.add(runtime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void handleItemRemoved(IRegistryService.IRegistryKey key, Object item) {
			if (item instanceof RuntimeEngine) {
				IStambiaRuntime runtime = null;
				// The first entry whose UUID equals the key is taken; if none matches,
				// remove(null) changes nothing unless the list holds a null.
				for (IStambiaRuntime r : runtimes) {
					if (r.getUUID().equals(key.toString())) {
						runtime = r;
						break;
					}
				}
				runtimes.remove(runtime);
			}

		}

		@Override
		public void handleItemUpdated(IRegistryService.IRegistryKey registrationKey, Object item) {
			// An update is a remove then an add, so the entry goes to the end of the list until
			// the next batch sort.
			handleItemRemoved(registrationKey, item);
			handleItemAdded(registrationKey, item);
		}

	};
	/**
	 * Orders by lower-cased name, so "alpha" comes before "Beta".
	 */
	Comparator<IStambiaRuntime> runtimeComparator = new Comparator<IStambiaRuntime>() {
		@Override
		public int compare(IStambiaRuntime a, IStambiaRuntime b) {
			String name1 = a.getName().toLowerCase();
			String name2 = b.getName().toLowerCase();
			return name1.compareTo(name2);
		}
	};
	IRegistryService.IRegistryBatchEventListener runtimeEngineBatchListener = new IRegistryService.IRegistryBatchEventListener() {
		@Override
		public void handleBatchedEvent() {
			// Sorted before publishing; entries from the engine file are not sorted, since
			// handleInputChanges publishes without this step.
			Collections.sort(runtimes, runtimeComparator);
			// syncExec waits until the navigator holds the new list.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					NavigatorFacade.setRuntimes(runtimes);
					NotificationManager.getInstance().notifyRuntimesRefreshListeners();
				}
			});
		}
	};

	/**
	 * Loads each URI into its own resource set, adds, updates or removes the matching entries,
	 * unloads the resource, then publishes the list on the UI thread.
	 */
	private void handleInputChanges(List<URI> list) {
		for (URI uri : list) {
			ResourceSetImpl rs = new ResourceSetImpl();
			// "*" maps every extension to the egc factory, and the package is registered under its
			// namespace, so the file parses in this set alone.
			rs.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new EgcResourceFactoryImpl());
			rs.getPackageRegistry().put("http://www.stambia.com/egc", EgcPackage.eINSTANCE);

			try {
				Resource resource = rs.getResource(uri, true);
				resource.load(null);
				EcoreUtil.resolveAll(resource);
				if (resource != null && resource.getContents().size() != 0
						&& resource.getContents().get(0).eContents().size() != 0) {
					// Engines are read as the children of the first child of the root object.
					for (EObject engineEObject : resource.getContents().get(0).eContents().get(0).eContents()) {
						Engine engine = (Engine) engineEObject;
						NavigatorRuntime runtime = null;
						// The engine's fragment in the file becomes its UUID: the entry already
						// listed with it is updated, else a new one is added.
						String engineId = resource.getURIFragment(engine);
						// The loop has no break, so if two entries share the UUID the last one
						// wins.
						for (IStambiaRuntime r : runtimes) {
							if (r instanceof NavigatorRuntime && engineId.equals(r.getUUID())) {
								runtime = (NavigatorRuntime) r;
							}
						}
						if (runtime == null) {
							// A new entry carries only its UUID until the checks below fill it in
							// or remove it.
							runtime = new NavigatorRuntime.RuntimeBuilder(engineId).build();
							runtimes.add(runtime);
						}
						// The engine is kept only with a non-empty server, a numeric port and a
						// non-empty name; otherwise its entry is taken out.
						if (engine.getServer() != null && !engine.getServer().isEmpty() && engine.getPort() != null
								&& !engine.getPort().isEmpty() && engine.getPort().matches("[0-9]{1,9}") && engine.getName() != null
								&& !engine.getName().isEmpty()) {
							runtime.setHost(engine.getServer());
							runtime.setPort(Integer.valueOf(engine.getPort()));
							runtime.setName(engine.getName());
							runtime.setUser(engine.getUser());
							runtime.setPassword(engine.getPassword());

						} else {
							runtimes.remove(runtime);
						}
					}
				}
				resource.unload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Publishes even when no entry changed, so the navigator is refreshed after every call.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				NavigatorFacade.setRuntimes(runtimes);
				NotificationManager.getInstance().notifyRuntimesRefreshListeners();
			}
		});
	}

	/**
	 * When com.zenriza.product.core stops, the workspace, registry and dispatcher listeners are
	 * detached.
	 */
	public void bundleChanged(BundleEvent event) {
		if (event.getType() == BundleEvent.STOPPING) {
			Bundle bundle = event.getBundle();

			// Only the stop of this one bundle detaches the listeners; other bundles' events are
			// ignored.
			if ((bundle != null) && (bundle.getSymbolicName().equals("com.zenriza.product.core"))) {
				try {
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					if (workspace != null) {
						workspace.removeResourceChangeListener(listener);
						IRegistryService.IRegistry<RuntimeEngine> reg = E4InjectorHelper.getService(IRegistryService.class).getRegistry(RuntimeEngine.class);
						reg.removeRegistryItemEventListener(runtimeEngineItemListener);
						reg.removeRegistryBatchEventListener(runtimeEngineBatchListener);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// A separate try, so a failure detaching the workspace or registry listeners still
				// lets the dispatcher listener be removed.
				try {
					Activator.getDefault().getDispatcher().removeRuntimeListeners(runtimeListener);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	}
}
