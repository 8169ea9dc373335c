package com.valmeren.co.dom;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusinessElementLink;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.Header;
import com.valmeren.co.UserInfoCo;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.security.BusDocDigest;
import com.valmeren.xml.dom.DocumentImpl;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.util.DOMWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A business document:
 * &lt;busdoc [version="n"] MD="digest"&gt;&lt;header&gt;...&lt;/header&gt;communication objects&lt;/busdoc&gt;.
 * The version attribute is written for versions other than 1, before the
 * digest, so that the digest stays where BusDocDigest looks for it.
 */
public class BusDocImpl extends DocumentImpl implements BusDoc
{
	private Element root;
	private HeaderImpl header;
	private int version = 1;
	private Vector errors = new Vector();
	private Hashtable links = new Hashtable();

	public BusDocImpl()
	{
		root = new ElementImpl("busdoc");
		// The digest attribute exists from the start, so setVersion always finds one to move after
		// the version.
		root.setAttribute(BusDocDigest.MESSAGEDIGEST_ATTR, BusDocDigest.EMPTY_DIGEST);
		appendChild(root);
		header = new HeaderImpl();
		// The header is the root's first child, and getFirstCO counts communication objects from
		// it.
		root.appendChild(header);
	}

	public Header getHeader()
	{
		return header;
	}

	/**
	 * @return the document as bytes, for the receiver, sent to the receiver's uri
	 */
	public Message toMessage()
	{
		// Addressed by the receiver's component and uri; either is null when the header has no
		// receiver id or uri.
		Message message = new Message(new DOMWriter(this).getBytes(), header.getReceiver().getComponent());
		message.setURI(header.getReceiver().getSentTo());
		return message;
	}

	private static URI preferredURI(BusComponent component)
	{
		// A component without a preferred connection, or with a malformed uri, gives no uri.
		ConnectionPoint cp = (component == null) ? null : component.getPreferredConnection();
		try {
			return (cp == null) ? null : cp.getURI();
		} catch (MalformedURIException e) {
			return null;
		}
	}

	public void setSender(BusComponent sender)
	{
		((AddressImpl) header.getSender()).setComponent(sender, preferredURI(sender));
	}

	public void setReceiver(BusComponent receiver)
	{
		((AddressImpl) header.getReceiver()).setComponent(receiver, preferredURI(receiver));
	}

	/**
	 * Puts the user info first among the communication objects, in place of any earlier one.
	 */
	public void setUserInfo(UserInfoCo userInfo)
	{
		// Only the first user info found is removed.
		for (CommunicationObject co = getFirstCO(); co != null; co = co.getNextCO()) {
			if (co instanceof UserInfoCo) {
				root.removeChild(co);
				break;
			}
		}
		// Inserting before the header's next sibling makes it the first communication object; with
		// no sibling, insertBefore appends.
		root.insertBefore(userInfo, header.getNextSibling());
	}

	public void addCO(CommunicationObject co)
	{
		root.appendChild(co);
	}

	public CommunicationObject getFirstCO()
	{
		return COElementImpl.nextCO(header);
	}

	public void addError(CommunicationObject error)
	{
		// Errors are only listed here, not added to the document tree.
		errors.addElement(error);
	}

	public Enumeration getErrors()
	{
		return errors.elements();
	}

	public boolean hasErrors()
	{
		return !errors.isEmpty();
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
		// The digest is removed and set again so that it follows the version attribute, where
		// BusDocDigest looks for it.
		String digest = root.getAttribute(BusDocDigest.MESSAGEDIGEST_ATTR);
		root.removeAttribute(BusDocDigest.MESSAGEDIGEST_ATTR);
		// Version 1 is the default and is written as no attribute.
		if (version == 1) {
			root.removeAttribute("version");
		} else {
			root.setAttribute("version", String.valueOf(version));
		}
		root.setAttribute(BusDocDigest.MESSAGEDIGEST_ATTR, digest);
	}

	public void setMessageDigest(String digest)
	{
		root.setAttribute(BusDocDigest.MESSAGEDIGEST_ATTR, digest);
	}

	public BusinessElementLink getLink(String id)
	{
		// Hashtable rejects a null key, so a null id throws NullPointerException.
		BusinessElementLink link = (BusinessElementLink) links.get(id);
		if (link == null) {
			link = new BusinessElementLink(id);
			links.put(id, link);
		}
		return link;
	}

	public void mergeLinks(Enumeration links)
	{
		while (links.hasMoreElements()) {
			BusinessElementLink link = (BusinessElementLink) links.nextElement();
			// A merged link replaces any held under the same id; elements registered on the
			// replaced link stay with that link.
			this.links.put(link.getIdentifier(), link);
		}
	}

	/**
	 * @return a document of the same version from the receiver to the sender,
	 * with the same correlation and transaction ids
	 */
	public BusDoc createReply()
	{
		BusDocImpl reply = new BusDocImpl();
		// The reply keeps the request's version, which setVersion writes before the digest.
		reply.setVersion(version);
		((AddressImpl) reply.header.getSender()).copy((AddressImpl) header.getReceiver());
		((AddressImpl) reply.header.getReceiver()).copy((AddressImpl) header.getSender());
		// The reply carries the request's correlation id rather than a new one.
		reply.header.setCorrelationId(header.getCorrelationId());
		reply.header.setTransactionId(header.getTransactionId());
		return reply;
	}

	public Constructor getConstructor()
	{
		// Returns the first constructor; later ones are reached through getNextCO.
		for (CommunicationObject co = getFirstCO(); co != null; co = co.getNextCO()) {
			if (co instanceof Constructor) {
				return (Constructor) co;
			}
		}
		return null;
	}

	public Control getControl()
	{
		// Returns the first control among the communication objects, or null.
		for (CommunicationObject co = getFirstCO(); co != null; co = co.getNextCO()) {
			if (co instanceof Control) {
				return (Control) co;
			}
		}
		return null;
	}
}
