/*
 * Bottom handler of the parse: it walks the busdoc root through a small state machine held in the
 * context field. Context 1 waits for the root, then the states before and after the header follow,
 * and each recognised child element is handed to a dedicated sub-handler. Sub-handlers are primed
 * with context 1 before their start event is forwarded, so they take the element as their own
 * root. The constructor, user info, control and error objects they create are added to the
 * delegator's busdoc at once, and unknown elements go to the shared generic handler. When this
 * handler ends in the after-header state, the version and message digest read from the root's
 * attributes are stored on the busdoc.
 */
package com.valmeren.co.parser;

import com.valmeren.co.BusError;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.UserInfoCo;
import com.valmeren.version.ProtocolVersion;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class BusDocHandler extends SAXHandler {

		/**
		 * Values of the inherited context field next to 1, which means no busdoc root has been
		 * seen yet.
		 */
		static final int BUSDOC_BEFORE_HEADER	= 2;	
		static final int BUSDOC_AFTER_HEADER		= 3;	
	
		
		private HeaderHandler		headerHandler;
		private DataSetHandler	datasetHandler;
		private ErrorHandler		errorHandler;
		private ConstructorHandler	constructorHandler;
		private ControlHandler	controlHandler;
		private GenericHandler	genericHandler;
		private	UserInfoCoHandler	userinfoHandler;
	/**
	 * Parsed from the root's version attribute but only written to the busdoc in endElement.
	 */
	private int				m_ProtocolVersion		= 0;
	/**
	 * Holds the root's MD attribute, which is null when the attribute is absent.
	 */
	private String 	 		m_MessageDigest	= "";

		/**
		 * Returns to waiting for a new root and resets the sub-handlers listed here.
		 */
		public void reset() {
				context = 1;
				headerHandler.reset();
				datasetHandler.reset();
				errorHandler.reset();
				constructorHandler.reset();
				genericHandler.reset();
				controlHandler.reset();				
		}
		
		public void  startElement(String name, AttributeList a) throws org.xml.sax.SAXException {
		
				BusError e;	
				
				switch (context) {
					case 1:
							if (name.equals("busdoc")) {
								m_MessageDigest	= a.getValue("MD");
								m_ProtocolVersion		= ProtocolVersion.StringToVersion(a.getValue("version"));
								context = BUSDOC_BEFORE_HEADER;
							} else {
								genericHandler.startElement(name, a);
							}
							break;
					case BUSDOC_BEFORE_HEADER:
							if (name.equals("header")) {
								// Setting context to 1 first makes the sub-handler treat this tag
								// as the start of its own element rather than as a nested one.
								headerHandler.context = 1;
								headerHandler.startElement(name, a);
								context = BUSDOC_AFTER_HEADER;
							} else {
								genericHandler.startElement(name,a);
							}
							break;
					case BUSDOC_AFTER_HEADER:
							if (name.equals("dataset")) {
								datasetHandler.context = 1;
								datasetHandler.startElement(name, a);
							} else if (name.equals("update")) {
								datasetHandler.context = 1;
								datasetHandler.startElement(name, a);
							} else if (name.equals("constructor")) {
								constructorHandler.context = 1;
								constructorHandler.startElement(name, a);
								// Read right after the start tag: the constructor object already
								// exists and is filled by the activated language handler as later
								// events arrive.
								Constructor co = constructorHandler.getConstructor();
								delegator.busdoc.addCO(co);
							} else if (name.equals("userinfo")) {
								userinfoHandler.context = 1;
								userinfoHandler.startElement(name, a);
								UserInfoCo userInfoCo = userinfoHandler.getUserInfoCo();
								delegator.busdoc.addCO(userInfoCo);								
							} else if (name.equals("control")) {
								controlHandler.context = 1;
								controlHandler.startElement(name, a);
								Control control = controlHandler.getControl();
								delegator.busdoc.addCO(control);								
							} else if (name.equals("error") || name.equals("warning")) {
								errorHandler.context = 1;
								errorHandler.startElement(name, a);
								e = errorHandler.getError();
								// Type 1 marks an error found at busdoc level, where
								// DataSetHandler uses 2. Every entry becomes a content object, but
								// only those for which isError holds also enter the busdoc's error
								// list.
								e.setErrorType(1);
								delegator.busdoc.addCO(e);	
								if (e.isError()) delegator.busdoc.addError(e);								
							} else {
								genericHandler.startElement(name,a);
							}						
							break;
					default:
						genericHandler.startElement(name, a);						
				}
		}

		public String toString() {
			return "BusDocHandler(" + context +")";
		}


		public BusDocHandler(EventDelegator d) {
				super(d);
				headerHandler 				= new HeaderHandler(delegator);
				datasetHandler				= new DataSetHandler(delegator);
				errorHandler				= new ErrorHandler(delegator);
				constructorHandler		= new ConstructorHandler(delegator);
				genericHandler			= new GenericHandler(delegator);
				controlHandler			= new ControlHandler(delegator);
				userinfoHandler			= new UserInfoCoHandler(delegator);
		}
		
		
		/**
		 * Acts only in the after-header state, where it returns to state 1 and copies the version
		 * and digest to the busdoc; in any other state end tags are ignored.
		 */
		public void endElement(String name) throws org.xml.sax.SAXException {
				switch (context) {
					case BUSDOC_AFTER_HEADER:
						context = 1;
						delegator.busdoc.setVersion(m_ProtocolVersion);							
						// An absent (null) or empty digest is not passed on, so the busdoc's
						// digest is left as it was.
						if(m_MessageDigest !=null && !m_MessageDigest.equals(""))
							delegator.busdoc.setMessageDigest(m_MessageDigest);
						break;
				}
		}
		
		
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
		}
}
