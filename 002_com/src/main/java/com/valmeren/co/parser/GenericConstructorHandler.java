/*
 * Fallback for constructors in a language without its own handler: it stores the nested markup as
 * a tree of business elements under the Constructor itself. ConstructorHandler handles the
 * constructor's own start tag and passes the object in through setCurrentConstructor. Every start
 * tag seen here is therefore a nested element, created as a child of the current one. End tags
 * climb back to the parent, and the end tag that arrives while the constructor is current pops the
 * handler.
 */
package com.valmeren.co.parser;

import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class GenericConstructorHandler extends ConstructorHandler {

		private BusinessElement current		= null;
		private BusinessElement first		= null;
		
		public void reset() {
				context = 1;
				current = null;
				first = null;
		}

		public void  startElement(String tagName, AttributeList a) throws org.xml.sax.SAXException {
			current = current.createBusinessElement(tagName);
			int length = a.getLength();
			for (int i = 0; i < length; i++) {
				String name 				= a.getName(i);
				String value 				= a.getValue(i);
				current.setAttribute(name, value);
			}				
		}
		
		public String toString() {
			return "GenericConstructorHandler(" + context +")";
		}
		
		
		public GenericConstructorHandler(EventDelegator d) {
				super(d);
		}
    
		public void endElement(String name) throws org.xml.sax.SAXException {	

		    if (current == first) {
				delegator.deActivate(this);
                return;
            }
		    current = (BusinessElement)current.getParentNode();
		    
		}

		public void setStartElementContext()
		{
			context = 1;
		}
		
		public void setCurrentConstructor(Constructor constructor)
		{
			// The constructor is the root of the tree; assigning it to a BusinessElement field
			// means Constructor is a BusinessElement.
			first=constructor;
			current = first;
		}
		
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
			if (current.getLastChild() instanceof BusinessDataElement) {	// the parser may pass one text in pieces
				((BusinessDataElement)current.getLastChild()).appendData(new String(ch, start, length));
				return;
			}
			// Text that follows a child element, rather than earlier text, starts a new data
			// element.
			BusinessDataElement bde = delegator.factory.createBusinessDataElement(new String(ch, start, length));
			current.appendChild(bde);
		}
}
