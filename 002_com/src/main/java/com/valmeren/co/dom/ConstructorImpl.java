package com.valmeren.co.dom;

import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;

/**
 * A constructor: &lt;constructor language="..."&gt; holding its request as business elements.
 */
class ConstructorImpl extends BusinessElementImpl implements Constructor
{
	ConstructorImpl(String language)
	{
		super("constructor");
		setAttribute("language", language);
	}

	public String getLanguage()
	{
		return getAttribute("language");
	}

	public CommunicationObject getNextCO()
	{
		return COElementImpl.nextCO(this);
	}
}
