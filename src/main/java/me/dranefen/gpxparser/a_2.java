package me.dranefen.gpxparser;

import app.gpx.extension.ExtensionParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Collection of ordered points.
 */
class a_2 {
	// length of a timestamp with milliseconds, e.g. "0000-00-00T00:00:00.000Z"
	static final int c = 24;
	/**
	 * Output is 24 characters, matching c: 10 date, 1 'T', 8 time, 4 ".SSS", 1 'Z'.
	 */
	static final SimpleDateFormat b = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static final SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	final ArrayList<ExtensionParser> a = new ArrayList<>();
	
	a_2() {
		// Both b and d get GMT; every construction resets these shared
		// statics.
		b.setTimeZone(TimeZone.getTimeZone("GMT"));
		d.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	public void a(ExtensionParser aPoint) {
		a.add(aPoint);
	}
	
	public void b(ExtensionParser aPoint) {
		// Removes only the first equal element; does nothing if it is absent.
		a.remove(aPoint);
	}

}
