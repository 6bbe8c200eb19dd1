/*
 * Converts between XML text and Java structures. getXML serializes a DOM node into an indented
 * UTF-8 string through a Transformer that getTransformer builds fresh on each call. parse flattens
 * an XML string into a map from element name to text using a pull parser. Parse, read and
 * transform failures are caught and logged under TAG: getXML then returns null and parse returns
 * the entries read so far.
 */
package szxx.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.TreeMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import szxx.sdk.log.LogFactory;

public class XMLUtil {

    private static final String TAG = XMLUtil.class.getSimpleName();

    /**
     * 获得Transformer对象
     *
     * @return
     */
    private static Transformer getTransformer() {
        // Each call builds a new Transformer, so callers never share one; any factory or
        // configuration failure is logged and the method falls through to return null.
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // INDENT puts child elements on separate lines in getXML's output.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            return transformer;
        } catch (TransformerConfigurationException e) {
            LogFactory.e(TAG, "TransformerConfigurationException");
        } catch (IllegalArgumentException e) {
            LogFactory.e(TAG, "IllegalArgumentException");
        } catch (TransformerFactoryConfigurationError e) {
            LogFactory.e(TAG, "TransformerFactoryConfigurationError");
        }
        return null;
    }

    public static String getXML(Node node) {
        String xmlStr = null;
        try {
            Transformer transformer = getTransformer();
            // Returns null when the Transformer could not be built or no node was given, before
            // any output stream is created.
            if (null == transformer || null == node) {
                return null;
            }
            DOMSource domSource = new DOMSource(node);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            StreamResult stream = new StreamResult(outputStream);
            transformer.transform(domSource, stream);
            // The bytes written by the transformer become the returned string; a
            // TransformerException leaves xmlStr null.
            xmlStr = outputStream.toString();
        } catch (TransformerException e) {
            LogFactory.e(TAG, "TransformerException");
        }

        return xmlStr;
    }

    /**
     * Keys come out sorted, and a repeated element name keeps its last value. An element's value is
     * its own text ("" when it has none). On a parse error, the entries read so far are returned.
     */
    public static TreeMap<String, String> parse(String content) {
        TreeMap<String, String> xmlMap = new TreeMap<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName() gives the local name, so a prefixed tag such
            // as x:b is stored under b.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(content));

            int eventType = xpp.getEventType();
            // Holds the text of the element whose end tag comes next.
            String text = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Starting an element resets the text, so an empty element such as <b/>
                        // maps to the empty string.
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags is no element's value.
                        if (!xpp.isWhitespace())
                            text = xpp.getText();
                        break;
                    // For <a><b>1</b><c>2</c></a> the map becomes a="", b="1", c="2", since c's
                    // end tag clears the text before a's end tag arrives.
                    case XmlPullParser.END_TAG:
                        // Stores the element's own text: a child's end clears it for its parent.
                        xmlMap.put(xpp.getName(), text);
                        text = "";
                        break;
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            LogFactory.e(TAG, "XmlPullParserException");
        } catch (IOException e) {
            LogFactory.e(TAG, "IOException");
        }

        // Returned even after a caught parse or read error, so callers get a map rather than null.
        return xmlMap;
    }
}
