/*
 * Captures an element and its subtree as a plain DOM tree of ElementImpl and TextImpl nodes. The
 * outermost start tag creates the root and pushes this handler, and nested tags are appended under
 * the current element. The root's end tag clears both references and pops the handler.
 */
package com.valmeren.co.parser;

import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.w3c.dom.Element;
import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class GenericHandler extends SAXHandler {

		private Element current		= null;
		private Element first		= null;
		
		/**
		 * Right after the root's start tag this returns the root; once the root has closed it
		 * returns null.
		 */
		public Element getElement() {
				return current;
		}
		
		public void reset() {
			first = null;
			current = null;
		}

		public void  startElement(String tagName, AttributeList a) throws org.xml.sax.SAXException {
			if (first == null) {
				current = first = new ElementImpl(tagName);				
					delegator.activate(this);
			} else {	
				current = (Element)current.appendChild(new ElementImpl(tagName));												
			}
			if (a.getLength() > 0) {
				int length = a.getLength();
				for (int i = 0; i < length; i++) {						
					String name 				= a.getName(i);
					String value 				= a.getValue(i);
					current.setAttribute(name, value);
				}				
			}
		}
		
		
		public String toString() {
			return "GenericHandler";
		}
		
		
		public GenericHandler(EventDelegator d) {
				super(d);
		}
		
		public void endElement(String name) throws org.xml.sax.SAXException {	


			if (current == first) {		
				first = null;
				current = null;		
				delegator.deActivate(this);
				return;
			}
			
			current = (Element)current.getParentNode();
		
		}

		/**
		 * Each chunk becomes its own text node, so one text that the parser splits yields several
		 * adjacent nodes.
		 */
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
				TextImpl text = new TextImpl(new String(ch, start, length));
				current.appendChild(text);
		}
}
