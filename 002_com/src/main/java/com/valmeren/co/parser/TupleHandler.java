package com.valmeren.co.parser;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.BusinessElementLink;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * A SAXHandler that is capable of handling the information that covers one tuple
 * (generic "line-in-a-file").
 */
public class TupleHandler extends SAXHandler {

	/**
	 * Context 1 means outside any tuple; the values from TUPLE upward track which child of the
	 * tuple is being parsed.
	 */
	static final int TUPLE = 2;
	// tuple-related phases
	static final int ORIGINAL = 3, CURRENT = 4, BUSINESS_ELEMENT_IN_ORIGINAL = 5, 
		BUSINESS_ELEMENT_IN_CURRENT = 6, ERROR = 7, WARNING = 8;

	private BusinessElementHandler businessElementHandler;
	private SynchronizationErrorHandler errorHandler;
	private GenericHandler genericHandler;

	/**
	 * Character data directly inside a tuple is dropped.
	 */
	public void characters(char ch[], int start, int length) 
	throws SAXException {
	}
	
	private Tuple current = null;

	/**
	 * Reset the current handler to an initial state
	 */
	public void reset() {
		// The nested handlers are reset too, so a reused handler keeps no state from the previous
		// tuple.
		context = 1;
		current = null;
		businessElementHandler.reset();
		errorHandler.reset();
		genericHandler.reset();
	}

	/**
	 * The parser calls this method at the beginning of each XML element.
	 */
	public void startElement(String name, AttributeList attributes)
		throws SAXException {
		// In context 1 the first element opens a tuple whatever its name; the name is not checked.
		switch (context) {
			case 1 :
				delegator.activate(this);
				context = TUPLE;

				// create a new tuple
				current = delegator.factory.createTuple();

				int n = attributes.getLength();
				if (n > 0) {
					for (int i = 0; i < n; i++) {
						String a = attributes.getName(i);
						String b = attributes.getValue(i);
						// The "id" attribute links tuple and business element link in both
						// directions; every other attribute is kept on the tuple.
						if (a.equals("id")) {
							BusinessElementLink bel = delegator.busdoc.getLink(b);
							bel.setTuple(current);
							current.setLink(bel);
						} else {
							// Allow any other unknown attributes to be retained
							current.setAttribute(a,b);
						}
					}
				}
				break;

			case TUPLE :
				if (name.equals("old")) {
						context = ORIGINAL;
				} else if (name.equals("new")) {
					context = CURRENT;
				} else if (name.equals("error")) {
					context = ERROR;
				} else if (name.equals("warning")) {
					context = WARNING;
				} else {
					// here we pick up elements that are of no concern to us; we 
					// want to retain them so we hand them off to the generic handler
					// to be retained
					genericHandler.startElement(name,attributes);
					current.appendChild(genericHandler.getElement());
				}
				break;

			case ORIGINAL :
				// Forcing the nested handler back to context 1 makes it build a new business
				// element for this element.
				businessElementHandler.context = 1;
				businessElementHandler.startElement(name,attributes);
				BusinessElement original = businessElementHandler.getBusinessElement();
				current.setOriginal(original);
				break;

			case CURRENT :
				businessElementHandler.context = 1;
				businessElementHandler.startElement(name,attributes);
				BusinessElement updated = businessElementHandler.getBusinessElement();
				current.setCurrent(updated);
				break;

			case ERROR :
			case WARNING :
				errorHandler.context = 1;
				errorHandler.startElement(name,attributes);
				SynchronizationError error = errorHandler.getError();
				current.addError(error);
				// Warnings stay on the tuple only; entries whose isError() is true are also
				// recorded on the document.
				if (error.isError()) {
					delegator.busdoc.addError(error);
				}
				break;
			default :
				// we ignore these, and let the handler responsible for the elements treat them
				genericHandler.startElement(name,attributes);
				break;
		}
	}

	/**
	 * Standard toString() method
	 */
	public String toString() {
		return "TupleHandler("+context+")";
	}
	
	/**
	 * Create a new tuple handler 
	 */
	public TupleHandler(EventDelegator d) {
		super(d);
		businessElementHandler = new BusinessElementHandler(d);
		errorHandler = new SynchronizationErrorHandler(d);
		genericHandler = new GenericHandler(d);
	}
	
	/**
	 * The parser calls this method at the end of an XML element.
	 */
	public void endElement(String name) throws SAXException {
		switch (context) {
			// Any end element in TUPLE context closes the tuple, whichever element it is.
			case TUPLE :
				delegator.deActivate(this);
				context = 1;
				break;
			case BUSINESS_ELEMENT_IN_ORIGINAL :
				context = ORIGINAL;
				break;
			case BUSINESS_ELEMENT_IN_CURRENT :
				context = CURRENT;
				break;
			// Any end element inside these children returns to TUPLE context.
			case ORIGINAL :
			case CURRENT :
			case ERROR :
			case WARNING :
				context = TUPLE;
				break;
		}
		// never worry about the generic element handler
	}

	/**
	 * Retrieve the tuple this handler has created.
	 * 
	 * @return	the tuple this handler has created
	 * @see     com.valmeren.co.Tuple
	 */
	public Tuple getTuple() {
		return current;
	}

}
