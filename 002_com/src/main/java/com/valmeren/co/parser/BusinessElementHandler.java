/*
 * Builds a tree of business elements from an element and everything nested in it. On the outermost
 * start tag it finds a business document manager through the registry, trying in turn the header's
 * correlation id, the sender component with the tag name, the tag name alone and finally the
 * default manager. That manager creates the root element, and the handler pushes itself onto the
 * delegator's stack. Nested start tags add children under the current element, end tags climb back
 * to the parent, and the root's end tag clears the state and pops the handler.
 */
package com.valmeren.co.parser;

import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.BusinessElementLink;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.runtime.Registry;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class BusinessElementHandler extends SAXHandler {

		/**
		 * Manager chosen for the current tree; it is set on every element created in that tree.
		 */
		private BusinessDocumentManager owner	= null;
		private BusinessElement current				= null;
		private BusinessElement first				= null;
		
		public void reset() {
				/*NB: context is kept Intentionally*/
				first = null;
				current = null;
				owner = null;
		}

		
		public void  startElement(String tagName, AttributeList a) throws org.xml.sax.SAXException {
		
				if (first == null) {
					owner = (BusinessDocumentManager)Registry.getManager(delegator.busdoc.getHeader().getCorrelationId(), null, null);
			
					if (owner == null) {
						BusComponent sender = delegator.busdoc.getHeader().getSender().getComponent();
						if (sender != null) owner = (BusinessDocumentManager)Registry.getManager(null, sender, tagName);
								
						if (owner == null) {
							owner = (BusinessDocumentManager)Registry.getManager(null, null, tagName);
																	
							if (owner == null) {
								try {
									owner = (BusinessDocumentManager)Registry.getDefaultManager();
								} catch (BusException be) {
									// A failed default lookup becomes a SAXException naming the
									// element, which stops the parse.
									throw new SAXException("No manager registered for handling element: " + tagName);
								}
							}
						}	
					}
			current = first = owner.createBusinessElement(tagName);				
					if (current == null) throw new SAXException("Registered manager could not create a business element for name: " + tagName);
					delegator.activate(this);
				} else {	
					if (current == null) throw new SAXException("Can not create BusinessElement for tag <"+ tagName + ">");
					current = current.createBusinessElement(tagName);
				}				
				if (a.getLength() > 0) {
						int length = a.getLength();		
						for (int i = 0; i < length; i++) {						
								String name 				= a.getName(i);
								String value 				= a.getValue(i);
								// An href such as "#a1" links the element to the busdoc's link
								// with id "a1", and the link records the element; an href without
								// a leading '#' is kept as an ordinary attribute.
								if (name.equals("href")) {
									if (value.length() > 0 && value.charAt(0) =='#') {
										BusinessElementLink bel = delegator.busdoc.getLink(value.substring(1));
										bel.addBusinessElement(current);
										current.setLink(bel);
									} else
										current.setAttribute(name, value);
								} else {
									current.setAttribute(name, value);									
								}
						}				
				}
				current.setManager(owner);
		}
		
		public String toString() {
			return "BusinessElementHandler(" + context +")";
		}
		
		
		public BusinessElementHandler(EventDelegator d) {
				super(d);
		} 
		
		/**
		 * Returns the element being built; once the root has closed this is null.
		 */
		public BusinessElement getBusinessElement() {
		
				return current;
		}
		
		public void endElement(String name) throws org.xml.sax.SAXException {	


			// Identity test: the root's end tag is the one that arrives while the root is current.
			if (current == first) {		
				current = null;
				first = null;
				delegator.deActivate(this);
				return;
			}
			current = (BusinessElement)current.getParentNode();
		}
		
		
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
				if (current.getLastChild() instanceof BusinessDataElement) {	// the parser may pass one text in pieces
					((BusinessDataElement)current.getLastChild()).appendData(new String(ch, start, length));
					return;
				}
				// Otherwise a new data element is appended, so text on either side of a child
				// element ends up in separate data elements.
				BusinessDataElement bde = delegator.factory.createBusinessDataElement(new String(ch, start, length));
				current.appendChild(bde);
		}
}
