package com.valmeren.co.dom;

import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A constructor: &lt;constructor language="..."&gt; holding its request as business elements.
 * The parts of the language-specific constructors are child elements,
 * read by tag so that parsed constructors work alike.
 */
class ConstructorImpl extends BusinessElementImpl implements Constructor
{
	ConstructorImpl(String language)
	{
		// The language is fixed here; getLanguage only reads this attribute back.
		super("constructor");
		setAttribute("language", language);
	}

	public String getLanguage()
	{
		return getAttribute("language");
	}

	public CommunicationObject getNextCO()
	{
		// This class does not extend COElementImpl, so the sibling walk is borrowed through the
		// static helper.
		return COElementImpl.nextCO(this);
	}

	/**
	 * @return the child element of parent with the tag, made (and appended) if missing
	 */
	static Element part(Node parent, String tag)
	{
		Element e = COElementImpl.child(parent, tag);
		if (e == null) {
			// Parts are BusinessElementImpl, unlike the plain ElementImpl of setChildText, and go
			// after existing children.
			e = (Element) parent.appendChild(new BusinessElementImpl(tag));
		}
		return e;
	}

	/**
	 * Sets the text of the part with the tag.
	 */
	static void setPartText(Node parent, String tag, String text)
	{
		Element e = part(parent, tag);
		// Existing content is cleared first, so a repeated call replaces the text rather than
		// adding to it.
		while (e.getFirstChild() != null) {
			e.removeChild(e.getFirstChild());
		}
		// A null text leaves the part present but empty.
		if (text != null) {
			e.appendChild(new BusinessDataElementImpl(text));
		}
	}

	/**
	 * Sets the attribute if the value is not null.
	 */
	static void setOptional(Element e, String name, String value)
	{
		// A null value leaves any earlier attribute in place; nothing is ever removed here.
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	/**
	 * Adds a parameter &lt;name dt="type" ct="elementType" scope="scope" len="length"&gt;value&lt;/name&gt;
	 * to the &lt;parameters&gt; of a call.
	 */
	void addCallParameter(String name, String scope, String type, String elementType, String length, String value)
	{
		Element parameter = new BusinessElementImpl(name);
		addCallParameterElement(parameter, scope, type, elementType, length);
		// A null value gives a parameter element holding only its attributes.
		if (value != null) {
			parameter.appendChild(new BusinessDataElementImpl(value));
		}
	}

	/**
	 * Adds a business element as a parameter to the &lt;parameters&gt; of a call.
	 */
	void addCallParameterElement(Element parameter, String scope, String type, String elementType, String length)
	{
		setOptional(parameter, "dt", type);
		setOptional(parameter, "ct", elementType);
		setOptional(parameter, "scope", scope);
		setOptional(parameter, "len", length);
		// Each call appends, so a name given twice yields two parameters, in call order; the
		// parameters part is made on first use.
		part(this, "parameters").appendChild(parameter);
	}
}
