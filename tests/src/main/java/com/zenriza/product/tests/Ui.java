package com.zenriza.product.tests;

import com.stambia.app.authorization.Action;

import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the running product's UI from the test thread.
 */
class Ui {

	static <T> T sync(Callable<T> call) throws Exception {
		waitFor(() -> true);
		return PlatformUI.getWorkbench().getDisplay().syncCall(call::call);
	}

	/**
	 * Polls the condition on the UI thread for up to a minute, once the workbench has a display.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++, Thread.sleep(100)) {
			Display display;
			try {
				display = PlatformUI.getWorkbench().getDisplay();
			} catch (IllegalStateException notCreated) {
				continue;
			}
			if (display.syncCall(condition::call)) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Waits until the workbench has started and the startup class has enabled the navigator
	 * activities, the last thing that it does.
	 */
	static IWorkbenchPage page() throws Exception {
		waitFor(() -> {
			IWorkbench w = PlatformUI.getWorkbench();
			return !w.isStarting() && w.getActiveWorkbenchWindow() != null
					&& w.getActivitySupport().getActivityManager().getEnabledActivityIds()
							.contains(Action.RUNTIME_SERVER_TEST.getActivityId());
		});
		return sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	static Button button(Control control, Object data, int style) {
		if (control instanceof Button && (data == null || data.equals(control.getData()))
				&& (control.getStyle() & style) != 0) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, data, style);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}
}
