package com.valmeren.co.dom;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.QueryByDLL;

import org.w3c.dom.Element;

/**
 * A query answered by a Baan DLL function:
 * &lt;constructor language="QueryByDLL" id="..."&gt;&lt;dll&gt;name&lt;/dll&gt;
 * &lt;method rt="returnType" ct="componentType"&gt;function&lt;/method&gt;
 * &lt;parameters&gt;parameters&lt;/parameters&gt;&lt;cursor/&gt;&lt;/constructor&gt;.
 */
class QueryByDLLImpl extends QueryImpl implements QueryByDLL
{
	QueryByDLLImpl()
	{
		super("QueryByDLL");
	}

	public void setDLL(String dll)
	{
		setPartText(this, "dll", dll);
	}

	public void setMethod(String name, String returnType, String returnComponentType)
	{
		// setPartText makes the method part if missing, so the lookup below always finds it.
		setPartText(this, "method", name);
		Element method = COElementImpl.child(this, "method");
		// A null return type leaves any earlier rt or ct on the element.
		setOptional(method, "rt", returnType);
		setOptional(method, "ct", returnComponentType);
	}

	public void addParameter(String name, String scope, String type, String elementType, String length, String value)
	{
		// Each call appends a parameter, so the call order is the parameter order.
		addCallParameter(name, scope, type, elementType, length, value);
	}

	public void addParameterElement(BusinessElement element, String scope, String type, String elementType, String length)
	{
		addCallParameterElement(element, scope, type, elementType, length);
	}
}
