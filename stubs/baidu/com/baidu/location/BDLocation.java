// Stand-in for Baidu's location SDK (not Baidu's code): a plain replacement built on Android's
// LocationManager and Geocoder.
package com.baidu.location;

/**
 * A location answer; here it carries only the address.
 */
public class BDLocation {

	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** The address of the fix, or null when there is none. */
	public String getAddrStr() {
		return addrStr;
	}
}
