/*
 * Turns a GPX model into a DOM tree and writes it as indented UTF-8 XML. writeGPX walks the
 * document's waypoints, then its tracks with their segments and points. point builds each wpt or
 * trkpt element, and text adds a child element only for a non-null value. extensions passes one
 * shared extensions element to every parser in the inherited extensionParsers list and attaches
 * that element only if a parser wrote into it.
 */
package me.dranefen.gpxparser;

import app.gpx.extension.ExtensionParser;
import me.dranefen.gpxparser.modal.GPX;
import me.dranefen.gpxparser.modal.Track;
import me.dranefen.gpxparser.modal.TrackSegment;
import me.dranefen.gpxparser.modal.Waypoint;
import me.dranefen.gpxparser.modal.Extension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a GPX 1.1 document: waypoints, then tracks with their segments and points, each with the
 * extensions that the added extension parsers write.
 */
public class GPXWriter extends BaseGPX implements GPXConstants {

	/**
	 * Children of gpx come in a fixed order: all wpt elements, then all trk elements, then the
	 * document's own extensions last. Within a trk, name and desc come before its extensions, and
	 * those come before its trkseg elements.
	 */
	public void writeGPX(GPX gpx, OutputStream out) throws ParserConfigurationException, TransformerException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(TAG_GPX);
		root.setAttribute(ATTR_XMLNS, "http://www.topografix.com/GPX/1/1");
		root.setAttribute(ATTR_VERSION, "1.1");
		root.setAttribute(ATTR_CREATOR, gpx.getCreator());
		doc.appendChild(root);
		for (Waypoint waypoint : gpx.getWaypoints()) {
			root.appendChild(point(doc, TAG_WPT, waypoint));
		}
		for (Track track : gpx.getTracks()) {
			Element trk = doc.createElement(TAG_TRK);
			text(doc, trk, TAG_NAME, track.getName());
			text(doc, trk, TAG_DESC, track.getDescription());
			extensions(doc, trk, track);
			for (TrackSegment segment : track.getTrackSegments()) {
				Element trkseg = doc.createElement(TAG_TRK_SEG);
				for (Waypoint waypoint : segment.getWaypoints()) {
					trkseg.appendChild(point(doc, TAG_TRK_PT, waypoint));
				}
				extensions(doc, trkseg, segment);
				trk.appendChild(trkseg);
			}
			root.appendChild(trk);
		}
		extensions(doc, root, gpx);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
	}

	/**
	 * Latitude and longitude are always written through String.valueOf, so 23.7425 becomes
	 * "23.7425". ele and time are added only when set, and text skips a null name or sym, so the
	 * children come in the order ele, time, name, sym, extensions.
	 */
	private Element point(Document doc, String tag, Waypoint waypoint) {
		Element element = doc.createElement(tag);
		element.setAttribute(ATTR_LAT, String.valueOf(waypoint.getLatitude()));
		element.setAttribute(ATTR_LON, String.valueOf(waypoint.getLongitude()));
		if (waypoint.getElevation() != null) {
			text(doc, element, TAG_ELE, String.valueOf(waypoint.getElevation()));
		}
		if (waypoint.getTime() != null) {
			text(doc, element, TAG_TIME, DATE_FORMAT.format(waypoint.getTime()));
		}
		text(doc, element, TAG_NAME, waypoint.getName());
		text(doc, element, TAG_SYM, waypoint.getSymbol());
		extensions(doc, element, waypoint);
		return element;
	}

	/**
	 * A null value adds nothing, while an empty string still yields an element holding an empty
	 * text node.
	 */
	private void text(Document doc, Node parent, String tag, String value) {
		if (value != null) {
			Element element = doc.createElement(tag);
			element.appendChild(doc.createTextNode(value));
			parent.appendChild(element);
		}
	}

	/**
	 * With no parsers no element is created at all; otherwise, if no parser writes anything, the
	 * node stays childless and is dropped, so an empty extensions element never appears.
	 */
	private void extensions(Document doc, Node parent, Extension element) {
		if (extensionParsers.isEmpty()) {
			return;
		}
		Element node = doc.createElement(TAG_EXTENSIONS);
		for (ExtensionParser parser : extensionParsers) {
			parser.writeExtension(element, node, doc);
		}
		if (node.hasChildNodes()) {
			parent.appendChild(node);
		}
	}
}
