package me.dranefen.gpxparser;

/**
 * Defines the XML tag and attribute names used in GPX
 *
 */
public interface b_2 {
	String A = "type";
	String B = "fix";
	String C = "sat";
	String D = "hdop";
	String E = "vdop";
	String F = "pdop";
	String G = "ageofdgpsdata";
	String H = "dgpsid";
	String I = "number";
	/**
	 * rtept, trkseg and trkpt are the point and segment children of routes and tracks.
	 */
	String J = "rtept";
	String K = "trkseg";
	String L = "trkpt";
	String M = "author";
	String N = "year";
	String O = "license";
	String P = "href";
	String Q = "text";
	String R = "id";
	String S = "domain";
	String T = "email";
	String U = "pt";
	String V = "minlat";
	String W = "minlon";
	String X = "maxlat";
	String Y = "maxlon";
	/**
	 * a to e name the root gpx element and its namespace, creator and version attributes.
	 */
	String a = "gpx";
	String b = "xmlns";
	String c = "xsi";
	String d = "creator";
	String e = "version";

	String f = "metadata";
	String g = "trk";
	String h = "rte";
	String i = "wpt";
	String j = "extensions";
	String k = "name";
	String l = "desc";
	/**
	 * Holds the same string as M, so either constant matches the author tag.
	 */
	String m = "author";
	String n = "copyright";
	String o = "link";
	String p = "time";
	String q = "keywords";
	String r = "bounds";
	String s = "lat";
	String t = "lon";
	String u = "ele";
	String v = "magvar";
	String w = "geoidheight";
	String x = "cmt";
	String y = "src";
	String z = "sym";
}
