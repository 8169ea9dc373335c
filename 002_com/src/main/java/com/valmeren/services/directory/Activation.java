package com.valmeren.services.directory;

import java.util.Hashtable;

/**
 * The activation object for BusComponents.
 */
public class Activation extends DirectoryEntry
{
  
  public static final String TYPE_ATTRIBUTE = "type";
  public static final String SERVER_TIMEOUT_ATTRIBUTE = "servertimeout";
  public static final String REFERENCE_ATTRIBUTE = "servicereference";
  public static final String POLICY_ATTRIBUTE = "activationpolicy";
  public static final String DEFAULT_POLICY_VALUE = "shared";
  public static final String DEFAULT_SERVERTIMEOUT_VALUE = "720";

  /**
   * Construct an Activation.
   *
   * @param type the type of service that should be activated
   * @param reference the ID of the service that should be activated
   * @param policy the activation policy for the service
   * @param timeout the server timeout
   */	 
  public Activation (String type, String reference, String policy, String timeout)
  {
	// Every setter rejects null with IllegalArgumentException, so this constructor throws if any
	// of the four arguments is null.
	this.setType(type);
	this.setServiceReference(reference);
	this.setPolicy(policy);
	this.setServerTimeout(timeout);
  }
  
  /**
   * Construct an Activation from a Hashtable.
   *
   * @param attributes a Hashtable containing all activation-specific attributes
   */
  public Activation(Hashtable attributes)
  {
  	// The table is kept by reference, not copied, so later puts through this object show up in the
  	// caller's table. Missing keys are not defaulted here; only the getters apply defaults.
  	m_attributes = attributes;
  }

  /**
   * Set the service type for this activation.
   *
   * @param type service type
   */
  public void setType(String type)
  {
    if (type == null)
    {
      throw new IllegalArgumentException("p_type must not be null");
    }
    m_attributes.put(TYPE_ATTRIBUTE, type);
  }

  /**
   * Get the service type for this activation.
   *
   * @return the service type
   */
  public String getType()
  {
    return (String)m_attributes.get(TYPE_ATTRIBUTE);
  }
  
    /**
     * A missing timeout reads as "720". The value stays a string and is never parsed here.
     */
    public String getServerTimeout() {
        String v;
    	v = (String)m_attributes.get(SERVER_TIMEOUT_ATTRIBUTE);
        if (v == null) {
        	return DEFAULT_SERVERTIMEOUT_VALUE;
        }
        
    	return v;
    }
    
    public void setServerTimeout(String serverTimeout) {
    	if (serverTimeout == null)
    	{
    	   throw new IllegalArgumentException("p_servertimeout must not be null");
    	}
    	m_attributes.put(SERVER_TIMEOUT_ATTRIBUTE, serverTimeout);
    }
  
  /**
   * Set the service reference for this activation.
   *
   * @param reference service reference
   */
  public void setServiceReference(String reference)
  {
    if (reference == null)
    {
      throw new IllegalArgumentException("p_serviceReference must not be null");
    }
    m_attributes.put(REFERENCE_ATTRIBUTE, reference);
  }
  
  public void setPolicy(String policy)
  {
	 if (policy == null)
	 {
	    throw new IllegalArgumentException("p_policy must not be null");
	 }
	 m_attributes.put(POLICY_ATTRIBUTE, policy);
  }
  

  /**
   * Get the service reference for this activation.
   *
   * @return the service reference
   */
  public String getServiceReference()
  {
    return (String)m_attributes.get(REFERENCE_ATTRIBUTE);
  }
  
  /**
   * Get the activation policy.
   *
   * @return the activation policy
   */
  public String getPolicy()
  {
	  // A missing policy reads as "shared", the same default the settings parser uses.
	  String lPolicy = (String)m_attributes.get(POLICY_ATTRIBUTE);
	  if (lPolicy == null)
	  {
		  lPolicy = DEFAULT_POLICY_VALUE;
	  }
	  return lPolicy;
  }
  
  /**
   * Missing keys print as "null", e.g. "null:null" for an Activation built from an empty table.
   */
  public String toString()
  {
	  return (String)(m_attributes.get(TYPE_ATTRIBUTE)) + 
	  ":" + (String)m_attributes.get(REFERENCE_ATTRIBUTE);
  }
  
  
}
