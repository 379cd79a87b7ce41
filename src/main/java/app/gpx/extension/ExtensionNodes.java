/*
 * Mutable holder for an extension element's child NodeList, which BasicExtensionParser builds and
 * later reads back when it writes those children out.
 */
package app.gpx.extension;

import org.w3c.dom.NodeList;

public class ExtensionNodes {
    private NodeList nodes;

    public ExtensionNodes(){

    }

    public NodeList getNodes() {
        return nodes;
    }

    public void setNodes(NodeList nodes) {
        this.nodes = nodes;
    }

    public ExtensionNodes(NodeList nodes) {
        this.nodes = nodes;
    }
}
