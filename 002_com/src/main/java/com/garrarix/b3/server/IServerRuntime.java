package com.garrarix.b3.server;

import com.valmeren.services.activation.IActivationCallBack;

/**
 * The interface of a BaanIntegrator server runtime environment. It provides access to the DocumentManager, the DOMRepository
 * and all other services that a server may need. This interface is used by the BaanServerConnectionPoint and the server
 * implementation. It must be implemented by the application developer.
 *  
 */
public interface IServerRuntime extends IServerImplementation {

	/** use this scope to send external activation command back */
	public static final int SCOPE_SERVER_TIMEOUT = 0x01;
	/**
	 * A bit flag, so it can be combined with SCOPE_SERVER_TIMEOUT in the reason passed to
	 * stopAndClose.
	 */
	public static final int STOP_CLIENT_MESSAGE = 0x02;

	/** initializes and starts a server instance. */
	public int startComponent(String instanceName);

	/**
	 * initializes and starts a server instance. Must be called in case of connection pooling of the BusComponent
	 */
	public int StartActivationComponent(String callerInstName, IActivationCallBack activCallBack);

	/** stops a server and all of its child servers that may be running. */
	public boolean stopComponent(int hnd);

	/** lists the currently configured components of this server */
	public String[] listComponents();

	/**
	 * registers a BusinessObject via the IDL file in the DirectoryService
	 */
	public boolean registerBusinessObject(String idlPath);

}
