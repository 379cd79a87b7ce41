package me.dranefen.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPX track: a name, a description and its segments.
 */
public class Track extends Extension {
	private String name;
	private String description;
	private final List<TrackSegment> trackSegments = new ArrayList<>();

	/**
	 * Sets the description (desc).
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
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

	public void addTrackSegment(TrackSegment trackSegment) {
		trackSegments.add(trackSegment);
	}

	public List<TrackSegment> getTrackSegments() {
		return trackSegments;
	}
}
