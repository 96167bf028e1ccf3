/*
 * Stand-in for the Baidu location SDK, which no registry serves. The location service is not
 * rebuilt: start() reports to each listener, on the main thread, the device's last fix from
 * Android's LocationManager (GPS as type 61, network as 161, none as 62), with the address from
 * android.location.Geocoder where it answers.
 */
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

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		BDLocation location = new BDLocation();
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		location.locType = 61;
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			location.locType = 161;
		}
		if (fix == null) {
			location.locType = 62;
			return location;
		}
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		if (option.isNeedAddress && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(location.latitude,
						location.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					location.addrStr = addresses.get(0).getAddressLine(0);
				}
			} catch (Exception e) {
				// no address where the geocoder does not answer
			}
		}
		return location;
	}
}
