package me.dranefen.gpxparser;

import app.gpx.extension.ExtensionParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Collection of ordered points.
 */
class BaseGPX {
	// length of a timestamp with milliseconds, e.g. "0000-00-00T00:00:00.000Z"
	static final int MILLIS_TIMESTAMP_LENGTH = 24;
	/**
	 * Output is 24 characters, matching MILLIS_TIMESTAMP_LENGTH: 10 date, 1 'T', 8 time, 4 ".SSS", 1 'Z'.
	 */
	static final SimpleDateFormat MILLIS_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	final ArrayList<ExtensionParser> extensionParsers = new ArrayList<>();
	
	BaseGPX() {
		// Both formats get GMT; every construction resets these shared
		// statics.
		MILLIS_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	public void addExtensionParser(ExtensionParser parser) {
		extensionParsers.add(parser);
	}
	
	public void removeExtensionParser(ExtensionParser parser) {
		// Removes only the first equal element; does nothing if it is absent.
		extensionParsers.remove(parser);
	}

}
