/*
 * Toggles the stored scheduler support and waits for the enabled activities to follow.
 * Non-scheduler actions must stay enabled, while scheduler actions must be enabled only when
 * support is on.
 */
package com.zenriza.product.tests;

import com.stambia.app.authorization.Action;

import java.util.Set;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class SchedulerTest {

	/**
	 * Whether the enabled activities hold every navigator id and, as the scheduler is supported,
	 * all or none of the scheduler ids.
	 */
	private static boolean enabled(boolean scheduler) {
		Set<?> ids = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds();
		for (Action action : Action.values()) {
			boolean schedule = action.name().contains("_SCHEDULE_");
			// Each action must be enabled exactly when support is on or it isn't a scheduler
			// action. When scheduler is false, any enabled scheduler id fails the check.
			if (ids.contains(action.getActivityId()) != (scheduler || !schedule)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void schedulerActivitiesFollowTheStoredSupport() throws Exception {
		Ui.page();
		// Nothing is stored yet, so support starts off.
		Ui.waitFor(() -> enabled(false));
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.zenriza.administration");
		node.putBoolean("supportScheduler", true);
		Ui.waitFor(() -> enabled(true));
		node.putBoolean("supportScheduler", false);
		Ui.waitFor(() -> enabled(false));
	}
}
