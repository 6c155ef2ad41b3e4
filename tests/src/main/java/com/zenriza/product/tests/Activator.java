package com.zenriza.product.tests;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Runs the in-product tests on a thread of its own once the framework is up, prints each failure
 * and the counts, and ends the program with a non-zero exit code on any failure.
 */
public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) {
		new Thread(() -> {
			Result result = JUnitCore.runClasses(LicenseTest.class, NavigatorTest.class, EditorTest.class,
					SchedulerTest.class, CoreStopTest.class);
			for (Failure failure : result.getFailures()) {
				System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
			}
			int failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			Runtime.getRuntime().halt(failed == 0 ? 0 : 1);
		}, "in-product tests").start();
	}

	@Override
	public void stop(BundleContext context) {
	}
}
