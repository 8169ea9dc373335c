package com.valmeren.co.dom;

import com.valmeren.co.CommunicationObject;
import com.valmeren.xml.dom.ElementImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the communication objects that hold no business data.
 */
class COElementImpl extends ElementImpl implements CommunicationObject
{
	COElementImpl(String tag)
	{
		super(tag);
	}

	public CommunicationObject getNextCO()
	{
		return nextCO(this);
	}

	/**
	 * @return the next sibling of node that is a communication object, or null
	 */
	static CommunicationObject nextCO(Node node)
	{
		// Siblings that are not communication objects are skipped, so null means none follows at
		// all.
		for (Node n = node.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof CommunicationObject) {
				return (CommunicationObject) n;
			}
		}
		return null;
	}

	/**
	 * @return the first child element of parent with the given tag, or null
	 */
	static Element child(Node parent, String tag)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only elements match, and the first with the tag wins, so later duplicates are never
			// seen.
			if (n instanceof Element && tag.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return the text of the child element of parent with the given tag, or null
	 */
	static String childText(Node parent, String tag)
	{
		Element e = child(parent, tag);
		// A present but empty child gives its text content, not null, so null always means the
		// child is missing.
		return (e == null) ? null : e.getTextContent();
	}

	/**
	 * Sets the text of the child element of parent with the given tag,
	 * making the child if needed; a null text removes the child.
	 */
	static void setChildText(Node parent, String tag, String text)
	{
		Element e = child(parent, tag);
		// A null text removes the child rather than emptying it, so childText reads null again
		// afterwards.
		if (text == null) {
			if (e != null) {
				parent.removeChild(e);
			}
			return;
		}
		if (e == null) {
			// A new child is a plain ElementImpl, appended after any existing children.
			e = new ElementImpl(tag);
			parent.appendChild(e);
		}
		e.setTextContent(text);
	}
}
