package me.dranefen.gpxparser;

/**
 * Defines the XML tag and attribute names used in GPX
 *
 */
public interface GPXConstants {
	String TAG_TYPE = "type";
	String TAG_FIX = "fix";
	String TAG_SAT = "sat";
	String TAG_HDOP = "hdop";
	String TAG_VDOP = "vdop";
	String TAG_PDOP = "pdop";
	String TAG_AGE_OF_DGPS_DATA = "ageofdgpsdata";
	String TAG_DGPS_ID = "dgpsid";
	String TAG_NUMBER = "number";
	/**
	 * rtept, trkseg and trkpt are the point and segment children of routes and tracks.
	 */
	String TAG_RTE_PT = "rtept";
	String TAG_TRK_SEG = "trkseg";
	String TAG_TRK_PT = "trkpt";
	String ATTR_AUTHOR = "author";
	String TAG_YEAR = "year";
	String TAG_LICENSE = "license";
	String ATTR_HREF = "href";
	String TAG_TEXT = "text";
	String TAG_ID = "id";
	String ATTR_DOMAIN = "domain";
	String TAG_EMAIL = "email";
	String TAG_PT = "pt";
	String ATTR_MIN_LAT = "minlat";
	String ATTR_MIN_LON = "minlon";
	String ATTR_MAX_LAT = "maxlat";
	String ATTR_MAX_LON = "maxlon";
	/**
	 * TAG_GPX names the root gpx element, and the next four its namespace, creator and version
	 * attributes.
	 */
	String TAG_GPX = "gpx";
	String ATTR_XMLNS = "xmlns";
	String ATTR_XSI = "xsi";
	String ATTR_CREATOR = "creator";
	String ATTR_VERSION = "version";

	String TAG_METADATA = "metadata";
	String TAG_TRK = "trk";
	String TAG_RTE = "rte";
	String TAG_WPT = "wpt";
	String TAG_EXTENSIONS = "extensions";
	String TAG_NAME = "name";
	String TAG_DESC = "desc";
	/**
	 * Holds the same string as ATTR_AUTHOR, so either constant matches the author tag.
	 */
	String TAG_AUTHOR = "author";
	String TAG_COPYRIGHT = "copyright";
	String TAG_LINK = "link";
	String TAG_TIME = "time";
	String TAG_KEYWORDS = "keywords";
	String TAG_BOUNDS = "bounds";
	String ATTR_LAT = "lat";
	String ATTR_LON = "lon";
	String TAG_ELE = "ele";
	String TAG_MAGVAR = "magvar";
	String TAG_GEOID_HEIGHT = "geoidheight";
	String TAG_CMT = "cmt";
	String TAG_SRC = "src";
	String TAG_SYM = "sym";
}
