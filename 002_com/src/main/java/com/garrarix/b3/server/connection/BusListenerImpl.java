package com.garrarix.b3.server.connection;

import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.valmeren.xml.dom.ElementImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Listener that parses each incoming business document and hands constructor and control messages
 * to the server runtime. Replies go out through the middleware given to setMiddleware, which must
 * be set before the first reply is sent.
 */
public class BusListenerImpl implements BusListener {

	/**
	 * This attribute holds a reference to the sax parser
	 */
	private Parser m_saxEventGenerator = null;

	/**
	 * This attribute holds a reference to the event delegator.
	 */
	private EventDelegator m_saxEventHandler = null;

	/**
	 * This attribute encapsulates a reference to the class to 
	 * dispatch BaanDLL method calls to.
	 */
	private IServerRuntime m_callBackObject = null;
	
	/**
	 * This attribute holds a reference to the Middleware Protocol class
	 */
	private Middleware m_middleware = null;
	
	/**
	 * Parses a business document.
	 * @param m the message containing the business document.
	 * @return A java representation of the business document.
	 */
	private synchronized BusDoc parse(Message m) throws BusException {

        // The digest is checked only when the message carries one; a message without a digest is
        // parsed unchecked. A mismatch becomes a BusException, which onReceive logs before
        // dropping the message.
        if (m.HasMessageDigest()) {
	        if (!m.CheckMessageDigest())
	            throw new BusException("GENERIC SERVER: Wrong Message Digest, message ignored !!");
        }
		// The parser and its handler are shared instance state. The handler is reset before every
		// parse and the method is synchronized so that two messages never build into the same
		// document.
		m_saxEventHandler.reset();

		ByteArrayInputStream bais = new ByteArrayInputStream(m.getText());
		InputSource in = new InputSource(bais);
		try {
			m_saxEventGenerator.parse(in);
		}
		catch (SAXParseException pe) {
			// Parse errors keep the line and column so the faulty XML can be located from the log
			// alone.
			throw new BusException(pe.toString() + " at (line, col): (" + pe.getLineNumber() + ", " + pe.getColumnNumber() +")"); 
		}
		catch (SAXException se) {
			throw new BusException(se.toString()); 
		}
		catch (IOException ioe) {
			throw new BusException(ioe.toString()); 
		}
		return m_saxEventHandler.getBusDoc();
	}

	public BusListenerImpl(IServerRuntime callBackObject) {
		m_callBackObject = callBackObject;

		try {
			// If parser setup fails, this is only logged and the fields stay null. Every later
			// parse then throws, and onReceive logs and drops the message.
			m_saxEventGenerator = ParserFactory.makeParser();
			m_saxEventHandler = new EventDelegator();
			m_saxEventGenerator.setDocumentHandler(m_saxEventHandler);
		}
		catch (Exception e) {
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.message("GENERIC SERVER: BusListenerImpl: Initialize parser failed: " + e);
		}
	}

	/**
	 * Dispatches one DLL call and always attempts a reply. On success the reply holds a tuple with
	 * the return data. Error text from the runtime replaces the tuple with an error element. An
	 * exception adds a separate error CO.
	 */
	private void handleBaanDLLConstructor(BusDoc request, BaanDLLCall constructor) {
		// Standard error message storage objects	
		Tuple resultTuple = null;
		String errorText = null;
		String extraErrorText = null;

		BusDocFactory busDocFac = new BusDocFactoryImpl();

		try {
			// Handle each parameter
			Node paramSet = constructor.getParameters();
			// One slot per child node, and every child is cast to Element. Any other node type
			// throws, and the reply then carries only the exception text.
			ParameterImpl parameterArray[] = new ParameterImpl[paramSet.getChildNodes().getLength()];
			int index = 0;

			for (Node childNode = paramSet.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
				parameterArray[index++] = new ParameterImpl((Element) childNode);
			}

			ReturnParameterImpl returnParameter = null;
			String busObjectTagName = getValidTagName(constructor.getMethodName());

			Element methodElement = constructor.getMethod();
			String silentFlag = methodElement.getAttribute("scope");

			// A non-empty scope attribute asks for a return value. The return parameter gets a
			// copy of the method's attributes under the converted tag name.
			if (silentFlag != null && !silentFlag.equals("")) {

				// In this case we have to create a return parameter.
				ElementImpl tempElement = new ElementImpl(busObjectTagName);
				((ElementImpl) methodElement).copyAttributesInto(tempElement);
				returnParameter = new ReturnParameterImpl(tempElement);
			}

			// Reset the timer before dispatching the call
			((ServerRuntimeImpl) m_callBackObject).ResetTimer();

			// Non-empty text returned here counts as the call's error message and replaces the
			// tuple in the reply.
			errorText = m_callBackObject.dispatch(constructor.getDLLName(), constructor.getMethodName(), parameterArray, returnParameter);

			// Check for possible return type name...
			String tmpString = methodElement.getAttribute("rt");
			// A non-empty "rt" attribute overrides the tag name derived from the method name.
			if (tmpString != null && !tmpString.equals("")) {
				busObjectTagName = tmpString;
			}

			// Build the business object holding the returned data
			BusinessElement busObjectNode = busDocFac.createBusinessElement(busObjectTagName);

			if (returnParameter != null) {
				Element returnDataElement = ((ParameterImpl) returnParameter).getReturnData();
				if (returnDataElement != null) {
					busObjectNode.appendChild(returnDataElement);
				}
			}

			// Add the return data of every parameter whose scope is not 1
			for (int i = 0; i < parameterArray.length; i++) {
				// Parameters with scope 1 add no return data. All others are appended in their
				// original order.
				if (parameterArray[i].getScope() != 1) {
					Element element = ((ParameterImpl) parameterArray[i]).getReturnData();
					busObjectNode.appendChild(element);
				}
			}

			// Create the tuple holding the bus object
			Tuple tuple = busDocFac.createTuple();
			tuple.setCurrent(null);
			tuple.setOriginal(busObjectNode);
			resultTuple = tuple;

		}
		catch (Exception ex) {
			// Log all information for debugging purpose
			extraErrorText = ex.toString();

			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.message("GENERIC SERVER: BusListenerImpl: dispatch: " + extraErrorText);
		}

		// In any case deliver the reply, tuple to return and / or
		// error string
		try {
			DataSet tupleDataSet = busDocFac.createDataSet();
			// Error text from dispatch takes precedence: the tuple is left out even when it was
			// built.
			if (errorText != null && !errorText.equals("")) {
				Node errorNode = busDocFac.createBusinessElement("error");

				Node messageData = busDocFac.createBusinessDataElement(errorText);
				errorNode.appendChild(messageData);
				tupleDataSet.appendChild(errorNode);
			}
			// If there was not a major error, we return the tuple !!
			else {
				if (resultTuple != null) {
					tupleDataSet.addTuple(resultTuple);
				}
			}

			BusDoc replyDoc = request.createReply();
			replyDoc.setVersion(request.getVersion());

			replyDoc.addCO(tupleDataSet);

			// Exception text goes in its own error CO after the data set, so one reply can carry
			// both.
			if (extraErrorText != null && !extraErrorText.equals("")) {
				BusError errorCO = busDocFac.createError("error", null);

				Node errorMessage = busDocFac.createBusinessDataElement(extraErrorText);
				errorCO.appendChild(errorMessage);

				replyDoc.addCO(errorCO);
			}
			send(replyDoc);
		}
		catch (Exception bex) {
			// A failed send is only logged, and the caller gets no reply.
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.exception(bex);
		}
	}

	/**
	 * Handle an incoming Message
	 * @param m
	 *            The Message to handle
	 */
	public void onReceive(Message m) {

		BusDoc doc = null;

		try {
			doc = parse(m);
		}
		catch (Exception e) {
			// The following code prevents a situation in which the exception causes
			// the process to exit and thereby the listener to Stop.
			// This also prevents errors caused by faulty xml messages to crash the
			// server.
			if ((Log.MASK & 0x4000000) == 0x4000000) {
				if (m != null) {
					Log.message("GENERIC SERVER: Found exception in source message: " + m);
				}

				Log.exception(e);
			}
			// Swallowing the failure keeps a bad message from stopping the listener; the sender
			// gets no reply.
			return;
		}

		// A constructor takes precedence over a control part. A constructor in any language other
		// than BaanDLL or BaanSQL is dropped without a reply.
		Constructor constructor = doc.getConstructor();
		if (constructor != null) {
			String constructorType = constructor.getLanguage();
			if (constructorType != null && constructorType.equals("BaanDLL")) {
				if ((Log.MASK & 0x4000000) == 0x4000000)
					Log.message("GENERIC SERVER: " + "Handling Constructor of type " + "BaanDLL");
				handleBaanDLLConstructor(doc, (BaanDLLCall) constructor);
			}
			if (constructorType != null && constructorType.equals("BaanSQL")) {
				if ((Log.MASK & 0x4000000) == 0x4000000)
					Log.message("GENERIC SERVER: " + "Handling Constructor of type " + "BaanSQL");
				handleBaanSQLConstructor(doc, (BaanSQLQuery) constructor);
			}
			return;
		}

		Control control = doc.getControl();
		if (control != null) {
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.message("GENERIC SERVER: Handling Control Message");
			handleControlMessage(doc, control);
		}

	}

	/**
	 * Only a request for the action "deactivate" (any case) is handled. The acknowledgement is
	 * sent first, and stopAndClose runs even if sending it failed.
	 */
	private void handleControlMessage(BusDoc request, Control control) {
		BusDocFactory busDocFac = new BusDocFactoryImpl();

		// Only handle request for actions ...
		if (control.getTypeIsRequestForAction()) {
			String actionType = control.getAction().getActionType();
			if (actionType != null && actionType.equalsIgnoreCase("deactivate")) {
				if ((Log.MASK & 0x4000000) == 0x4000000)
					Log.message("GENERIC SERVER: Stop message received, sending stop signal to the server implementation");
				try {
					BusDoc replyDoc = request.createReply();
					replyDoc.setVersion(request.getVersion());
					Control acknowledgeGeneric = busDocFac.createControl();
					acknowledgeGeneric.setTypeIsReplyOnAction();
					Action acknowledge = busDocFac.createAction();
					acknowledge.setActionType("deactivate");
					acknowledgeGeneric.setAction(acknowledge);
					replyDoc.addCO(acknowledgeGeneric);
					send(replyDoc);
				}
				catch (BusException be) {
					if ((Log.MASK & 0x4000000) == 0x4000000)
						Log.message("GENERIC SERVER: " + be.toString());
				}
				m_callBackObject.stopAndClose(2);
			}
		}

	}
	private void handleBaanSQLConstructor(BusDoc request, BaanSQLQuery constructor) {
		BusDocFactory busDocFac = new BusDocFactoryImpl();

		if ((Log.MASK & 0x4000000) == 0x4000000) {
			Log.message("GENERIC SERVER: " + "Error: Handling Constructor of type " + "BaanSQL");
			Log.message("GENERIC SERVER: Not implemented in generic server implementation");
		}

		try {
			try {
				// A reply is sent only when execute throws ServerException. If execute returns
				// normally, the request gets no reply.
				m_callBackObject.execute("", null, "");
			}
			catch (ServerException e) {

				BusDoc replyDoc = request.createReply();
				replyDoc.setVersion(request.getVersion());

				BusError errorCO = busDocFac.createError("error", null);

				Node errorMessage = busDocFac.createBusinessDataElement(e.toString());
				errorCO.appendChild(errorMessage);

				replyDoc.addCO(errorCO);
				send(replyDoc);
			}
		}
		catch (Exception ex) {
			// log unmapped Exeption
			if ((Log.MASK & 0x4000000) == 0x4000000)
				Log.exception(ex);
		}

	}

	public void setMiddleware(Middleware m) {
		m_middleware = m;
	}
	

	private void send(BusDoc doc) throws BusException {
		Message reply = doc.toMessage();
		// The reply goes to the address named in the document header's receiver. A digest is added
		// only when the reply reports having one.
		URI replyURI = doc.getHeader().getReceiver().getSentTo();
		IConnection connection = m_middleware.getConnected(replyURI);
		reply.setURI(replyURI);
		if (reply.HasMessageDigest())
			reply.addMessageDigest();
		connection.send(reply);
	}

	/**
	 * Converts the methodname which might containt '\' to a
	 * valid xml tag name.
	 */
	private static String getValidTagName(final String methodName) {

		// Only backslashes are replaced, so "a\b\c" becomes "a_b_c". Other characters that are not
		// valid in XML names pass through unchanged.
		StringBuffer tagName = new StringBuffer(methodName);

		for (int i = 0; i < tagName.length(); i++) {
			if (tagName.charAt(i) == '\\') {
				// change character to '_'
				tagName.setCharAt(i, '_');
			}
		}
		return tagName.toString();
	}
}
