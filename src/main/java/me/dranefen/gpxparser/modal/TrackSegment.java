package me.dranefen.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered points of one unbroken part of a track.
 */
public class TrackSegment extends Extension {
	private final List<Waypoint> waypoints = new ArrayList<>();

	public void addWaypoint(Waypoint waypoint) {
		waypoints.add(waypoint);
	}

	public List<Waypoint> getWaypoints() {
		return waypoints;
	}
}
