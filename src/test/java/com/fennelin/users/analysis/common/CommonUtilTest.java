/*
 * Checks CommonUtil's city lookup, its SDK version and its wifi check. setUp resets the SDK
 * settings, which starts the StandIn that sets the SDK's addresses, and gives the LocationManager
 * a last known network fix. getLocation turns that fix into a city through the address service at
 * CommonConfig.GOOGLE_GPS_ADDRESS and saves it for getCity. The failure test swaps that address
 * for a refused connection and for a wrong path, and checks that the stored city survives both.
 */
package com.fennelin.users.analysis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.fennelin.users.analysis.Reports;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Reports.reset();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	@After
	public void tearDown() throws Exception {
		Reports.reset();
	}

	@Test
	public void getLocationReturnsAndSavesTheCityTheAddressServiceNames() {
		// getLocation returns the city, and getCity reads back the same saved value.
		assertEquals("上海市", CommonUtil.getLocation(context));
		assertEquals("上海市", CommonUtil.getCity(context));
	}

	@Test
	public void aFailedLookupKeepsTheStoredCity() {
		// A known city is stored first, so a failed lookup can be seen to keep it.
		CommonUtil.saveCity(context, "北京市");
		String service = CommonConfig.GOOGLE_GPS_ADDRESS;
		// Nothing listens on loopback port 1, so the connection fails.
		CommonConfig.GOOGLE_GPS_ADDRESS = "http://127.0.0.1:1/address.m?lng=%s&lat=%s";
		CommonUtil.getLocation(context);
		// The lookup's work runs on queued AsyncTasks; draining them lets any save finish before
		// the check.
		Reports.drainTasks();
		assertEquals("北京市", CommonUtil.getCity(context));
		// an answer that is not the address JSON (here the stand-in's 404 page)
		CommonConfig.GOOGLE_GPS_ADDRESS = service.replace("/address.m", "/nowhere.m");
		CommonUtil.getLocation(context);
		Reports.drainTasks();
		assertEquals("北京市", CommonUtil.getCity(context));
	}

	/** The release is read when the phone-state permission is held, as the app's is; no network is not wifi. */
	@Test
	public void sdkVersionWithPhoneStateAndWifiWithoutNetwork() {
		// The release is read straight from Build.VERSION.
		assertEquals(Build.VERSION.RELEASE, CommonUtil.getSdkVersion(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// A null active network is reported as not wifi, without throwing.
		assertFalse(CommonUtil.CurrentNoteworkTypeIsWIFI(context));
	}
}
