package com.almebex;

/**
 * MySleep
 * Sleep of the drivers and of the code injected into the nodes' JVMs, which cannot throw InterruptedException.
 */
public class MySleep {

	/**
	 * @param millis how long to sleep, in milliseconds
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt is swallowed: the stack trace is printed, the sleep ends early, and
			// the thread's interrupted flag stays cleared.
			e.printStackTrace();
		}
	}

	/**
	 * the form that injected code reaches: javassist's compiler does not widen sleep(10000) to sleep(long)
	 */
	public static void sleep(int millis) {
		sleep((long) millis);
	}
}
