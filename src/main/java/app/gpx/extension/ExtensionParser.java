package app.gpx.extension;

import me.dranefen.gpxparser.modal.Extension;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface to parse and write xml extension elements
 *
 */
public interface ExtensionParser {

    /**
     * Writes the data stored under getId() into element, using document to create or import nodes.
     */
    void writeExtension(Extension gpx, Node element, Document document);

    /**
     * parses an extension xml node
     *
     * @param node extension xml node
     * @return parsed data
     */
    Object parseExtension(Node node);

    /**
     * @return it's id to be used as key
     */
    String getId();
}
