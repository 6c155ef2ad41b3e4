package com.zenriza.ui.runtime.editor;

import com.zenriza.ui.common.editor.input.RuntimeEditorInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor of a runtime, titled with its name. The runtime engine server is not reached from here:
 * the editor shows what its input holds.
 */
public class RuntimeEditor extends EditorPart {

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		RuntimeEditorInput input = (RuntimeEditorInput) getEditorInput();
		new Label(parent, SWT.NONE).setText("Name: " + input.getName() + "\nHost: " + input.getHost() + "\nPort: "
				+ input.getPort() + "\nUser: " + input.getUser());
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
	}
}
