/*
 * Builds a GPX model with two waypoints and a one-point track and writes it to bytes with
 * GPXWriter. The bytes are parsed back with the JDK's namespace-aware DOM parser, not the
 * library's own reader, so the output is checked as plain GPX 1.1 XML. The test checks the root
 * namespace and version, waypoint order, coordinates, names and symbol, the track's name and
 * description, and the track point's coordinates and UTC time.
 */
package me.dranefen.gpxparser;

import static org.junit.Assert.assertEquals;

import me.dranefen.gpxparser.modal.GPX;
import me.dranefen.gpxparser.modal.Track;
import me.dranefen.gpxparser.modal.TrackSegment;
import me.dranefen.gpxparser.modal.Waypoint;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

public class GPXWriterTest {

    @Test
    public void trackAndWaypointsReadBackWithTheirPointsNamesAndTimes() throws Exception {
        GPX gpx = new GPX();
        // Latitude comes first, then longitude, as the lat/lon attribute checks below show.
        Waypoint first = new Waypoint(30.5, 114.25);
        first.setSymbol("Flag, Blue");
        first.setName("0");
        gpx.addWaypoint(first);
        Waypoint second = new Waypoint(30.75, 114.5);
        second.setName("1");
        gpx.addWaypoint(second);

        Track track = new Track();
        track.setDescription("Area:1 Length:0 Circumference:0");
        track.setName("plot");
        TrackSegment segment = new TrackSegment();
        // 0.25, 0.125 and the like are exact in binary, so the coordinate checks can use a zero
        // delta. The negative latitude checks that the sign survives.
        Waypoint point = new Waypoint(-12.25, 130.125);
        point.setElevation(0.1d);
        // The time check below expects this instant written in UTC with whole seconds and a Z
        // suffix.
        point.setTime(new Date(1700000000000L));
        segment.addWaypoint(point);
        track.addTrackSegment(segment);
        gpx.addTrack(track);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GPXWriter().writeGPX(gpx, out);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getLocalName returns null and getNamespaceURI has nothing
        // to report.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        Element root = doc.getDocumentElement();
        assertEquals("gpx", root.getLocalName());
        assertEquals("http://www.topografix.com/GPX/1/1", root.getNamespaceURI());
        assertEquals("1.1", root.getAttribute("version"));

        // Matches by qualified name across all descendants, so this expects unprefixed wpt
        // elements in the order they were added. Track points are named trkpt and are not counted.
        NodeList wpts = root.getElementsByTagName("wpt");
        assertEquals(2, wpts.getLength());
        Element wpt = (Element) wpts.item(0);
        assertEquals(30.5, Double.parseDouble(wpt.getAttribute("lat")), 0);
        assertEquals(114.25, Double.parseDouble(wpt.getAttribute("lon")), 0);
        assertEquals("0", child(wpt, "name"));
        assertEquals("Flag, Blue", child(wpt, "sym"));
        assertEquals("1", child((Element) wpts.item(1), "name"));

        Element trk = (Element) root.getElementsByTagName("trk").item(0);
        assertEquals("plot", child(trk, "name"));
        assertEquals("Area:1 Length:0 Circumference:0", child(trk, "desc"));
        NodeList trkpts = trk.getElementsByTagName("trkpt");
        assertEquals(1, trkpts.getLength());
        Element trkpt = (Element) trkpts.item(0);
        assertEquals(-12.25, Double.parseDouble(trkpt.getAttribute("lat")), 0);
        assertEquals(130.125, Double.parseDouble(trkpt.getAttribute("lon")), 0);
        assertEquals("2023-11-14T22:13:20Z", child(trkpt, "time"));
    }

    /**
     * Takes the first descendant with the tag, not only a direct child. It throws a
     * NullPointerException when the tag is absent, because item(0) is then null.
     */
    private static String child(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }
}
