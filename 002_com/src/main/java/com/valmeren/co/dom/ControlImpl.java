package com.valmeren.co.dom;

import com.valmeren.co.Action;
import com.valmeren.co.Control;

/**
 * A control: &lt;control type="RequestForAction|ReplyOnAction"&gt; holding an action.
 */
public class ControlImpl extends COElementImpl implements Control
{
	static final String REQUEST_FOR_ACTION = "RequestForAction";
	static final String REPLY_ON_ACTION = "ReplyOnAction";

	public ControlImpl()
	{
		super("control");
	}

	public void setTypeIsRequestForAction()
	{
		setAttribute("type", REQUEST_FOR_ACTION);
	}

	public void setTypeIsReplyOnAction()
	{
		setAttribute("type", REPLY_ON_ACTION);
	}

	public boolean getTypeIsRequestForAction()
	{
		return REQUEST_FOR_ACTION.equals(getAttribute("type"));
	}

	public boolean getTypeIsReplyOnAction()
	{
		return REPLY_ON_ACTION.equals(getAttribute("type"));
	}

	public void setAction(Action action)
	{
		Action old = getAction();
		// Only a different action is removed, so passing the current one again keeps it where it
		// is.
		if (old != null && old != action) {
			removeChild(old);
		}
		// The action must not be null; one already here is not appended again.
		if (action.getParentNode() != this) {
			appendChild(action);
		}
	}

	public Action getAction()
	{
		// Only a child tagged "action" is found, and it must be an Action for the cast to hold.
		return (Action) child(this, "action");
	}
}
