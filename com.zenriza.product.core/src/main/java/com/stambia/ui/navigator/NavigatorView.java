/*
 * Shows the runtimes from NavigatorFacade in a table labelled by name and re-reads the list
 * whenever NotificationManager reports a refresh. A double-click becomes an open event on the
 * bundle's dispatcher, carrying the runtime's host, port, name, user and password.
 */
package com.stambia.ui.navigator;

import com.zenriza.ui.common.listener.NotificationManager;
import com.zenriza.ui.common.resource.IStambiaRuntime;
import com.zenriza.ui.engine.Activator;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEvent;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEventType;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The runtime navigator: lists the runtimes by name, again on each refresh notification, and
 * sends the open event for the runtime that is double-clicked.
 */
public class NavigatorView extends ViewPart {

	public static final String ID = NavigatorView.class.getName();

	private TableViewer viewer;

	/**
	 * One Runnable serves both the first fill and later notifications, and dispose removes that
	 * same instance.
	 */
	private final Runnable refresh = () -> viewer.setInput(NavigatorFacade.getRuntimes());

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IStambiaRuntime) element).getName();
			}
		});
		viewer.addDoubleClickListener(event -> {
			// The event goes synchronously to every dispatcher listener.
			IStambiaRuntime r = (IStambiaRuntime) ((IStructuredSelection) event.getSelection()).getFirstElement();
			Activator.getDefault().getDispatcher().fireRuntimeEvent(
					new RuntimeEvent(RuntimeEventType.open, r.getHost(), r.getPort(), r.getName(), r.getUser(), r.getPassword()));
		});
		// Publishing the viewer as the selection provider also lets code reach the table through
		// the view's site.
		getSite().setSelectionProvider(viewer);
		refresh.run();
		NotificationManager.getInstance().addRuntimesRefreshListener(refresh);
	}

	@Override
	public void dispose() {
		// Unregistering first keeps later notifications from touching a disposed table.
		NotificationManager.getInstance().removeRuntimesRefreshListener(refresh);
		super.dispose();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
