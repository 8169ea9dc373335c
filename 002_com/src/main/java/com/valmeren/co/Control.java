package com.valmeren.co;

/**
 * A request for an action or the reply on one.
 */
public interface Control extends CommunicationObject {
	/**
	 * A control is either a request for an action or a reply on one.
	 */
	public void setTypeIsRequestForAction();

	public void setTypeIsReplyOnAction();

	public boolean getTypeIsRequestForAction();

	public boolean getTypeIsReplyOnAction();

	public void setAction(Action action);

	public Action getAction();
}
