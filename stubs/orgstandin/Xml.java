// Stand-in for a Salesforce org (part of the local org stand-in server): reads SOAP requests with the JDK's DOM parser and writes responses by hand.
package orgstandin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class Xml {
  static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

  private final StringBuilder myText = new StringBuilder();

  Xml open(String tag) {
    myText.append('<').append(tag).append('>');
    return this;
  }

  Xml close(String tag) {
    int space = tag.indexOf(' ');
    myText.append("</").append(space < 0 ? tag : tag.substring(0, space)).append('>');
    return this;
  }

  /** A simple element; null writes xsi:nil. */
  Xml el(String tag, Object value) {
    if (value == null) {
      myText.append('<').append(tag).append(" xsi:nil=\"true\"/>");
    } else {
      open(tag).text(value).close(tag);
    }
    return this;
  }

  /** An element only when the value is not null. */
  Xml opt(String tag, Object value) {
    return value == null ? this : el(tag, value);
  }

  Xml text(Object value) {
    myText.append(escape(String.valueOf(value)));
    return this;
  }

  Xml raw(String xml) {
    myText.append(xml);
    return this;
  }

  @Override
  public String toString() {
    return myText.toString();
  }

  static String escape(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  static Document parse(InputStream in) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setExpandEntityReferences(false);
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setErrorHandler(null);
    return builder.parse(in);
  }

  static Document parse(byte[] bytes) throws Exception {
    return parse(new ByteArrayInputStream(bytes));
  }

  static List<Element> children(Element parent, String localName) {
    List<Element> result = new ArrayList<>();
    if (parent == null) return result;
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) result.add((Element)n);
    }
    return result;
  }

  static Element child(Element parent, String localName) {
    List<Element> found = children(parent, localName);
    return found.isEmpty() ? null : found.get(0);
  }

  /** The text of the first child of that name; null when absent or xsi:nil. */
  static String text(Element parent, String localName) {
    Element e = child(parent, localName);
    return e == null || "true".equals(e.getAttributeNS(XSI_NS, "nil")) ? null : e.getTextContent();
  }

  static List<String> texts(Element parent, String localName) {
    List<String> result = new ArrayList<>();
    for (Element e : children(parent, localName)) result.add(e.getTextContent());
    return result;
  }

  /** The local part of an element's xsi:type, e.g. ApexClass for sf:ApexClass. */
  static String xsiType(Element e) {
    String type = e.getAttributeNS(XSI_NS, "type");
    return type.substring(type.indexOf(':') + 1);
  }
}
