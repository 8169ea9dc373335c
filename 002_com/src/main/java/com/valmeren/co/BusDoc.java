package com.valmeren.co;

import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;

import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * A business document: a header with sender, receiver and correlation id,
 * followed by communication objects (datasets, updates, constructors,
 * user info, control and errors).
 */
public interface BusDoc extends Document {
	public Header getHeader();

	/**
	 * @return the serialized document, addressed to the receiver
	 */
	public Message toMessage();

	public void setSender(BusComponent sender);

	public void setReceiver(BusComponent receiver);

	/**
	 * Replaces an earlier user info and places the new one right after the header.
	 */
	public void setUserInfo(UserInfoCo userInfo);

	public void addCO(CommunicationObject co);

	public CommunicationObject getFirstCO();

	/**
	 * Errors added here are kept in a list, apart from the document's communication objects.
	 */
	public void addError(CommunicationObject error);

	public Enumeration getErrors();

	public boolean hasErrors();

	public int getVersion();

	/**
	 * The digest attribute stays after the version attribute when the version changes.
	 */
	public void setVersion(int version);

	public void setMessageDigest(String digest);

	/**
	 * @return the link with the given id; it is created on first use
	 */
	public BusinessElementLink getLink(String id);

	/**
	 * A link whose id is already held replaces the held one.
	 */
	public void mergeLinks(Enumeration links);

	/**
	 * @return a new document from the receiver to the sender with the same correlation id
	 */
	public BusDoc createReply();

	/**
	 * Returns the first constructor only.
	 */
	public Constructor getConstructor();

	public Control getControl();
}
