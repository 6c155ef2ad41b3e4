/*
 * Typed view of a dynamic Engine object. Each getter looks up the attribute of that name on the
 * object's class and returns its value, which is null when the file left the attribute out, as for
 * an engine with no port.
 */
package com.stambia.egc;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

class EngineImpl extends DynamicEObjectImpl implements Engine {

	EngineImpl(EClass eClass) {
		super(eClass);
	}

	private String value(String attribute) {
		return (String) eGet(eClass().getEStructuralFeature(attribute));
	}

	@Override
	public String getName() {
		return value("name");
	}

	@Override
	public String getServer() {
		return value("server");
	}

	@Override
	public String getPort() {
		return value("port");
	}

	@Override
	public String getUser() {
		return value("user");
	}

	@Override
	public String getPassword() {
		return value("password");
	}
}
