package com.fennelin.users.analysis.common;

/**
 * When stored records are turned into reports: at each start, at an interval, once a count is
 * reached, or while on wifi.
 */
public enum ReportPoicy {
	START, INTERVAL, NUMBER, WIFI
}
