package com.valmeren.co;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A call of a function of a Baan DLL.
 */
public interface BaanDLLCall extends Constructor {
	public void setDLL(String dll);

	public String getDLLName();

	/**
	 * A non-null returnType gives the method scope "out" in BaanDLLCallImpl.
	 */
	public void setMethod(String name, String returnType, String returnComponentType, String idName);

	public String getMethodName();

	public Element getMethod();

	public void addParameter(String name, String scope, String type, String elementType, String length, String value);

	/**
	 * Takes a business element in place of a text value.
	 */
	public void addParameterElement(BusinessElement element, String scope, String type, String elementType, String length);

	public Node getParameters();
}
