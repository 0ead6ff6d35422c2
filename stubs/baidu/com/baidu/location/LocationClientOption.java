// Stand-in for Baidu's location SDK (not Baidu's code): a plain replacement built on Android's
// LocationManager and Geocoder.
package com.baidu.location;

/**
 * Request settings. The stand-in honours the address type only ("all" asks for the address);
 * the others are kept as given.
 */
public class LocationClientOption {

	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
