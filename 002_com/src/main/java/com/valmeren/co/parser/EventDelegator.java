/*
 * Receives the SAX events of a whole document and forwards each start tag, end tag and text chunk
 * to the handler on top of a stack. Handlers push themselves through activate when they take over
 * an element and pop through deActivate when it ends. The BusDocHandler sits at the bottom of the
 * stack. The busdoc, factory and manager fields are shared with the handlers in this package,
 * which create objects through factory and add them to busdoc.
 */
package com.valmeren.co.parser;

import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.exception.BusException;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.Registry;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class EventDelegator extends SAXHandler {

		BusDocHandler busdocHandler;
		BusDoc busdoc;
		Guid guid;
		BusDocFactory factory;
		BusinessDocumentManager manager;
		
		int topPointer 				= -1;
		/**
		 * Starts with 256 slots and doubles when full; topPointer is -1 when the stack is empty.
		 */
		SAXHandler[] stack 		= new SAXHandler[256];
		
		private void pop() {
				// Popping from slot 0 also leaves -1, the empty marker.
				if (topPointer>0) --topPointer;
				else topPointer = -1;
		}
		
		/**
		 * Lists the entries from the bottom up, for example "[0-BusDocHandler(1)],".
		 */
		String printStackTrace() {
				StringBuffer sb = new StringBuffer();
				for (int i =0; i <= topPointer; i++) {
						sb.append("[");
						sb.append(i);
						sb.append("-");
						sb.append(stack[i]);
						sb.append("],");
					
				}
				return sb.toString();
		}
		
		private void enlarge() {
				SAXHandler[] temp = stack;
				stack = new SAXHandler[temp.length*2];
				System.arraycopy(temp, 0, stack, 0, temp.length);
		
		}
		
		public void reset() {
				clearStack();
				busdoc = null;
				guid = null;
				busdocHandler.reset();
				activate(busdocHandler);	
		}
		

		public void  startElement(String name, AttributeList a) throws org.xml.sax.SAXException {
				stack[topPointer].startElement(name, a);
		}


		public EventDelegator() throws BusException {
				busdocHandler = new BusDocHandler(this);
				activate(busdocHandler);
		}
		
		/**
		 * Only rearms the bottom handler; the stack itself is not cleared here.
		 */
		public void startDocument() throws org.xml.sax.SAXException {
				busdocHandler.context = 1;
		}
		

		public void  endElement(String name) throws org.xml.sax.SAXException {
				stack[topPointer].endElement(name);
		}
		
		public void deActivate(SAXHandler deActivate) {
				// Pops only when the given handler is on top; a call for any other handler changes
				// nothing.
				if (stack[topPointer]==deActivate) pop();
		}
		

		private void push(SAXHandler push) {
		
				// With topPointer 255 and 256 slots, the next push doubles the array to 512 before
				// writing slot 256.
				if (topPointer + 1 >= stack.length) enlarge();
				stack[++topPointer] = push;
		}
		
		private void clearStack() {
			    topPointer = -1;
		}
		
		
		public void endDocument() throws org.xml.sax.SAXException {
				// A parse that ends without a busdoc is turned into a SAXException.
				if (busdoc == null)
						throw new org.xml.sax.SAXException("Failed to construct a BusDoc, although document was parsed");
		
		
		}
		
		public void activate(SAXHandler activate) {
				push(activate);
		}

		
		/**
		 * Uses the manager registered for the id, or the registry's default manager, logging that
		 * fallback only when bit 0x800 of the log mask is set. The factory that the handlers
		 * create objects through is then taken from that manager.
		 */
		void setManager(Guid guid) throws BusException {
		
				this.manager = (BusinessDocumentManager)Registry.getManager(guid, null, null);
				if (manager == null) {
						if ((Log.MASK & 0x800) == 0x800) Log.message("Using default manager and factory to parse message with id " + guid);
						this.manager = (BusinessDocumentManager)Registry.getDefaultManager();
				}
				this.factory = manager.getFactory();
		
		}
		
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
		
				stack[topPointer].characters(ch, start, length);
		
		}
		
		public BusDoc getBusDoc() {
				
				return busdoc;
		}
		
}
