package me.dranefen.gpxparser.modal;

import java.util.Date;

/**
 * A GPX point: a waypoint of the document, or a point of a track segment.
 */
public class Waypoint extends Extension {
	private final double latitude;
	private final double longitude;
	private Double elevation;
	private Date time;
	private String name;
	private String symbol;

	public Waypoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Sets the elevation (ele).
	 */
	public void setElevation(double elevation) {
		this.elevation = elevation;
	}

	public Double getElevation() {
		return elevation;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Sets the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the symbol (sym), such as "Flag, Blue".
	 */
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
