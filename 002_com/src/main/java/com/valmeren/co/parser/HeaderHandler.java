package com.valmeren.co.parser;

import com.valmeren.exception.BusException;
import com.valmeren.services.guid.Guid;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Reads the &lt;header&gt; of a busdoc. At its end the correlation id is known:
 * the delegator takes the manager registered under it (or the default one),
 * the manager's factory makes the BusDoc, and the header read is put into
 * the BusDoc's header.
 */
public class HeaderHandler extends SAXHandler {

		/**
		 * Context 1 waits for the header element; HEADER means inside it.
		 */
		static final int HEADER = 2;

		private Element header = null;
		private Node node = null;

		public void reset() {
				context = 1;
				header = null;
				node = null;
		}

		public void startElement(String name, AttributeList a) throws SAXException {
				Element element = new ElementImpl(name);
				for (int i = 0; i < a.getLength(); i++) {
						element.setAttribute(a.getName(i), a.getValue(i));
				}
				switch (context) {
					case 1:
							// The first element is the header itself; this handler takes the
							// events until its end.
							delegator.activate(this);
							context = HEADER;
							header = element;
							break;
					default:
							// Inner elements are built as a plain tree under the header.
							node.appendChild(element);
				}
				node = element;
		}

		public void endElement(String name) throws SAXException {
				// Closing an inner element only steps back up; the header's end does the rest.
				if (node != header) {
						node = node.getParentNode();
						return;
				}
				Element correlationId = child(header, "correlationid");
				// Without a correlationid, null is passed and the delegator falls back to the
				// default manager.
				Guid guid = (correlationId == null) ? null : Guid.createGuid(correlationId.getTextContent());
				try {
						// The manager must be chosen first, because its factory makes the BusDoc
						// below.
						delegator.setManager(guid);
				} catch (BusException e) {
						// Only SAXException may leave a SAX callback, so the BusException is
						// wrapped.
						throw new SAXException("No manager for the busdoc with correlation id " + guid + ": " + e);
				}
				delegator.busdoc = delegator.factory.createBusDoc();
				delegator.guid = guid;
				// Same-named children of the BusDoc's header are filled in place rather than
				// duplicated.
				copyInto(header, delegator.busdoc.getHeader());
				delegator.deActivate(this);
				// Reset last so the handler can read the next header.
				reset();
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
				// Whitespace-only text between elements is dropped.
				if (!isSpace(ch, start, length)) {
						node.appendChild(new TextImpl(new String(ch, start, length)));
				}
		}

		/**
		 * Puts the content of every child element of from into the child of
		 * the same name of to (appending the child if to has none).
		 */
		private static void copyInto(Element from, Element to) {
				Node next;
				for (Node n = from.getFirstChild(); n != null; n = next) {
						// next is taken first, because appending n to to detaches it from from.
						next = n.getNextSibling();
						Element target = child(to, n.getNodeName());
						if (target == null) {
								to.appendChild(n);
						} else {
								// Old content is cleared so the parsed content replaces it.
								while (target.getFirstChild() != null) {
										target.removeChild(target.getFirstChild());
								}
								while (n.getFirstChild() != null) {
										// appendChild moves the first child, so the loop ends once
										// n is empty.
										target.appendChild(n.getFirstChild());
								}
						}
				}
		}

		private static Element child(Node parent, String tag) {
				for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element && tag.equals(n.getNodeName())) {
								return (Element) n;
						}
				}
				return null;
		}

		public String toString() {
			return "HeaderHandler(" + context +")";
		}

		public HeaderHandler(EventDelegator d) {
				super(d);
		}
}
