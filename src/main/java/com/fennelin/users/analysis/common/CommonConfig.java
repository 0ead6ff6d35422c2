package com.fennelin.users.analysis.common;

/**
 * SDK settings. Both addresses point at the server on this machine.
 */
public class CommonConfig {

	/** 上报策略 */
	public static ReportPoicy policy = ReportPoicy.NUMBER;

	/** Stored records that make a report under NUMBER. */
	public static int CountLimited2Report = 10;

	/** Milliseconds between uploads under INTERVAL. */
	public static long REPORTINTERVAL = 60 * 60 * 1000L;

	/** A pause longer than this ends the session. */
	public static long SESSION_CONTINUE_MILLIS = 30000L;

	public static boolean DebugMode = false;

	/** Address service, formatted with longitude and latitude. */
	public static String GOOGLE_GPS_ADDRESS = "http://127.0.0.1:8080/address.m?lng=%s&lat=%s";

	/** Report upload address; ReportBuilder adds "?type=" and the report type. */
	public static String REPORT_URL = "http://127.0.0.1:8080/report.m";
}
