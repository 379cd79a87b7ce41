/*
 * Adapts an AMap location fix to the app's LocationData interface and records the filtering mode
 * that let it through. Every getter except getMode reads the wrapped AMapLocation each time it is
 * called, so it returns whatever that object holds then. MapLocationOperation changes the fix's
 * coordinates before wrapping it, so the latitude and longitude seen here are already converted.
 */
package com.alviria.helper.location;

import com.amap.api.location.AMapLocation;

public class AmapLocationData extends BaseLocationData {
	private AMapLocation location = null;
	private MapLocationOperation.LocationMode mode;

	/**
	 * The location must be non-null, because every getter except getMode dereferences it.
	 */
	public AmapLocationData(AMapLocation location, MapLocationOperation.LocationMode mode) {
		this.location = location;
		this.mode = mode;
	}

	@Override
	public int getTrustedLevel() {
		return location.getTrustedLevel();
	}

	@Override
	public double getAltitude() {
		return location.getAltitude();
	}

	@Override
	public long getTime() {
		return location.getTime();
	}

	@Override
	public String getAddress() {
		return location.getAddress();
	}

	@Override
	public MapLocationOperation.LocationMode getMode() {
		return this.mode;
	}

	@Override
	public String getCity() {
		return location.getCity();
	}

	@Override
	public int getSatellites() {
		return location.getSatellites();
	}

	@Override
	public double getLatitude() {
		return location.getLatitude();
	}

	@Override
	public double getLongitude() {
		return location.getLongitude();
	}

	@Override
	public float getSpeed() {
		return location.getSpeed();
	}

	@Override
	public String getDistrict() {
		return location.getDistrict();
	}

	@Override
	public String getStreet() {
		return location.getStreet();
	}

	@Override
	public String getProvince() {
		return location.getProvince();
	}

	@Override
	public float getAccuracy() {
		return location.getAccuracy();
	}
}
