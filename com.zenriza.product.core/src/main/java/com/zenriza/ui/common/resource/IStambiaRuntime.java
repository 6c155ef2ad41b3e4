package com.zenriza.ui.common.resource;

/**
 * A runtime engine as the navigator lists it.
 */
public interface IStambiaRuntime {

	String getName();

	String getUUID();

	String getHost();

	int getPort();

	String getUser();

	String getPassword();
}
