package com.valmeren.co.dom;

import com.valmeren.co.Address;
import com.valmeren.co.Header;
import com.valmeren.services.guid.Guid;
import com.valmeren.xml.dom.ElementImpl;

/**
 * The header: &lt;header&gt;&lt;sender/&gt;&lt;receiver/&gt;&lt;correlationid&gt;...&lt;/correlationid&gt;
 * [&lt;transactionid&gt;...&lt;/transactionid&gt;]&lt;/header&gt;.
 */
class HeaderImpl extends ElementImpl implements Header
{
	HeaderImpl()
	{
		super("header");
		// Sender and receiver exist from construction, so their getters return null only once they
		// are removed.
		appendChild(new AddressImpl("sender"));
		appendChild(new AddressImpl("receiver"));
	}

	public Address getSender()
	{
		return (Address) COElementImpl.child(this, "sender");
	}

	public Address getReceiver()
	{
		return (Address) COElementImpl.child(this, "receiver");
	}

	public Guid getCorrelationId()
	{
		String id = COElementImpl.childText(this, "correlationid");
		// A missing correlationid gives null; no id is made here.
		return (id == null) ? null : Guid.createGuid(id);
	}

	void setCorrelationId(Guid id)
	{
		// A null id removes the correlationid element.
		COElementImpl.setChildText(this, "correlationid", (id == null) ? null : id.toString());
	}

	public Guid generateNewCorrelationId()
	{
		// Any earlier correlation id is replaced.
		Guid id = Guid.createGuid();
		setCorrelationId(id);
		return id;
	}

	public String getTransactionId()
	{
		return COElementImpl.childText(this, "transactionid");
	}

	void setTransactionId(String id)
	{
		// A null id removes the transactionid element.
		COElementImpl.setChildText(this, "transactionid", id);
	}
}
