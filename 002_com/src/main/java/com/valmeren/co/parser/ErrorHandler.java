/*
 * Turns an error or warning element into a BusError created from the tag name and its type
 * attribute. Text directly inside it is appended as data. Nested markup is rebuilt as a detached
 * tree of business elements and attached to the error only when its outermost element closes. The
 * ERROR state covers direct content and CONTENT covers nested markup. Every piece of text, at any
 * depth, is also added to the error's message.
 */
package com.valmeren.co.parser;

import com.valmeren.co.BusError;
import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.BusinessElement;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class ErrorHandler extends SAXHandler {
	
		static final int ERROR 		= 2;	
		static final int CONTENT 	= 3;	
		
		private GenericHandler genericHandler;
		
		private BusError current 					= null;
		private BusinessElement parent 	= null;

		public void reset() {
				context = 1;
				current = null;
				parent = null;
				genericHandler.reset();
		}

		public void  startElement(String name, AttributeList a) throws org.xml.sax.SAXException {

				switch (context) {
					case 1:
							delegator.activate(this);
							context 				=ERROR;
							String type 		= a.getValue("type");
							current 					= delegator.factory.createError(name, type);
							break;
					case ERROR:
							// The outermost nested element is created without a parent, so a null
							// parent later marks its end.
							parent 		= delegator.factory.createBusinessElement(name);
							context 				= CONTENT;
							break;
					case CONTENT:
							parent 		= parent.createBusinessElement(name);
							break;
					default:
							genericHandler.startElement(name, a);
				}
		}

		public String toString() {
			return "ErrorHandler(" + context +")";
		}


		public ErrorHandler(EventDelegator d) {
				super(d);
				genericHandler			= new GenericHandler(delegator);
		}
		
		public void endElement(String name) throws org.xml.sax.SAXException {
		
				switch (context) {
					case ERROR:
							delegator.deActivate(this);
							context 				= 1;
							break;
					case CONTENT:
						// Trace for <error><a><b/></a></error>: the end of b moves parent back to
						// a. The end of a finds no parent, attaches a to the error, sets parent to
						// null and returns to ERROR. The error's own end tag then pops the
						// handler.
						BusinessElement be = (BusinessElement)parent.getParentNode();
						if (be == null) {
							current.appendChild(parent);
							context = ERROR;
						}
						parent = be;
						break;	
				}

		}

		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
				String value = new String(ch, start, length);
				current.addErrorMessage(value);
				switch (context) {
					case ERROR:
							BusinessDataElement bde = delegator.factory.createBusinessDataElement(value);
							current.appendChild(bde);  
							break;
					case CONTENT:
							bde = delegator.factory.createBusinessDataElement(value);
							parent.appendChild(bde);  
							break;
				}
		}
		
		public BusError getError() {
				return current;
		}
}
