/*
 * Holds app-wide values: the 0.618 golden-section fraction and a mutable static udid string.
 */
package com.fennelin.todayhotwords;

public class FennelinConfig {

	public static final float GOLDEN_SECTION = 0.618f;
	public static String udid;
}
