package app.gpx.extension;

import me.dranefen.gpxparser.modal.Extension;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Basic Extension Parser to deal with simple extension elements
 *
 */
public class BasicExtensionParser implements ExtensionParser {
    /**
     * basic extension parser doesn't write extension so it will simply append whatever existed in the nodes
     *
     * @param gpx       gpx file
     * @param element   parent xml element
     * @param document  xml document
     */
    @Override
    public void writeExtension(Extension gpx, Node element, Document document) {
        // Nothing is written when no data is stored under this parser's id. Each node is
        // deep-imported because it belongs to the parsed source document and cannot be appended to
        // another document directly.
        if(gpx.getExtensionData(getId())!=null){
            NodeList nl = ((ExtensionNodes) gpx.getExtensionData(getId())).getNodes();
            for(int i=0;i<nl.getLength();i++){
                element.appendChild(document.importNode(nl.item(i), true));
            }
        }
    }

    /**
     * Basic Extension Parser will parse all child elements simply
     *
     * @param node extension xml node
     * @return parsed data
     */
    @Override
    public Object parseExtension(Node node) {
        // Only an element named exactly extensions with at least one child yields data, and
        // whitespace text nodes count as children. Anything else returns null.
        if("extensions".equals(node.getNodeName())){
            if(node.getChildNodes().getLength()>0){
                return new ExtensionNodes(node.getChildNodes());

            }
        }
        return null;
    }

    /**
     * returns basic extension parser id
     *
     * @return it's id **Basic Extension Parser**
     */
    @Override
    public String getId() {
        // This id is the key for storing and looking up parsed data, so it must stay stable.
        return "Basic Extension Parser";
    }
}
