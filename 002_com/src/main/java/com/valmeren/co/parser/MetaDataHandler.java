package com.valmeren.co.parser;

import com.valmeren.co.MetaData;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Reads the &lt;metadata&gt; of a dataset; its content is kept as generic elements.
 */
public class MetaDataHandler extends SAXHandler {

		static final int METADATA = 2;

		private MetaData current = null;
		private Node node = null;

		public void reset() {
				context = 1;
				current = null;
				node = null;
		}

		public void startElement(String name, AttributeList a) throws SAXException {
				Node element;
				switch (context) {
					case 1:
							// The outer element is the factory's MetaData, so getMetaData returns
							// the object holding the content.
							current = delegator.factory.createMetaData();
							element = current;
							delegator.activate(this);
							context = METADATA;
							break;
					default:
							element = node.appendChild(new ElementImpl(name));
				}
				// Assumes the factory's MetaData is an ElementImpl, or the cast fails.
				for (int i = 0; i < a.getLength(); i++) {
						((ElementImpl) element).setAttribute(a.getName(i), a.getValue(i));
				}
				node = element;
		}

		public void endElement(String name) throws SAXException {
				// Leaving the metadata hands the events back; node then becomes its parent, null
				// if it is not attached.
				if (node == current) {
						delegator.deActivate(this);
						context = 1;
				}
				node = node.getParentNode();
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
				if (!isSpace(ch, start, length)) {
						node.appendChild(new TextImpl(new String(ch, start, length)));
				}
		}

		public String toString() {
			return "MetaDataHandler(" + context +")";
		}

		public MetaDataHandler(EventDelegator d) {
				super(d);
		}

		/**
		 * Stays set after the end until reset, so the caller can still read it.
		 */
		public MetaData getMetaData() {
				return current;
		}
}
