/*
 * Static holder of the runtime list. setRuntimes replaces the list with a copy of the given one,
 * and volatile makes the newest list visible to readers on any thread.
 */
package com.stambia.ui.navigator;

import com.zenriza.ui.common.resource.IStambiaRuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the runtimes that the navigator lists.
 */
public class NavigatorFacade {

	private static volatile List<IStambiaRuntime> runtimes = new ArrayList<IStambiaRuntime>();

	public static void setRuntimes(List<? extends IStambiaRuntime> list) {
		runtimes = new ArrayList<IStambiaRuntime>(list);
	}

	public static List<IStambiaRuntime> getRuntimes() {
		return runtimes;
	}
}
