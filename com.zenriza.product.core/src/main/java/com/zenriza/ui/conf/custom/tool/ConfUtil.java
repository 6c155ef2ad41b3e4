package com.zenriza.ui.conf.custom.tool;

import org.eclipse.emf.common.util.URI;

public class ConfUtil {

	/**
	 * The engine configuration file's path in the workspace: engines.egc in the project conf.
	 */
	public static URI getEgcURI() {
		return URI.createURI("conf/engines.egc");
	}
}
