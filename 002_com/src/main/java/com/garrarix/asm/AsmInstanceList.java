package com.garrarix.asm;

/**
 * Class that implements to hold a list of AsmInstances.
 */

public class AsmInstanceList 
{
	/**
	 * Singly linked list kept in the order instances were added; m_last lets appends avoid walking
	 * the list.
	 */
	private int m_nrInstances; 
	private AsmInstance m_first;
	private AsmInstance m_last;
	
	public void addInstance(String envName, String installDir, String service_type, String instance_name, int instance_status)
{
		//simply create a new instance and append it to the existing list
		AsmInstance newInstance = new AsmInstance(envName, installDir, service_type, instance_name, instance_status);
		
		// m_first and m_last are either both null or both set.
		if(m_first==null)
		{
			//we need to start the list new
			m_first = newInstance;
			m_last = newInstance;
		}
		else
		{
			//we just need to append the instance to the existing list
			m_last.setNext(newInstance);
			m_last = newInstance;
		}
		//count the appended instance
		m_nrInstances++;
	}
	
	
	public void AsmInstanceList()
{
		m_nrInstances=0;
		m_last = null;
		m_first = null;
	}


	public int nrInstances() 
{
		return m_nrInstances;
	}


	/**
	 * idx counts from 0 at the head and each call walks from the head. An index past the end
	 * returns false and leaves the buffers untouched.
	 */
	public boolean getInstance(	int 	idx,  
								StringBuffer environment_name,
								StringBuffer install_dir,
								StringBuffer service_type,
								StringBuffer instance_name,
								int[]   instance_status)
{
		boolean ret = false;
		
		//steping through to the correct
		//idx position
		AsmInstance cur = m_first;
		// A negative idx never reaches 0, so the walk runs off the end and returns false.
		while(cur != null && idx != 0)
		{
			//step to the next instance and decrese the 
			//idx counter
			cur=cur.getNext();
			idx--;
		}
		
		if(cur != null)
		{
			//calls to the getInstance-methods
			environment_name.replace(0, environment_name.length(), cur.getEnvironmentName());
			install_dir.replace(0, install_dir.length(), cur.getInstallationDirectory());
			service_type.replace(0, service_type.length(), cur.getServiceType());
			instance_name.replace(0, instance_name.length(), cur.getInstanceName());
			instance_status[0] 	= cur.getInstanceStatus();
			ret = true;
		}
		return ret;
	}
	
	
}
