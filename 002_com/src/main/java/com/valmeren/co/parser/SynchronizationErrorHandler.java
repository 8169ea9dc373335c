package com.valmeren.co.parser;

import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.SynchronizationError;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * Reads an &lt;error&gt; or &lt;warning&gt; of a tuple into a SynchronizationError,
 * like ErrorHandler; the business element in it is the one the error is about.
 */
public class SynchronizationErrorHandler extends SAXHandler {

		static final int ERROR 		= 2;	
		static final int CONTENT 	= 3;	

		private SynchronizationError current 	= null;
		private BusinessElement parent 	= null;

		public void reset() {
				context = 1;
				current = null;
				parent = null;
		}

		public void  startElement(String name, AttributeList a) throws SAXException {
				switch (context) {
					case 1:
							delegator.activate(this);
							context 				= ERROR;
							// The tag, error or warning, decides what isError later reports.
							current 				= delegator.factory.createSynchronizationError(name);
							for (int i = 0; i < a.getLength(); i++) {
									current.setAttribute(a.getName(i), a.getValue(i));
							}
							break;
					case ERROR:
							// The first element inside the error comes from the factory; deeper
							// ones are made by their parent.
							parent 		= delegator.factory.createBusinessElement(name);
							context 				= CONTENT;
							break;
					case CONTENT:
							parent 		= parent.createBusinessElement(name);
							break;
				}
				// Attributes go to business elements only in CONTENT; the error's own were set
				// above.
				if (context == CONTENT) {
						for (int i = 0; i < a.getLength(); i++) {
								parent.setAttribute(a.getName(i), a.getValue(i));
						}
				}
		}

		public String toString() {
			return "SynchronizationErrorHandler(" + context +")";
		}

		public SynchronizationErrorHandler(EventDelegator d) {
				super(d);
		}

		public void endElement(String name) throws SAXException {
				switch (context) {
					case ERROR:
							delegator.deActivate(this);
							context 				= 1;
							break;
					case CONTENT:
						// Walking back up; the root has no parent yet, so null means the whole
						// business element is read.
						BusinessElement be = (BusinessElement)parent.getParentNode();
						if (be == null) {
							// Attached and recorded once, when the root closes.
							current.appendChild(parent);
							current.setBusinessElement(parent);
							context = ERROR;
						}
						// After the root closes this is null until the next business element
						// starts.
						parent = be;
						break;	
				}
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
				String value = new String(ch, start, length);
				BusinessDataElement bde = delegator.factory.createBusinessDataElement(value);
				switch (context) {
					case ERROR:
							// Whitespace-only text is dropped only directly inside the error; in
							// CONTENT it is kept as data.
							if (!isSpace(ch, start, length)) {
									current.appendChild(bde);
							}
							break;
					case CONTENT:
							parent.appendChild(bde);
							break;
				}
		}

		public SynchronizationError getError() {
				return current;
		}
}
