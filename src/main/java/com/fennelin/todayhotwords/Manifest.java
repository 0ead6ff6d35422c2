/*
 * Exposes the Baidu location permission name as a compile-time string constant.
 */
package com.fennelin.todayhotwords;

public final class Manifest {
	public final static class permission {
		public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
