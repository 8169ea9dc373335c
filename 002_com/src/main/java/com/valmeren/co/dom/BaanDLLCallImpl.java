package com.valmeren.co.dom;

import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusinessElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A call of a Baan DLL function:
 * &lt;constructor language="BaanDLL"&gt;&lt;dll&gt;name&lt;/dll&gt;
 * &lt;method dt="returnType" ct="componentType" rt="idName" scope="out"&gt;function&lt;/method&gt;
 * &lt;parameters&gt;parameters&lt;/parameters&gt;&lt;/constructor&gt;.
 * The method has scope "out" when it returns a value; a server reads its return type as a
 * parameter's (dt, ct) and names the reply element after rt.
 */
class BaanDLLCallImpl extends ConstructorImpl implements BaanDLLCall
{
	BaanDLLCallImpl()
	{
		super("BaanDLL");
	}

	public void setDLL(String dll)
	{
		setPartText(this, "dll", dll);
	}

	public String getDLLName()
	{
		return COElementImpl.childText(this, "dll");
	}

	public void setMethod(String name, String returnType, String returnComponentType, String idName)
	{
		// The method element must exist before getMethod can find it, so its text is set first.
		setPartText(this, "method", name);
		Element method = getMethod();
		setOptional(method, "dt", returnType);
		setOptional(method, "ct", returnComponentType);
		setOptional(method, "rt", idName);
		// Scope "out" marks a method that returns a value, as the class comment describes.
		if (returnType != null) {
			method.setAttribute("scope", "out");
		}
	}

	public String getMethodName()
	{
		return COElementImpl.childText(this, "method");
	}

	public Element getMethod()
	{
		return COElementImpl.child(this, "method");
	}

	public void addParameter(String name, String scope, String type, String elementType, String length, String value)
	{
		// Parameters are written by the inherited addCallParameter.
		addCallParameter(name, scope, type, elementType, length, value);
	}

	public void addParameterElement(BusinessElement element, String scope, String type, String elementType, String length)
	{
		// Written by the inherited addCallParameterElement, which takes an element in place of a
		// value.
		addCallParameterElement(element, scope, type, elementType, length);
	}

	public Node getParameters()
	{
		// part makes the parameters element if it is missing, as for the layout.
		return part(this, "parameters");
	}
}
