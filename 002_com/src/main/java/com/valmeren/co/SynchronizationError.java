package com.valmeren.co;

/**
 * An error or warning on a tuple that could not be synchronized.
 */
public interface SynchronizationError extends CommunicationObject {
	public boolean isError();

	/**
	 * The element whose tuple could not be synchronized.
	 */
	public void setBusinessElement(BusinessElement element);

	public BusinessElement getBusinessElement();

	public String getMessageDescription();

	public String getFieldName();

	public String getMessageCode();
}
