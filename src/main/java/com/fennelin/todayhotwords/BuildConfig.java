package com.fennelin.todayhotwords;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
