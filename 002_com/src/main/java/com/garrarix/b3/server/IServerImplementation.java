package com.garrarix.b3.server;

import com.garrarix.b3.boi1.BusinessObject;

/**
 * The interface between the Aspectizer runtime and the server implementation. It handles method dispatching and
 * BusinessObject updating. This interface is used by the application developer. It provides the link to the generated
 * business logic stub. All methods have a reference to the server (runtime) instance, for handling registration of
 * runtime call-backs for idle recycling or similar.
 *  
 */
public interface IServerImplementation {
	/**
	 * executes the implementation of a generic business services. The data parameter contains the input parameters as a
	 * collection of XML elements (BusinessDataElement)
	 * 
	 * @param methodName
	 *            name of the method to execute
	 * @param parameters
	 *            list of parameter objects
	 * @return a list of BusinessObject's.
	 */
	public BusinessObject[] execute(String methodName, IParameter[] parameters, String soapPayload)
			throws ServerException;

	/**
	 * update is a special method of a server. It handles based on the received DOM's both BusinessObject and B3view
	 * updates. This method is executed without his componentname and methodname.
	 * 
	 * @param inputBusinessObjects
	 *            contains the incoming DOMs
	 * @param returnedBusinessObjects
	 *            may contain the resulting changes. Also may contains the same ID as the input BusinessObjects.
	 */
	public BusinessObject[] update(BusinessObject[] inputBusinessObjects, BusinessObject[] returnedBusinessObjects)
			throws ServerException;

	/**
	 * dispatches the actual call/execute from servicename, methodname and a set of parameters with values. This method
	 * must return a definition of the returned values as a string.
	 * 
	 * @param serviceName
	 *            name of this service, e.g. MASTERDATA, SALES, ...
	 * @param methodName
	 *            name of the method within the service
	 * @param params
	 *            list of parameter objects
	 * @return definition of returned value parameters
	 */
	public String dispatch(String serviceName, String methodName, IParameter[] params, IParameter returnParameter)
			throws ServerException;

	/**
	 * This method gets used to do any resource cleanup.<br>
	 * It gets called when the connection to the pool gets interrupted. The server may decide what to do depending on
	 * the value of reason.
	 * 
	 * @param reason
	 *            Is a combination of value(s)
	 * @see IServerRuntime#STOP_CLIENT_MESSAGE
	 */
	public void stopAndClose(int reason);
}
