/*
 * Checks that once the core bundle is stopped, a new registry entry never reaches the navigator
 * and an open event fired on the old dispatcher opens no editor.
 */
package com.zenriza.product.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.stambia.ui.navigator.NavigatorFacade;
import com.zenriza.ui.engine.Activator;
import com.zenriza.ui.engine.EventDispatcher;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEvent;
import com.zenriza.ui.engine.EventDispatcher.RuntimeEventType;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.Test;

/**
 * Runs last: it stops the core bundle.
 */
public class CoreStopTest {

	@Test
	public void registryAndOpenEventsNoLongerReachTheWorkbenchOnceTheCoreBundleStops() throws Exception {
		IWorkbenchPage page = Ui.page();
		// The dispatcher is fetched before the stop because Activator.getDefault returns null
		// afterwards.
		EventDispatcher dispatcher = Activator.getDefault().getDispatcher();
		int editors = Ui.sync(() -> page.getEditorReferences().length);
		Platform.getBundle("com.zenriza.product.core").stop();
		// A complete entry that would add the runtime zeta if the registry service were still
		// listening.
		InstanceScope.INSTANCE.getNode("com.zenriza.product.core.engines").put("z", "zeta,hz,9");
		Ui.sync(() -> {
			dispatcher.fireRuntimeEvent(new RuntimeEvent(RuntimeEventType.open, "srv3", 1, "zeta", null, null));
			return null;
		});
		// Gives any asynchronous reaction time to happen before the checks.
		Thread.sleep(2000);
		assertFalse(NavigatorFacade.getRuntimes().stream().anyMatch(r -> "zeta".equals(r.getName())));
		assertEquals(editors, (int) Ui.sync(() -> page.getEditorReferences().length));
	}
}
