package com.valmeren.co.dom;

import com.valmeren.co.Action;
import com.valmeren.xml.dom.ElementImpl;

/**
 * The action of a control: &lt;action type="..."&gt;parameter&lt;/action&gt;.
 */
class ActionImpl extends ElementImpl implements Action
{
	ActionImpl()
	{
		super("action");
	}

	public void setActionType(String type)
	{
		setAttribute("type", type);
	}

	public String getActionType()
	{
		// Reads back the attribute written by setActionType.
		return getAttribute("type");
	}

	public void setActionParameter(String parameter)
	{
		// setTextContent replaces all children, so an earlier parameter is dropped.
		setTextContent(parameter);
	}
}
