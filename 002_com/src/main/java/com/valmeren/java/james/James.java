package com.valmeren.java.james;

import com.valmeren.services.activation.IActivationCallBack;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.log.Log;

/**
 * The James server without a window: started by the inproc activation
 * ('java-owserver') for the BusComponent a client connects to. It serves
 * the server classes and Business Objects of the james config file until
 * the client deactivates it or the server timeout expires.
 */
public class James
{
	private JamesServerImpl m_server = null;

	/**
	 * Starts James for a BusComponent.
	 * @param busComponentId the BusComponent to serve
	 * @param cb the activation that receives the started BusComponent
	 * @exception LicenseException when no valid license can be obtained
	 */
	public James(String busComponentId, IActivationCallBack cb) throws LicenseException, Exception
	{
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("JAMES: starting for " + busComponentId);

		// The config file is read before the server is built, so the server classes are known to
		// it.
		registerSC serverClasses = new registerSC();
		serverClasses.readConfigFile();
		m_server = new JamesServerImpl(null, serverClasses, cb);

		// register the Business Objects from the config file
		new registerBO().register(m_server);

		// A negative result means the BusComponent did not start. The license is given back and
		// the error goes to the callback; the constructor does not throw.
		if(m_server.StartActivationComponent(busComponentId, cb) < 0)
		{
			m_server.releaseLicense();
			cb.setActivationError("James cannot start BusComponent '" + busComponentId + "'");
		}
	}
}
