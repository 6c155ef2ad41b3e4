/*
 * Drives the startup license wizard. The trial page must come first with Finish disabled. The
 * license page must enable Finish only while its accept box is checked. Finishing must close the
 * wizard and store license.accepted in the configuration scope.
 */
package com.zenriza.product.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class LicenseTest {

	/**
	 * A JFace window stores itself as its shell's data, which is how the open wizard is found; the
	 * method returns null when none is open.
	 */
	private WizardDialog wizard() {
		for (Shell shell : PlatformUI.getWorkbench().getDisplay().getShells()) {
			if (shell.getData() instanceof WizardDialog) {
				return (WizardDialog) shell.getData();
			}
		}
		return null;
	}

	@Test
	public void trialPageThenLicensePageWhoseFinishFollowsTheAcceptBox() throws Exception {
		Ui.waitFor(() -> wizard() != null);
		Ui.sync(() -> {
			WizardDialog dialog = wizard();
			Shell shell = dialog.getShell();
			// JFace dialogs store each button's id as its data, so the id picks out Finish.
			Button finish = Ui.button(shell, IDialogConstants.FINISH_ID, SWT.PUSH);
			assertEquals("Trial version", dialog.getCurrentPage().getTitle());
			assertFalse(finish.isEnabled());
			Ui.click(Ui.button(shell, IDialogConstants.NEXT_ID, SWT.PUSH));
			assertEquals("Zenriza License Agreement", dialog.getCurrentPage().getTitle());
			// Null data matches the first check box on the page.
			Button accept = Ui.button(dialog.getCurrentPage().getControl(), null, SWT.CHECK);
			assertFalse(accept.getSelection() || finish.isEnabled());
			Ui.click(accept);
			assertTrue(finish.isEnabled());
			// Unchecking must disable Finish again; the next click leaves the box checked before
			// finishing.
			Ui.click(accept);
			assertFalse(finish.isEnabled());
			Ui.click(accept);
			Ui.click(finish);
			return null;
		});
		Ui.waitFor(() -> wizard() == null
				&& ConfigurationScope.INSTANCE.getNode("com.zenriza.product").getBoolean("license.accepted", false));
	}
}
