/*
 * Stand-in for the Baidu location SDK, which no registry serves: a location fix as LocationClient
 * reports it. Types: 61 GPS fix, 161 network fix, 62 no fix.
 */
package com.baidu.location;

public class BDLocation {
	int locType;
	double latitude;
	double longitude;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
