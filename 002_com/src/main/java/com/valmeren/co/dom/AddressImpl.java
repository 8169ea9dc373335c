package com.valmeren.co.dom;

import com.valmeren.co.Address;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.xml.dom.ElementImpl;

/**
 * A sender or receiver: &lt;sender&gt;&lt;component&gt;id&lt;/component&gt;&lt;uri&gt;uri&lt;/uri&gt;&lt;/sender&gt;.
 */
class AddressImpl extends ElementImpl implements Address
{
	private BusComponent component;

	AddressImpl(String tag)
	{
		super(tag);
	}

	/**
	 * Addresses the component at the uri of its preferred connection.
	 */
	void setComponent(BusComponent component, URI uri)
	{
		// The object is cached with the text, so getComponent does not rebuild it from the id.
		this.component = component;
		COElementImpl.setChildText(this, "component", (component == null) ? null : component.getIdentifier());
		COElementImpl.setChildText(this, "uri", (uri == null) ? null : uri.toString());
	}

	/**
	 * Takes the component and uri of another address.
	 */
	void copy(AddressImpl other)
	{
		// The component object is shared with the other address, not rebuilt from the copied id.
		component = other.component;
		COElementImpl.setChildText(this, "component", COElementImpl.childText(other, "component"));
		COElementImpl.setChildText(this, "uri", COElementImpl.childText(other, "uri"));
	}

	/**
	 * @return the component; one read from a document is looked up in the directory when used
	 */
	public BusComponent getComponent()
	{
		// Built once from the component id and cached; stays null while there is no id.
		if (component == null) {
			String id = COElementImpl.childText(this, "component");
			if (id != null) {
				component = new BusComponent(id, "", false);
			}
		}
		return component;
	}

	public URI getSentTo()
	{
		String uri = COElementImpl.childText(this, "uri");
		try {
			return (uri == null) ? null : URI.createURI(uri);
		} catch (MalformedURIException e) {
			return null;
		}
	}
}
