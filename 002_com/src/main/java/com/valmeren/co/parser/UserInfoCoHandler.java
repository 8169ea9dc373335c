package com.valmeren.co.parser;

import com.valmeren.co.UserInfoCo;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * A SAXHandler that is capable of handling the information normally found
 * inside an userinfo element that describes some other object.
 */
public class UserInfoCoHandler extends SAXHandler {

	/**
	 * Context 1 means outside a userinfo element.
	 */
	static final int USERINFO = 2;
	// user-related phases
	static final int USERNAME = 3, PASSWORD = 4;

	private GenericHandler genericHandler;
	private UserInfoCo current;
	private StringBuffer m_text = new StringBuffer();

	/**
	 * Reset the current handler to an initial state
	 */
	public void reset() {
		// Only the context is reset; the last user info and the text buffer are kept until the
		// next userinfo or child element.
		context = 1;
	}

	/**
	 * The parser calls this method at the beginning of each XML element.
	 */
	public void startElement(String name, AttributeList attributes)
		throws SAXException {
		switch (context) {
			case 1 :
				// Only a "userinfo" element opens one; any other element is passed to the generic
				// handler.
				if (name.equals("userinfo")) {
					current = delegator.factory.createUserInfoCo();
					delegator.activate(this);
					context = USERINFO;
				} else {
					genericHandler.startElement(name,attributes);
				}
				break;

			case USERINFO :
				if (name.equals("name")) {
					context = USERNAME;
					// The buffer is cleared per field so the name and the password never share
					// text.
					m_text.setLength(0);
				} else if (name.equals("passwd")) {
					context = PASSWORD;
					m_text.setLength(0);
				} else {
					genericHandler.startElement(name,attributes);
				}
				break;

			default :
				break;
		}
	}

	/**
	 * Standard toString() method
	 */
	public String toString() {
		return "UserInfoHandler("+context+")";
	}
	
	/**
	 * Create a new user info handler 
	 */
	public UserInfoCoHandler(EventDelegator d) {
		super(d);
		genericHandler = new GenericHandler(d);
	}
	
	/**
	 * The parser calls this method at the end of an XML element.
	 */
	public void endElement(String name) throws SAXException {
		switch (context) {
			case USERINFO :
				delegator.deActivate(this);
				context = 1;
				break;
			case USERNAME :
				context = USERINFO;
				break;
			case PASSWORD :
				context = USERINFO;
				break;
		}
	}

	/**
	 * The parser calls this method to report each chunk of character data. We
	 * extract the appropriate part associated with this context 
	 */
	public void characters(char ch[], int start, int length) throws SAXException {
		switch (context) {
			case USERNAME :
				m_text.append(ch, start, length);
				// Text can arrive in several chunks, so the whole buffer is stored again each
				// time. For example, "ab" then "cd" stores "ab", then "abcd".
				current.setUsername(m_text.toString(), true);
				break;
			case PASSWORD :
				m_text.append(ch, start, length);
				current.setPassword(m_text.toString(), true);
				break;
			default :
				// we ignore these, and let the handler responsible for it treat them
		}
		
	}

	/**
	 * Retrieve the username/password this handler has created.
	 * 
	 * @return	the userinfo this handler has created
	 * @see     com.valmeren.co.UserInfoCo
	 */
	public UserInfoCo getUserInfoCo() {
		return current;
	}

}
