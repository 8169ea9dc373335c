package com.valmeren.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valmeren.xml.dom.DocumentImpl;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class DOMWriterTest {

    private static DocumentImpl busdoc() {
        DocumentImpl doc = new DocumentImpl();
        Element busdoc = doc.createElement("busdoc");
        busdoc.setAttribute("version", "2");
        busdoc.setAttribute("MD", "NN");
        doc.appendChild(busdoc);
        Element header = doc.createElement("header");
        busdoc.appendChild(header);
        // An element made without the document is still written once it is appended.
        Element sender = new ElementImpl("sender");
        header.appendChild(sender);
        Element component = new ElementImpl("component");
        component.appendChild(new TextImpl("a<b & \"c\""));
        sender.appendChild(component);
        header.appendChild(new ElementImpl("receiver"));
        return doc;
    }

    @Test
    void compactOutputHasNoWhitespaceAndKeepsAttributeOrder() {
        // Attributes keep insertion order, text escapes < and & but not quotes, and an empty
        // element is self-closed.
        assertEquals("<?xml version=\"1.0\"?><busdoc version=\"2\" MD=\"NN\"><header><sender><component>"
                + "a&lt;b &amp; \"c\"</component></sender><receiver/></header></busdoc>",
                new DOMWriter(busdoc()).toString());
    }

    @Test
    void declarationOnlyForDocumentAndTextNodeGivesItsText() {
        DocumentImpl doc = busdoc();
        // The XML declaration is written only when the Document itself is written.
        assertEquals("<busdoc version=\"2\" MD=\"NN\"><header><sender><component>a&lt;b &amp; \"c\"</component>"
                + "</sender><receiver/></header></busdoc>", new DOMWriter(doc.getDocumentElement()).toString());
        // A text node alone is written as its text.
        assertEquals("asm", new DOMWriter(new TextImpl("asm")).toString());
        // Inside an attribute value the double quote is escaped as well.
        assertEquals("<x a=\"&quot;&lt;&amp;\"/>", new String(new DOMWriter(attributed()).getBytes()));
    }

    private static Element attributed() {
        Element x = new ElementImpl("x");
        x.setAttribute("a", "\"<&");
        return x;
    }

    @Test
    void niceOutputIsIndentedOneElementALine() {
        // Line ends follow the platform's separator.
        String nl = System.lineSeparator();
        assertEquals("<?xml version=\"1.0\"?>" + nl
                + "<busdoc version=\"2\" MD=\"NN\">" + nl
                + "  <header>" + nl
                + "    <sender>" + nl
                + "      <component>a&lt;b &amp; \"c\"</component>" + nl
                + "    </sender>" + nl
                + "    <receiver/>" + nl
                + "  </header>" + nl
                + "</busdoc>" + nl, new NiceDOMWriter().writeNode(busdoc(), 2));
        assertEquals("<x a=\"&quot;&lt;&amp;\"/>", new NiceDOMWriter(attributed()).toString());
    }
}
