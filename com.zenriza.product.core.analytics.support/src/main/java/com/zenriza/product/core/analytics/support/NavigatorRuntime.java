/*
 * Holds one runtime's connection details as a mutable IStambiaRuntime, created through the nested
 * RuntimeBuilder. FragmentStartClass builds entries complete from registry items, or with only a
 * UUID from the engine file and then fills them in with setters.
 */
package com.zenriza.product.core.analytics.support;

import com.zenriza.ui.common.resource.IStambiaRuntime;

public class NavigatorRuntime implements IStambiaRuntime {

	private String host;

	private String password;

	private int port;

	private String user;

	private String name;

	/**
	 * Identifies the entry for lookups and removal; getSessionLogUUID returns the same value.
	 */
	private String UUID;

	private String logLevel;

	/**
	 * Copies every builder field, so any field the builder was not given stays null, or 0 for the
	 * port.
	 */
	public NavigatorRuntime(RuntimeBuilder builder) {
		this.UUID = builder.UUID;
		this.logLevel = builder.logLevel;
		this.name = builder.name;
		this.password = builder.password;
		this.port = builder.port;
		this.user = builder.user;
		this.host = builder.host;
	}

	public static class RuntimeBuilder {

		private String name;

		private String host;

		private int port;

		private String UUID;

		private String logLevel;

		private String password;

		private String user;

		/**
		 * Leaves name, host, user and password null and the port 0 until the caller sets them.
		 */
		public RuntimeBuilder(String UUID) {
			this.UUID = UUID;
		}

		/**
		 * Sets the connection fields at once; user, password and log level can be added through
		 * the chained setters below.
		 */
		public RuntimeBuilder(String name, String host, int port, String UUID) {
			this.name = name;
			this.host = host;
			this.port = port;
			this.UUID = UUID;
		}


		public RuntimeBuilder logLevel(String logLevel) {
			this.logLevel = logLevel;
			return this;
		}

		public RuntimeBuilder password(String password) {
			this.password = password;
			return this;
		}

		public RuntimeBuilder user(String user) {
			this.user = user;
			return this;
		}

		public NavigatorRuntime build() {
			return new NavigatorRuntime(this);
		}

	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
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
	public String getUUID() {
		return UUID;
	}

	public String getSessionLogUUID() {
		return UUID;
	}

	public String getLogLevel() {
		return logLevel;
	}

	/**
	 * Always returns false.
	 */
	public Boolean isNoSessionAccess() {
		return false;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

}
