// Stand-in for simpleKML's Serializer (com.ekito.simpleKML.Serializer): writes the model as a KML 2.2 document.
package com.ekito.simpleKML;

import android.util.Xml;

import com.ekito.simpleKML.model.Boundary;
import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.LinearRing;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Polygon;
import com.ekito.simpleKML.model.Style;
import com.ekito.simpleKML.model.StyleSelector;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Serializer {

    private static final String NS = "http://www.opengis.net/kml/2.2";

    public void write(Kml kml, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            write(kml, out);
        }
    }

    public void write(Kml kml, OutputStream out) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("", NS);
        xml.startTag(NS, "kml");
        if (kml.getFeature() != null) {
            writeFeature(xml, kml.getFeature());
        }
        xml.endTag(NS, "kml");
        xml.endDocument();
        xml.flush();
    }

    private void writeFeature(XmlSerializer xml, Feature feature) throws IOException {
        // Any feature that is not a Document is written as a Placemark, and only styles, child
        // features and geometry are written, so names, descriptions and other fields are dropped;
        // simpleKML's own serializer writes every field of the model.
        String tag = feature instanceof Document ? "Document" : "Placemark";
        xml.startTag(NS, tag);
        for (StyleSelector selector : orEmpty(feature.getStyleSelector())) {
            writeStyle(xml, (Style) selector);
        }
        if (feature instanceof Document) {
            for (Feature child : orEmpty(((Document) feature).getFeatureList())) {
                writeFeature(xml, child);
            }
        } else {
            for (Geometry geometry : orEmpty(((Placemark) feature).getGeometryList())) {
                writeGeometry(xml, geometry);
            }
        }
        xml.endTag(NS, tag);
    }

    private void writeStyle(XmlSerializer xml, Style style) throws IOException {
        xml.startTag(NS, "Style");
        LineStyle lineStyle = style.getLineStyle();
        if (lineStyle != null) {
            xml.startTag(NS, "LineStyle");
            if (lineStyle.getColor() != null) {
                text(xml, "color", lineStyle.getColor());
            }
            if (lineStyle.getWidth() != null) {
                text(xml, "width", String.valueOf(lineStyle.getWidth()));
            }
            xml.endTag(NS, "LineStyle");
        }
        xml.endTag(NS, "Style");
    }

    /**
     * Only Polygon outer boundaries and LinearRings are written; other geometry, such as points or
     * line strings, is skipped without error, while simpleKML writes them.
     */
    private void writeGeometry(XmlSerializer xml, Geometry geometry) throws IOException {
        if (geometry instanceof Polygon) {
            xml.startTag(NS, "Polygon");
            Boundary outer = ((Polygon) geometry).getOuterBoundaryIs();
            if (outer != null) {
                xml.startTag(NS, "outerBoundaryIs");
                writeGeometry(xml, outer.getLinearRing());
                xml.endTag(NS, "outerBoundaryIs");
            }
            xml.endTag(NS, "Polygon");
        } else if (geometry instanceof LinearRing) {
            xml.startTag(NS, "LinearRing");
            StringBuilder coordinates = new StringBuilder();
            for (Coordinate coordinate : orEmpty(((LinearRing) geometry).getCoordinates().getList())) {
                if (coordinates.length() > 0) {
                    coordinates.append(' ');
                }
                coordinates.append(coordinate);
            }
            text(xml, "coordinates", coordinates.toString());
            xml.endTag(NS, "LinearRing");
        }
    }

    private static void text(XmlSerializer xml, String tag, String value) throws IOException {
        xml.startTag(NS, tag);
        xml.text(value);
        xml.endTag(NS, tag);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<>();
    }
}
