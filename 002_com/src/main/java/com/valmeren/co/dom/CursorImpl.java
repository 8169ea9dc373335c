package com.valmeren.co.dom;

import com.valmeren.co.Cursor;

import org.w3c.dom.Element;

/**
 * The cursor of a query, kept in the attributes of its
 * &lt;cursor id="..." position="..." parameterindex="..." rows="..."/&gt; element.
 */
class CursorImpl implements Cursor
{
	/**
	 * No state of its own: every value lives in the element, so several cursors over one element
	 * always agree.
	 */
	private Element element;

	CursorImpl(Element element)
	{
		this.element = element;
	}

	public String getId()
	{
		return element.getAttribute("id");
	}

	public void setId(String id)
	{
		element.setAttribute("id", id);
	}

	/**
	 * @return the position, 0 if not set
	 */
	public int getPosition()
	{
		String position = element.getAttribute("position");
		try {
			// Text that is not a number, such as "abc", reads as 0 instead of throwing.
			return (position == null) ? 0 : Integer.parseInt(position);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setPosition(int position)
	{
		element.setAttribute("position", String.valueOf(position));
	}

	public String getParameterIndex()
	{
		return element.getAttribute("parameterindex");
	}

	public void setParameterIndex(String index)
	{
		element.setAttribute("parameterindex", index);
	}

	public void setNumberOfRows(int rows)
	{
		element.setAttribute("rows", String.valueOf(rows));
	}
}
