/*
 * Root of the model that GPXWriter reads: a creator string, waypoints and tracks in the order they
 * were added, and extension data from Extension. Both getters return the lists themselves, so
 * adding to a returned list changes the document.
 */
package me.dranefen.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPX document: its waypoints and tracks.
 */
public class GPX extends Extension {
	private String creator = "ctb";
	private final List<Waypoint> waypoints = new ArrayList<>();
	private final List<Track> tracks = new ArrayList<>();

	public String getCreator() {
		return creator;
	}

	public void addWaypoint(Waypoint waypoint) {
		waypoints.add(waypoint);
	}

	public List<Waypoint> getWaypoints() {
		return waypoints;
	}

	public void addTrack(Track track) {
		tracks.add(track);
	}

	public List<Track> getTracks() {
		return tracks;
	}
}
