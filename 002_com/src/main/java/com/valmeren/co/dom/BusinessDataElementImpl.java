package com.valmeren.co.dom;

import com.valmeren.co.BusinessDataElement;
import com.valmeren.xml.dom.CharacterDataImpl;

import org.w3c.dom.Node;

/**
 * The data of a business element; it is written out as text.
 */
public class BusinessDataElementImpl extends CharacterDataImpl implements BusinessDataElement
{
	public BusinessDataElementImpl()
	{
	}

	public BusinessDataElementImpl(String data)
	{
		super(data);
	}

	public Node cloneNode(boolean deep)
	{
		// A copy has the same data but no parent or siblings; deep makes no difference since the
		// data is the only content.
		return new BusinessDataElementImpl(getData());
	}
}
