package com.valmeren.co.dom;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.SynchronizationError;
import org.w3c.dom.Node;

/**
 * An error or warning on a tuple: &lt;error type="..." code="..." field="..."&gt;
 * with the description as text, optionally holding the business element it is about.
 */
class SynchronizationErrorImpl extends COElementImpl implements SynchronizationError
{
	private BusinessElement businessElement;

	SynchronizationErrorImpl(String tag)
	{
		super(tag);
	}

	public boolean isError()
	{
		return "error".equals(getTagName());
	}

	public void setBusinessElement(BusinessElement element)
	{
		// Only the field is set; the element is not made a child here.
		businessElement = element;
	}

	public BusinessElement getBusinessElement()
	{
		return businessElement;
	}

	public String getMessageDescription()
	{
		StringBuilder text = new StringBuilder();
		for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Only direct text and CDATA children count; text inside child elements is left out.
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				text.append(child.getNodeValue());
			}
		}
		// Pieces join without separators and only the whole is trimmed, so " a" and "b " give
		// "ab".
		return text.toString().trim();
	}

	public String getFieldName()
	{
		return getAttribute("field");
	}

	public String getMessageCode()
	{
		return getAttribute("code");
	}
}
