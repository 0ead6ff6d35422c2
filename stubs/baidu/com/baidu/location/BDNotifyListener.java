// Stand-in for Baidu's location SDK (not Baidu's code): a plain replacement built on Android's
// LocationManager and Geocoder.
package com.baidu.location;

/**
 * Base of position-reminder listeners. The stand-in gives no reminders, so nothing calls it.
 */
public abstract class BDNotifyListener {
}
