// Stand-in for Baidu's location SDK (not Baidu's code): a plain replacement built on Android's
// LocationManager and Geocoder.
package com.baidu.location;

/**
 * Receives the answers of LocationClient.requestLocation on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
