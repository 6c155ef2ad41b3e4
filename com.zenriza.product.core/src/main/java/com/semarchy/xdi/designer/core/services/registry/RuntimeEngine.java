/*
 * Immutable value that the registry service builds from one stored entry. Each field is the string
 * split from that entry, so port is text, and user or password may be null when the entry has
 * fewer fields.
 */
package com.semarchy.xdi.designer.core.services.registry;

import com.semarchy.xdi.designer.core.services.IRegistryService.IRegistryKey;

/**
 * A runtime engine definition of the registry.
 */
public class RuntimeEngine {

	private final IRegistryKey key;
	private final String name;
	private final String host;
	private final String port;
	private final String user;
	private final String password;

	/**
	 * Package-private, so only the registry package creates engines.
	 */
	RuntimeEngine(IRegistryKey key, String name, String host, String port, String user, String password) {
		this.key = key;
		this.name = name;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public IRegistryKey getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
