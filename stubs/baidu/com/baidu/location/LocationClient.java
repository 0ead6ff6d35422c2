// Stand-in for Baidu's location SDK (not Baidu's code): a plain replacement built on Android's
// LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers requestLocation, while started, with the device's newest last known location (any
 * provider) and the address Android's Geocoder gives for it; the answer comes later on the main
 * thread.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Does nothing unless started. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(findAddress());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** The address of the newest last known fix; null with no fix, no address or addrType not "all". */
	private String findAddress() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = null;
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
			if (fix == null || !"all".equals(option.addrType)) {
				return null;
			}
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address address = found.get(0);
			if (address.getMaxAddressLineIndex() >= 0) {
				return address.getAddressLine(0);
			}
			// No formatted line: province, city and district, as Baidu writes them.
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality() }) {
				if (part != null) {
					sb.append(part);
				}
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (Exception e) {
			// no permission, no geocoder service or a geocoder error: no address
			return null;
		}
	}
}
