package com.garrarix.asm;

/**
 * Class that contains all data and methods in order to
 * define one service instance
 */

class AsmInstance 
{
	/**
	 * Holds one instance as parsed from the daemon's reply; all fields are set once in the
	 * constructor.
	 */
	private String m_envName;					//contains the environment name in which this instance is running
	private String m_installDir;				//contains the name of the installation directory of this instance
	private String m_service_type;				//contains the service type
	private String m_instance_name;				//contains the instance name
	private int    m_instance_status;   		// contains the instance status 
	/**
	 * Link used only by AsmInstanceList; null marks the last instance.
	 */
	protected AsmInstance m_next;				//next instance, used to hold a list of AsmInstances
	
	
	public int getInstanceStatus() {
		return m_instance_status;
	}
	
	
	/**
	 * Strings are stored as given, including null.
	 */
	public AsmInstance(String envName, String installDir, String service_type, String instance_name, int instance_status)
	{
		//simply copy the data needed for that instance
		m_envName = envName;
		m_installDir = installDir;
		m_service_type = service_type;
		m_instance_name = instance_name;
		m_instance_status = instance_status;
		
		m_next = null;
	}


	public String getInstallationDirectory() 
	{
		return this.m_installDir;
	}


	protected AsmInstance getNext() 
	{
		return this.m_next;
	}
	
	protected void setNext(AsmInstance next)
{
		this.m_next=next;
	}


	public String getInstanceName() 
	{
		return this.m_instance_name;
	}


	public String getServiceType() 
	{
		return this.m_service_type;
	}


	public String getEnvironmentName() 
	{
		return this.m_envName;
	}
	
}
