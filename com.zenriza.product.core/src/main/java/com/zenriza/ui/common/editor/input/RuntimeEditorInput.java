/*
 * Carries a runtime's connection details to the runtime editor. Equality rests on id alone, so
 * host, port and the other fields don't affect it.
 */
package com.zenriza.ui.common.editor.input;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the runtime editor. Two inputs with the same id are equal, so the same runtime opens
 * one editor.
 */
public class RuntimeEditorInput implements IEditorInput {

	private final String host;
	private final int port;
	private final String id;
	private final String name;
	private final String user;
	private final String password;

	public RuntimeEditorInput(String host, int port, String id, String name, String user, String password) {
		this.host = host;
		this.port = port;
		this.id = id;
		this.name = name;
		this.user = user;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getToolTipText() {
		// Host srv1 and port 42000 give "srv1:42000".
		return host + ":" + port;
	}

	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently opened list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the editor is not restored when the workbench restarts.
		return null;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		// id must not be null, because equals and hashCode call methods on it.
		return o instanceof RuntimeEditorInput && id.equals(((RuntimeEditorInput) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
