/*
 * Parses a control element and its action children into a Control. The context field moves from 1
 * to CONTROL at the control tag and to ACTION inside an action. Any other nested element goes to a
 * generic handler, which pushes itself and so absorbs that element's events up to its end tag.
 * Action text becomes the action's parameter, and each action is attached to the control when it
 * closes.
 */
package com.valmeren.co.parser;

import com.valmeren.co.Action;
import com.valmeren.co.Control;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class ControlHandler extends SAXHandler {

	static final int CONTROL 		= 2;	
	static final int ACTION 		= 3;	
	
	private GenericHandler		genericHandler;
	
	private String m_type = "";

	private Control current 		= null;
	private Action action 			= null;
	private StringBuffer m_param 	= new StringBuffer();

	public Control getControl(){
		return current;
	}

	public void reset() {
		context = 1;
	}
	
	public void startElement(String name, AttributeList a) throws org.xml.sax.SAXException {
	
		switch (context) {
			case 1:
				if (name.equals("control")) {
					current = delegator.factory.createControl();
					String type = a.getValue("type");
					// Type values other than these two leave the control's type unchanged.
					if (type.equals("RequestForAction"))
						current.setTypeIsRequestForAction();
					else if (type.equals("ReplyOnAction"))
						current.setTypeIsReplyOnAction();
					delegator.activate(this);
					context =CONTROL;
				} else {
					genericHandler.startElement(name,a);
				}
				break;
			case CONTROL:
				if (name.equals("action")) {
					context = ACTION;
				} else {
					genericHandler.startElement(name,a);
					break;
				}
				// an opening action element also creates the action below
			case ACTION:
			{
				if (name.equals("action")) {
					action = delegator.factory.createAction();
					String type = a.getValue("type");
					action.setActionType(type);
					// Clears text left from a previous action so that each parameter starts empty.
					m_param.setLength(0);
				} else
					genericHandler.startElement(name,a);
				break;
			}
		}
	}

	public String toString() {
		return "ControlHandler(" + context +")";
	}


	public ControlHandler(EventDelegator d) {
		super(d);
		genericHandler 			= new GenericHandler(delegator);
	}
	
	
	/**
	 * In the ACTION state an end tag closes the action; in the CONTROL state it closes the control
	 * and pops this handler.
	 */
	public void endElement(String name) throws org.xml.sax.SAXException {

		switch (context) {
			case CONTROL:
				delegator.deActivate(this);
				context = 1;
				break;
			case ACTION:
				current.setAction(action);
				context = CONTROL;
				break;
		}
	}
	
	public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
	
		switch (context) {
			case ACTION:
				// Each chunk is appended and the full text is set again, so the chunks "ab" and
				// "cd" give the parameter "abcd"; text outside an action is ignored.
				m_param.append(ch, start, length);
				action.setActionParameter(m_param.toString());
				break;
		}
	}
	
}
