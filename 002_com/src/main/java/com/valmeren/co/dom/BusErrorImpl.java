package com.valmeren.co.dom;

import com.valmeren.co.BusError;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An error (&lt;error type="..."&gt;) or warning (&lt;warning type="..."&gt;);
 * its messages are its text.
 */
class BusErrorImpl extends COElementImpl implements BusError
{
	private int errorType;
	private Vector messages = new Vector();

	BusErrorImpl(String tag, String type)
	{
		super(tag);
		if (type != null) {
			setAttribute("type", type);
		}
	}

	public boolean isError()
	{
		// The tag alone tells an error from a warning, so any tag other than "error" gives false
		// whatever the type attribute holds.
		return "error".equals(getTagName());
	}

	public void setErrorType(int type)
	{
		errorType = type;
	}

	public int getErrorType()
	{
		return errorType;
	}

	/**
	 * Records a message; the parser also appends it as text.
	 */
	public void addErrorMessage(String message)
	{
		// Only the list changes; the element's text children are not touched here.
		messages.addElement(message);
	}

	public Enumeration getErrorMessages()
	{
		return messages.elements();
	}
}
