package com.dalrador.jm.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Robolectric is the app's host here. Runs {@link Host} once and exits, since
 * Robolectric leaves a non-daemon thread behind.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
