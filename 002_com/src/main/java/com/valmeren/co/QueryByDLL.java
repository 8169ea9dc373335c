package com.valmeren.co;

/**
 * A query answered by a function of a Baan DLL.
 */
public interface QueryByDLL extends Query {
	public void setDLL(String dll);

	/**
	 * Unlike BaanDLLCall.setMethod this takes no idName; the id goes through setId.
	 */
	public void setMethod(String name, String returnType, String returnComponentType);

	public void setId(String id);

	public void addParameter(String name, String scope, String type, String elementType, String length, String value);

	public void addParameterElement(BusinessElement element, String scope, String type, String elementType, String length);
}
