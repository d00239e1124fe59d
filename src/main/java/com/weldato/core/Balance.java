/*
 * Turns a day count into sine-wave levels with periods of 14, 28, 42 and 49 days, then sums or
 * scales them for display; every method is a pure static function.
 */
package com.weldato.core;

/**
 * The day's balance from days lived, over the four rhythms in the order dvig, phys, sens, anlt.
 * Each rhythm's level runs from 0 to 25.
 */
public class Balance {

	private final static int[] LEVELCELL = {14, 28, 42, 49};
	private final static int STICK_SCALE = 3;

	private static double level(int day, int n) {
		// Example: rhythm 1 (period 28) at day 7 gives 12.5 * (1 + sin(pi/2)) = 25, and at day 21
		// it gives 0.
		return 12.5 * (1 + Math.sin(2 * Math.PI * day / LEVELCELL[n]));
	}

	public static int balanceFull(int day) {
		// Ranges from 0 to 100; at day 0 every level is 12.5, so the result is 50.
		return (int) Math.round(level(day, 0) + level(day, 1) + level(day, 2) + level(day, 3));
	}

	public static int balanceNucl(int day) {
		// Doubled so the two-rhythm sums share the 0 to 100 range of balanceFull.
		return (int) Math.round(2 * (level(day, 0) + level(day, 1)));
	}

	public static int balanceSens(int day) {
		return (int) Math.round(2 * (level(day, 2) + level(day, 3)));
	}

	/**
	 * Stick heights in pixels for the four levels; a level switched off (0 in levels) gets 0.
	 */
	public static int[] balanceGraph(int day, int[] levels) {
		int[] result = new int[4];
		for (int n = 0; n <= 3; n++) {
			// A scale of 3 gives 0 to 75 pixels; levels must hold at least four entries.
			result[n] = levels[n] == 0 ? 0 : (int) Math.round(STICK_SCALE * level(day, n));
		}
		return result;
	}
}
