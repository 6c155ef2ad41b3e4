package com.stambia.egc;

import org.eclipse.emf.ecore.EObject;

/**
 * An engine of the engine configuration file.
 */
public interface Engine extends EObject {

	String getName();

	String getServer();

	String getPort();

	String getUser();

	String getPassword();
}
