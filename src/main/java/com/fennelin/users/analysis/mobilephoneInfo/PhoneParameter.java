/*
 * Holds the fixed lowercase keys under which the reports store phone details such as number, IMEI,
 * IMSI, MAC, screen resolution, APN, model, firmware, software and city.
 */
package com.fennelin.users.analysis.mobilephoneInfo;

/**
 * Keys of the phone fields in the reports.
 */
public class PhoneParameter {
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PHONE_IMEI = "phone_imei";
    public static final String PHONE_IMSI = "phone_imsi";
    public static final String PHONE_MAC = "phone_mac";
    /**
     * The constant is named PHONE_OPEN_UDID, yet the key it holds is phone_udid.
     */
    public static final String PHONE_OPEN_UDID = "phone_udid";
    public static final String PHONE_RESOLUTION = "phone_resolution";
    public static final String PHONE_APN = "phone_apn";
    public static final String PHONE_MODEL = "phone_model";
    public static final String PHONE_FIRMWARE_VERSION = "phone_firmware_version";
    public static final String PHONE_SOFTVERSION = "phone_softversion";
    public static final String PHONE_SOFTNAME = "phone_softname";
    public static final String PHONE_CITY = "phone_city";
}
