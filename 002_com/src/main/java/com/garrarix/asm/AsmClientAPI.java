package com.garrarix.asm;

import com.valmeren.services.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Class that implements the ASM client, which is used to
 * communicate with the ASM daemon, to implement remote ASM functionality.
 */

public class AsmClientAPI 
{
	//default port for asm upon which the asm client is  connecting
	private static final int ASM_DEFAULT_PORT 		= 7150;
	
	//the max timeout for an asm request, which is 2 minutes
	public static final int ASM_MAX_TIMEOUT 		 	=  120000;
	
	//ASM TAG to indicate the request
	private static final String ASM_REQUESTTAG         = "ASMRequest";
	
	//current definied protocol version that is running on the communication socket
	private static short 		ASM_CURRVERSION	 	= 2;
		
	//Error definitions
	public static final int ASM_SUCCESS 				=  0;
	/**
	 * The negative codes share one int space with the daemon's return code, which every request
	 * method passes back unchanged. ASM_EPROTO_INVAL equals the -1 returned by
	 * constructInstanceList.
	 */
	public static final int ASM_EPROTO_INVAL 			= -1;
	public static final int ASM_ESERVICE_INVAL 		= -2;
	public static final int ASM_ESERVICE_ALREADY_STARTED	= -3;
	public static final int ASM_ESERVICE_NOT_STARTED 	= -4;
	public static final int ASM_ESERVICE_ALREADY_STOPPED  = -5;
	public static final int ASM_ESERVICE_NOT_STOPPED      = -6;
	public static final int ASM_EVERSION_MISMATCH        = -7;
	public static final int ASM_ECOMMUNICATION_FAILED    = -8;
	public static final int ASM_ESERVER_TIMEOUT          = -9;
	public static final int ASM_ENORESPONSE	    		= -10;
	public static final int ASM_EADDRESS_IN_USE          = -11;
	public static final int ASM_ESOCK_INVAL              = -12; 
	
	/**
	 * Each text belongs to the code of the same suffix; ASM_GiveErrorStringFromCode maps one to
	 * the other.
	 */
	public static final String STR_ASM_SUCCESS 				= "success";
	public static final String STR_ASM_EPROTO_INVAL 			= "Invalid protocol usage.";
	public static final String STR_ASM_ESERVICE_INVAL 		= "Invalid service name.";
	public static final String STR_ASM_ESERVICE_ALREADY_STARTED	= "Service already started.";
	public static final String STR_ASM_ESERVICE_NOT_STARTED 	= "Service could not be started.";
	public static final String STR_ASM_ESERVICE_ALREADY_STOPPED  = "Service already stopped.";
	public static final String STR_ASM_ESERVICE_NOT_STOPPED      = "Service could not be stopped.";
	public static final String STR_ASM_EVERSION_MISMATCH        = "Version mismatch between client and server.";
	public static final String STR_ASM_ECOMMUNICATION_FAILED    = "Failed to communicate with ASM daemon.";
	public static final String STR_ASM_ESERVER_TIMEOUT          = "Application Services Manager did not respond within timeout period.";
	public static final String STR_ASM_ENORESPONSE	    		 = "No response from host.";
	public static final String STR_ASM_EADDRESS_IN_USE          = "Port address already in use."; 
	public static final String STR_ASM_ESOCK_INVAL              = "Invalid Socket descriptor.";
	
	//Message definitions
	private static final short ASM_MSG_OpenConnection		=  1;
	/**
	 * These numbers go on the wire as the command short of a request, so they must match the
	 * daemon's numbering.
	 */
	private static final short ASM_MSG_CloseConnection		=  2;
	private static final short ASM_MSG_GetServiceInstances	=  3;
	private static final short ASM_MSG_StartServiceInstance =  4;
	private static final short ASM_MSG_StopServiceInstance		=  5;
	private static final short ASM_MSG_StartAllInstances		=  6;
	private static final short ASM_MSG_StopAllInstances		=  7;
	private static final short ASM_MSG_PutInstanceID            =  8;
	private static final short ASM_MSG_Unknown                  =  9;

	//Instance status definition
	public static final int ASM_ISTAT_Stopped = 0;
	/**
	 * These are the values parsed from the fifth message of each instance in an instance list.
	 */
	public static final int ASM_ISTAT_Running = 1;
	public static final int ASM_ISTAT_Defined = 2;
	
	//the number of message blocks (that are returned by the ASM) for one instance
	//read from the ASM_InstanceList
	private static final int NR_MSGS_ONE_INSTANCE = 5;
	

	
	/* ----------------------------------------------------------------------------------------- 
	 * 											PRIVATE VARIABLES
	 * ----------------------------------------------------------------------------------------- */
	
	//the hostname upon which we are connected the given socket descriptor
	private String				m_hostname = null;
	
	//the port number of the socket of this host to which we are connected
	private int					m_port	= 0;
	
	//indicates whether we are already connected to the ASM
	private boolean				m_connected = false;
	
	//socket to communicate withe the asm daemon
	private Socket 				m_socket = null;
	
	/**
	 * The streams wrap m_socket; whenever the socket is closed they are set to null together with
	 * it.
	 */
	private DataInputStream		m_is = null;
	
	private DataOutputStream	m_os = null;

	//this is the last error string of the asm client
	private String 				m_LastError = "";
	
	/*
	 * Function      ASM_StartAllInstances
	 * Purpose       start all instances of all services which are defined for this
	 *               environment (the environment is given by environment name) 
	 * Parameters    timeout: timeout in milliseconds
	 * 				 envName: the name of the environment where all instances will be started
	 *               nrInstances: the nr of instances that will be started will be written into this parameter
	 *               instances: the AsmInstance-List that will be used to return what instances have been started
	 * Returns       ASM_SUCCESS: Successfully started all instances.
	 *               ASM_EPROTO_INVAL: inconsistent response from the ASM.
	 *				 ASM_ECOMMUNICATION_FAILED: Failed to communicate with ASM daemon.
	 *               ASM_ESOCK_INVAL: Invalid Socket descriptor
	 *               ASM_EVERSION_MISMATCH: Version mismatch between client and server
	 */
	public synchronized int ASM_StartAllInstances(int timeout, String envName, int[] nrInstances, 
												  AsmInstanceList instances)
	{
		// Sends the environment name and, only when the daemon answers 0, appends the started
		// instances to the caller's list.
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
	
		// Without an open connection, nothing is sent and the socket is not touched.
		if(m_connected == false)
			return ASM_ESOCK_INVAL;
		
		//set the timeout for the socket
		setSocketTimeout(timeout);
		
		//create the request
		reqb = new AsmRequestBlock(ASM_MSG_StartAllInstances);
	
		//add the parameter to the request
		reqb.addParam(envName);
		
		//send the request
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		// Here ret is either 0 or ASM_ECOMMUNICATION_FAILED, since sendAsmRequestBlock returns
		// nothing else.
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			
				// The instance list is filled only on a 0 return code; any other daemon code is
				// handed to the caller as it is.
				if(ret == 0)
				{
					//the message has been successfully sent to the peer, so
					//try to parse the sent information into the instance list
					ret = constructInstanceList(resb, instances, nrInstances);
				}
			}	
		}	

		return ret;
	}
	
	
	/*
	 * Function      ASM_StartServiceInstance
	 * Purpose       starts the given service instance
	 * Parameters    timeout: timeout in milliseconds
	 * 				 envName: the name of the environment where the instance will be started
	 * 				 installDir: the installation directory of the service to be started
	 * 				 serviceType: the service type of the service to be started
	 * 				 instanceName: the instance name of the instance to be started
	 * 				 instanceOption: the options with which the service instance will be started
	 * 				 			     if this is a null pointer, then no options are given.
	 * 				 instanceID: receives the instance id returned by the ASM, if any
	 * Returns       ASM_SUCCESS: Successfully started the instance.
	 *               ASM_EPROTO_INVAL: unexpected number of messages in the response.
	 */
	public synchronized int ASM_StartServiceInstance(int timeout, String envName, String installDir, String serviceType, 
													 String instanceName, String instanceOption, StringBuffer instanceID)
{
		// Parameters are positional: env, dir, type, timeout in whole seconds (e.g. 1500 ms goes
		// as "1"), then the name and the option. So the option is sent only when a name is given.
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
	
		
		if(m_connected == false)
			return ASM_ESOCK_INVAL;
		
		//set the timeout for the socket
		setSocketTimeout(timeout);
		
		//create the request
		reqb = new AsmRequestBlock(ASM_MSG_StartServiceInstance);
	
		//add the parameter to the request
		reqb.addParam(envName);
		//add the install dir to the request
		reqb.addParam(installDir);
		//add the service type to the request
		reqb.addParam(serviceType);
		//add the timeout to the request
		reqb.addParam(timeout/1000);

		//if we have a valid instance name add it
		if(instanceName != null)
		{
			//add the instance name to the request
			reqb.addParam(instanceName);
		
			//also add the option to the request if were given at all
			if(instanceOption != null)
				reqb.addParam(instanceOption);
		}
		
		//send the request
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			}
			
			// The reply holds either no message or exactly one instance id; any other count is a
			// protocol error.
			if(ret == 0)
			{
				// Cleared only on success, so instanceID must not be null when the daemon answers
				// 0.
				instanceID.setLength(0);
				//now check the message count to see if the instance id is present
				if(resb.nrMsgs() == 1)
				{
					//the instance id has been passed back with this call
					instanceID.append(resb.getMsg(0));
				}
				else if (resb.nrMsgs() != 0)
					ret = ASM_EPROTO_INVAL;
			}
		}
		return ret;
	}
	
	
	
	
	/*
	 * Function      ASM_StopServiceInstance
	 * Purpose       stop the given service instance by passing the following data to the ASM 
	 * Parameters    timeout: timeout in milliseconds
	 * 				 envName: the name of the environment where all instances will be stopped 
	 * 				 installDir: the installation directory of the the instance that will be stopped.
	 * 				 serviceType: the service type of the service to be stopped
	 * 				 instanceName: the instance name of the instance to be stopped
	 * 				 instanceOption: the options with which the service was started
	 * Returns       ASM_SUCCESS: Successfully stopped instance
	 *               ASM_ESOCK_INVAL: Invalid Socket descriptor.
	 * 				 ASM_ECOMMUNICATION_FAILED: Failed to communicate with ASM daemon. 
	 *				 ASM_EVERSION_MISMATCH: Version mismatch between client and server.
	 */
	public synchronized int ASM_StopServiceInstance(int timeout, String envName, String installDir, String serviceType, 
													String instanceName, String instanceOption)
{
		// Same parameter order as the start request, but without the timeout parameter.
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
	
		
		if(m_connected == false)
			return ASM_ESOCK_INVAL;

		
		//set the timeout for the socket
		setSocketTimeout(timeout);
		
		//create the request
		reqb = new AsmRequestBlock(ASM_MSG_StopServiceInstance);
	
		//add the parameter to the request
		reqb.addParam(envName);
		//add the install dir to the request
		reqb.addParam(installDir);
		//add the service type to the request
		reqb.addParam(serviceType);

		//if we have a valid instance name add it
		if(instanceName != null)
		{
			//add the instance name to the request
			reqb.addParam(instanceName);
		
			//also add the option to the request if were given at all
			if(instanceOption != null)
				reqb.addParam(instanceOption);
		}
		
		//send the request
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			}
		}
		return ret;
	}
	
	
	/*
	 * Function      ASM_StopAllInstances
	 * Purpose       stops all services that were defined on this host
	 *               the environments are given by environment name
	 * Parameters    timeout: timeout in milliseconds
	 * 				 envName: the name of the environment where all instances will be stopped
	 *               nrInstances: the nr of instances that were stopped are written into this parameter
	 *               instances: the AsmInstance-List that will be used to return what instances have been stopped
	 * Returns       ASM_SUCCESS: Successfully stopped all instances
	 *               ASM_EPROTO_INVAL: inconsistent response from the ASM.
	 *				 ASM_ECOMMUNICATION_FAILED: Failed to communicate with ASM daemon.
	 *               ASM_ESOCK_INVAL: Invalid Socket descriptor
	 *               ASM_EVERSION_MISMATCH: Version mismatch between client and server
	 */
	public synchronized int ASM_StopAllInstances(int timeout, String envName, int[] nrInstances, 
												  AsmInstanceList instances)
	{
		// Mirrors ASM_StartAllInstances; the reply lists the stopped instances in the same
		// five-message layout.
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
	
		if(m_connected == false)
			return ASM_ESOCK_INVAL;
		
		//set the timeout for the socket
		setSocketTimeout(timeout);
		
		//create the request
		reqb = new AsmRequestBlock(ASM_MSG_StopAllInstances);
	
		//add the parameter to the request
		reqb.addParam(envName);
		
		//send the request
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			
				if(ret == 0)
				{
					//the message has been successfully sent to the peer, so
					//try to parse the sent information into the instance list
					ret = constructInstanceList(resb, instances, nrInstances);
				}
			}	
		}	

		return ret;
	}
	
	
	/*
	 * Function      ASM_FreeInstanceID
	 * Purpose       frees an instance id that originated by a call to ASM_PutInstanceID
	 */
	public synchronized void ASM_FreeInstanceID(String instanceID)
	{

	}
	
	
	
	/*
	 * Function      sendAsmRequestBlock
	 * Purpose       internal utility function which uses all data stored in the
	 *               AsmRequestStructure and sends this data to the peer via 
	 *               the communication socket
	 * Parameters    
	 * Returns       0  on success
	 *               ASM_ECOMMUNICATION_FAILED on error
	 */
	private synchronized int sendAsmRequestBlock(AsmRequestBlock reqb)
{
		// Wire order is tag, version, remaining byte count, command, parameter count, then each
		// parameter NUL-terminated. The remaining count covers only what follows it.
		int ret = 0;
		
		//first send the ASM_REQUESTTAG
		ret = sendString(ASM_REQUESTTAG);
		
		if(ret != -1)
		{
			//now send the version info
			ret = sendShort(ASM_CURRVERSION);
		
			if(ret != -1)
			{
				//now send the remaining bytes
				ret = sendShort(reqb.getRemainingBytes());
	
				if(ret != -1)
				{
					//now send the command
					ret = sendShort(reqb.getCommand());
			
					if(ret != -1)
					{
						//now send the number of parameters
						ret = sendShort(reqb.nrParams());
						// The parameter count is sent before the strings so the daemon knows how
						// many terminators to read.
						if(ret != -1)
						{
							//everything is fine so for, now write the 
							//parameters in order
							for(int i=0; i < reqb.nrParams(); i++)
							{
								//put all parameters to the output stream
								//null terminated
								if(sendString(reqb.getParam(i)) == -1)
									return ASM_ECOMMUNICATION_FAILED;
							}	
						}
						else
						{
							//some communication problem
							ret = ASM_ECOMMUNICATION_FAILED;
						}
					}
					else
					{
						//some communication problem
						ret = ASM_ECOMMUNICATION_FAILED;
					}
				}
				else
				{
					//some communication problem
					ret = ASM_ECOMMUNICATION_FAILED;
				}
			}
			else
			{
				// some communication problem
				ret = ASM_ECOMMUNICATION_FAILED;
			}
		}
		else
		{
			//some communication problem
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		return ret;
	}

	
	/*
	 * Function      ASM_GiveErrorStringFromCode
	 * Purpose       gives a string representation for a given error code
	 * Parameters    errorcode: the error code for which the string is needed
	 * Returns       the string 
	 */
	public String ASM_GiveErrorStringFromCode(int errorcode)
	{
		// Used for any code not listed below, including positive codes passed through from the
		// daemon.
		String ret = "undefined error";
		
		switch(errorcode)
		{
			case ASM_SUCCESS:
				ret = STR_ASM_SUCCESS;
				break;
			case ASM_EPROTO_INVAL:
				ret = STR_ASM_EPROTO_INVAL;
				break;
			case ASM_ESERVICE_INVAL:
				ret = STR_ASM_ESERVICE_INVAL;
				break;
			case ASM_ESERVICE_ALREADY_STARTED:
				ret = STR_ASM_ESERVICE_ALREADY_STARTED;
				break;
			case ASM_ESERVICE_NOT_STARTED:
				ret = STR_ASM_ESERVICE_NOT_STARTED;
				break;
			case ASM_ESERVICE_ALREADY_STOPPED:
				ret = STR_ASM_ESERVICE_ALREADY_STOPPED;
				break;
			case ASM_ESERVICE_NOT_STOPPED:
				ret = STR_ASM_ESERVICE_NOT_STOPPED;
				break;
			case ASM_EVERSION_MISMATCH:
				ret = STR_ASM_EVERSION_MISMATCH;
				break;
			case ASM_ECOMMUNICATION_FAILED:
				ret = STR_ASM_ECOMMUNICATION_FAILED;
				break;
			case ASM_ESERVER_TIMEOUT:
				ret = STR_ASM_ESERVER_TIMEOUT;
				break;
			case ASM_ENORESPONSE:
				ret = STR_ASM_ENORESPONSE;
				break;
			case ASM_EADDRESS_IN_USE:
				ret = STR_ASM_EADDRESS_IN_USE;
				break;
			case ASM_ESOCK_INVAL:
				ret = STR_ASM_ESOCK_INVAL;
				break;
		}
		return ret;
	}
	
		
	/*
	 * Function      determineASMPort
	 * Purpose       internal utility function used for determining the port
	 *               of the asmdaemon
	 * Parameters    port: if > 0 , then this port will be used rather then the 
     *               default port
	 * Returns       the port of the asm daemon, that should be used 
	 *               
	 */
	
	private int determineASMPort(int port)
{
		int ret = port;
		
		// For example, 0 or -1 gives 7150, while 8000 stays 8000.
		if(port <= 0)
		{
			//port <= 0, so determine the asm-port by number 7150
			ret = ASM_DEFAULT_PORT;
		}
		return ret;
	}
	

	
/**
 * Writes the string's bytes plus one zero terminator. Returns 0, or -1 with m_LastError set on
 * IOException.
 */
private int sendString(String str)
{
    	
    	int length;
    	try 
    	{
    		// A null str throws NullPointerException out to the caller; only IOException becomes
    		// -1.
    		length = str.length();
    		
    		// getBytes uses the platform default charset, the same one AsmRequestBlock uses to
    		// count remaining bytes.
    		byte [] bytes = str.getBytes();
    			
    		boolean go = true;
    			
    		if((Log.MASK & 0x1000) == 0x1000)
    		{
    			Log.message("ASMClient: sendString : '" + str + "' (" + length + ")");
    		}
    			
    		//write all the characters of the string
    		for (int i=0; i < bytes.length && go; i++)
    		{
    			
    			// The peer reads up to the first zero byte, so writing stops there. For example,
    			// "ab\0c" is sent as "ab" plus the terminator.
    			if(bytes[i] != 0)
    			{
    				m_os.writeByte(bytes[i]);
    			}
    			else
    			{
    				go = false;
    			}
    		}
    			
    		if((Log.MASK & 0x1000) == 0x1000)
    		{
    			Log.message("ASMClient: writebyte \'\0\'");
    		}
    		
    		//write \null termination
    		m_os.writeByte('\0');

		} 
    	catch (IOException e) 
    	{
    		if((Log.MASK & 0x1000) == 0x1000)
			{
    			Log.message("ASMClient: sendString exception: " + e.toString());
			}
    		m_LastError = e.toString();
			return -1;
		}
    	return 0;
    }
    
    /**
     * Reads single bytes until a zero byte; an end of stream throws EOFException, which is an
     * IOException.
     */
    private String recvString() throws IOException
    {
		char chr;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		while((chr=(char)m_is.readByte()) != 0)
		{
			bos.write(chr);
		}
		bos.write('\0');
		
		return bos.toString();
		
    }
    
    
	/*
	 * Function      ASM_GetServiceInstances
	 * Purpose       gets the service instances known to the ASM
	 * Parameters    timeout: timeout in milliseconds
     *               nrInstances: the nr of instances will be returned via this variable
     *               instances: the AsmInstanceList-List that will be used to return what instances have been found
	 * Returns       ASM_SUCCESS: Successfully retrieved the instances.
	 *               ASM_EPROTO_INVAL: inconsistent response from the ASM.
	 */
	public synchronized int ASM_GetServiceInstances(int timeout, int[] nrInstances, AsmInstanceList instances)
	{
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
		
		// Not connected means ASM_ESOCK_INVAL without any traffic.
		if(m_connected == false)
		{
			return ASM_ESOCK_INVAL;
		}

		
		//set the timeout for the socket
		setSocketTimeout(timeout);
		
		reqb = new AsmRequestBlock(ASM_MSG_GetServiceInstances);
		
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			
				if(ret == 0)
				{
					//the message has been successfully sent to the peer, so
					//try to parse the sent information into the instance list
					ret = constructInstanceList(resb, instances, nrInstances);
				}
			}	
		}	

		return ret;
	}
	
	
	
	/*
	 * Function      ASM_CloseConnection
	 * Purpose       closes the connection to the Application Services Manager
	 * Returns       ASM_SUCCESS on success
	 */
	public synchronized int ASM_CloseConnection()
	{
		// The socket is closed and all connection state reset whatever the daemon answers; ret
		// still reports that answer.
		int 				ret = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
		
		if(m_connected == false)
			return ASM_ESOCK_INVAL;
		
		reqb = new AsmRequestBlock(ASM_MSG_CloseConnection);
		
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			// some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//now we get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			}	
		}
		
		//close the socket
		try
		{
			// After a failed receive the socket may already be closed; closing a closed Socket
			// again has no effect.
			m_socket.close();
		}
		catch(IOException ex)
		{
			if((Log.MASK & 0x1000) == 0x1000)
			{
				Log.message("ASMClient: ASM_CloseConnection, error closing connection: " + ex.toString());
			}
			m_LastError = ex.toString();
		}
		m_socket = null;
		m_is = null;
		m_os = null;
		
		//now that we have already closed the socket connection
		//in a clean way, indicate that we are not connected
		m_connected = false;
		
		//also reset the hostname and the port		
		m_hostname = null;
		m_port = 0;
		
		return ret;
	}
	
	
	/*
	 * Function      ASM_PutInstanceID
	 * Purpose       registers an instance, which has been started via a getInstance-call, 
	 *               at the ASM process
	 * Returns       0 on success
	 */
	public synchronized int ASM_PutInstanceID(int socket_port, int timeout, String instanceID)
	{
		// Uses a separate one-shot connection to localhost on socket_port. It is refused while the
		// main connection is open because it reuses the same socket and stream fields.
		int 				ret = 0;
		String				hostname = "localhost";
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;

		if(m_connected == true)
			return ASM_EPROTO_INVAL;
		
		try
		{
			// The timeout is passed to setSoTimeout without the two-minute clamp, so 0 means reads
			// wait indefinitely.
			m_socket = new Socket(hostname, socket_port);
			
			//set the socket timeout (so that the socket read will give an exception if 
			//not response has been received in the given time span)
			m_socket.setSoTimeout(timeout);
		
			//pass the socket-inputstream to the data input stream
			m_is = new DataInputStream(m_socket.getInputStream());
	
			//pass the socket-outputstream to the data outputstream
			m_os = new DataOutputStream(m_socket.getOutputStream()); 
						
		}
		catch(UnknownHostException e)
		{ 
			//are we not able to determine the host address 
			m_LastError = e.toString();
			return ASM_ESOCK_INVAL;
		}
	   	catch (SocketException e)
		{
	   		if(m_socket==null)
	   		{
	   			m_LastError = e.toString();
	   			return ASM_ESOCK_INVAL;
	   		}
		}
		
	   	catch (IOException ex)
		{
	   		//something went wrong, setting up the communication stream
	   		m_LastError =ex.toString();
			return ASM_ESOCK_INVAL;
		}
		reqb = new AsmRequestBlock(ASM_MSG_PutInstanceID);
	
		//add the parameter to the request
		reqb.addParam(instanceID);
		
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			//some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//request successfully sent, now try to get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);
		
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			}
		}
		
		//close the socket again
		if(m_socket != null)
		{
			try
			{
				m_socket.close();
			}
			catch(IOException ex)
			{
				m_LastError = ex.toString();
			}
			// m_connected is never set on this path, so the client stays in the disconnected state
			// afterwards.
			m_socket = null;
			m_is = null;
			m_os = null;
		}
		
		return ret;
		
	}
	
	
	
	
	/*
	 * Function      ASM_FreeInstanceList
	 * Purpose       Frees an instance list that originated by a prior call to
	 * ASM_GetServiceInstances functions
	 */
	public synchronized void ASM_FreeInstanceList(AsmInstance list)
	{

	}
	

	
	//discard numberOfBytes bytes
	private void discardBytes(short numberOfBytes)
{
		try 
		{
			// skipBytes may skip fewer bytes than asked, for instance at end of stream.
			m_is.skipBytes(numberOfBytes);
		}
		catch(IOException ex)
		{
			//do not do anything, we even do not have 
			//the possiblity to report this in a normal way
		}
	}

/*
 * private synchronized int constructInstanceList(AsmResponseBlock resb, 
											   AsmInstanceList instances, 
											   Integer return_nrInstances)
* Purpose       to create an AsmInstanceList based on the given response block
* Parameters
* In		 	resb: the response block from which the instances should be read
* In 	        instances: the instance list given by the caller
*             return_nrInstances: the nr of instances given by the caller
* Returns       0, on success, -1 else 
 */
	                                         
private synchronized int constructInstanceList(AsmResponseBlock resb, AsmInstanceList instances, int[] return_nrInstances)
{
	// The reply must hold a multiple of five messages, or -1 is returned. For example, 10 messages
	// make 2 instances, while 7 are rejected.
	int idx = 0;
	AsmInstanceList		list = null;
	
	
	
	//for every instance we have determined NR_MSGS_ONE_INSTANCE 
	//in the response block, simple check if this is consistent does
	//does not cost too much time
	if(resb == null || ((resb.nrMsgs() % NR_MSGS_ONE_INSTANCE) != 0))
		return -1;
	
		
	//do no construct any instance, if we have not any instances 
	if(resb.nrMsgs() < 1)
	{
		// The caller's list is left as it was on an empty reply.
		return_nrInstances[0] = 0;
		return 0;
	}
		
	//now start to construct one instance after another
	list = instances;

	while(idx < resb.nrMsgs())
	{
		// Each instance is five messages in this order: env, dir, type, name, status. A status
		// that is not a number after trimming throws NumberFormatException out to the caller.
		list.addInstance(
			resb.getMsg(idx++),  /* environmentName*/
			resb.getMsg(idx++),  /* installDir */
			resb.getMsg(idx++),  /* service_type */
			resb.getMsg(idx++),  /* instance_name*/
			new Integer(resb.getMsg(idx++).trim()).intValue()    /*intance_status*/
		);
	}
	
	// The count is the list's total, so it includes entries the caller's list already held.
	return_nrInstances[0] = list.nrInstances();
	
	return 0;
}
	
	private void setSocketTimeout(int timeout)
{
		
		try
		{
			// Values at or below 0 and at or above 120000 all become 120000. For example, 0 and
			// 300000 give 120000, while 5000 stays 5000.
			if(timeout <= 0 || timeout >= ASM_MAX_TIMEOUT)
				//we use the max timeout
				m_socket.setSoTimeout(ASM_MAX_TIMEOUT);
			else
				//set given timeout (max timeout is 2 minutes)
				m_socket.setSoTimeout(timeout);
				
		}
		catch(SocketException ex)
		{
			//do not do anything, we even do not have 
			//the possiblity to report this in a normal way
		}
	}
	
	
	/*
	 * Function      ASM_GiveLastErrorString
	 * Purpose       this function gets the last error string of the last error
	 *               that occured on the asm client and resets it
	 * Returns       the last error string, an empty string if there was no error yet
	 */
	public synchronized String ASM_GiveLastErrorString()
	{
		// Reading clears the text, so a second call returns an empty string.
		String ret = null;
		
		ret = m_LastError;
		m_LastError = "";
		
		return ret;
	}
	
	
	/*
	 * Function      ASM_OpenConnection
	 * Purpose       used to open a connection to the ASM interface
	 * Param         port: port number of the asm daemon, if 
	 *                   0 use the default port number
	 * Returns       ASM_SUCCESS on success, an error code else
	 */
	public synchronized int ASM_OpenConnection(String hostname, int port)
{
		int 				ret = 0;
		int                 real_port = 0;
		AsmRequestBlock		reqb = null;
		AsmResponseBlock	resb = null;
		
		// An open connection counts as success even if hostname or port differ from the current
		// ones.
		if(m_connected == true)
			return ASM_SUCCESS;
		
		//first determine what port has to be used by the system
		real_port = determineASMPort(port);
		
		try
		{
			// Before any request the read timeout is the two-minute maximum; each request later
			// sets its own through setSocketTimeout.
			m_socket = new Socket(hostname, real_port);
			//set the socket timeout (so that the socket read will give an exception if 
			//not response has been received in the given time span)
			m_socket.setSoTimeout(ASM_MAX_TIMEOUT);
		
			//pass the socket-inputstream to the data input stream
			m_is = new DataInputStream(m_socket.getInputStream());
	
			//pass the socket-outputstream to the data outputstream
			m_os = new DataOutputStream(m_socket.getOutputStream()); 
			
			if((Log.MASK & 0x1000) == 0x1000)
			{
				Log.message("ASMClient: ASM_OpenConnection, created output stream '" + m_os.toString() + "', to socket adress '" + real_port + "', on host '" + hostname + "'");
			}
			
		}
		catch(UnknownHostException e)
		{ 
			//are we not able to determine the host address 
			m_LastError = e.toString();
			return ASM_ESOCK_INVAL;
		}
	   	catch (SocketException e)
		{
	   		if(m_socket == null)
	   		{
	   			m_LastError = e.toString();
	   			return ASM_ESOCK_INVAL;
	   		}
		}
	   	catch (IOException ex)
		{
	   		//something went wrong, setting up the communication stream
	   		m_LastError = ex.toString();
			return ASM_ESOCK_INVAL;
		}
		
		//and send a openconnection request to the daemon
		reqb = new AsmRequestBlock(ASM_MSG_OpenConnection);
		
		ret = sendAsmRequestBlock(reqb);
		
		if(ret < 0)
		{
			// some error in sending the request
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		
		if(ret == 0)
		{
			//now we get the response
			resb = new AsmResponseBlock();
		
			ret = receiveAsmResponseBlock(resb);	
			if(ret == 0)
			{
				//now check the return code from the asm 
				ret = resb.getReturnCode();
			}
		}
		
		//check if we are successfull by now
		//yet again so that we can return 
		if(ret == 0)
		{
			//mark as connected and remember port and hostname
			m_connected = true;
			// Host and port are kept only after the daemon answered 0 to the open request;
			// otherwise the socket is closed again.
			m_port = real_port;
			this.m_hostname = hostname;
		}
		else
		{
			//the connection could not be established,
			//so close the socket again
			try
			{
				m_socket.close();
			}
			catch(IOException ex){
				m_LastError = ex.toString();
			}
			m_socket = null;
			m_is = null;
			m_os = null;
		}
		
		return ret;
	}
	
	/*
	 * Function      receiveAsmResponseBlock
	 * Purpose       internal utility function which, receives all data from the 
	 *               communication socket
	 * Out		     resb, filled response block
	 * Returns       0 on success
	 * Note		     this function returns ASM_EVERSION_MISMATCH, if the protocol
	 *               version does not match the expected
	 */
	 private int receiveAsmResponseBlock(AsmResponseBlock resb)
{
			 
		// Reads version, remaining byte count, return code and message count, then that many
		// NUL-terminated strings.
		short ASM_current_version;
		short ASM_return_code;
		short ASM_nr_of_params;
		short ret_error = 0;
		short i;
		short ASM_remaining_bytes;
		int    ret;
	
		//receive the version first
		try 
		{
			//first get the current version received from the socket
			ASM_current_version = recvShort();
			
			// The remaining count is read before the version check so that a reply of another
			// version can still be skipped.
			ASM_remaining_bytes = recvShort();
		
			// On a mismatch, resb keeps return code 0 and no messages; callers rely on ret being
			// nonzero to skip it.
			if(ASM_current_version != ASM_CURRVERSION)
			{
				ret = ASM_EVERSION_MISMATCH;
				discardBytes(ASM_remaining_bytes);
			}
			else
			{
				//now read the return code
				ASM_return_code = recvShort();
				
				//now read the number of parameters
				ASM_nr_of_params = recvShort();
				
				//give return_code including error information
				//back to the calling function
				resb.setReturnCode(ASM_return_code);
				resb.setRemainingBytes(ASM_remaining_bytes);
				
				// The message count from the header, not the remaining byte count, decides how
				// many strings are read.
				i=ASM_nr_of_params;
				//now read the parameters in correct order
				while(i-- > 0)
				{
					//read the parameter string from the socket
					resb.addMsg( recvString() );
				}
				ret = (int)ret_error;
			}	
		} 
		catch (IOException e) 
		{
			m_LastError = e.toString();
			//the stream position is unknown now, so the connection is unusable
			try
			{
				m_socket.close();
			}
			catch(IOException ex)
			{
				//nothing more can be done here
			}
			// Later requests then return ASM_ESOCK_INVAL until ASM_OpenConnection creates a new
			// socket.
			m_connected = false;
			ret = ASM_ECOMMUNICATION_FAILED;
		}
		return ret;
	}
	 
	
	 	
	 private int sendShort(short S)
	 {
		 // Writes the value big-endian, high byte first, which is the order
		 // DataInputStream.readShort expects.
		 if((Log.MASK & 0x1000) == 0x1000)
		 {
			Log.message("ASMClient: sendShort : '" + S + "'"); 
		 }
		 Byte byt = null;
		 byte [] bytes = new byte[2];
		 // For example, 300 (0x012C) is sent as the bytes 0x01 and 0x2C.
		 byt = new Integer((int)((S>>8)&0xff)).byteValue();
		 bytes[0] = byt.byteValue();
		 byt = new Integer((int)(S&0xff)).byteValue();
		 bytes[1] = byt.byteValue();
		  
		 try 
		 {
			m_os.write(bytes,0,2);
		} 
		 catch (IOException e) 
		 {
			m_LastError = e.toString();
		    if((Log.MASK & 0x1000) == 0x1000)
			{
		    	Log.message("ASMClient: sendShort exception: " + e.toString());
			}
		 	return -1;
		 }
		 return 0;
	 }
	 
	 
	 private short recvShort() throws IOException
	 {
		// Reads two bytes big-endian; an end of stream throws EOFException.
		return m_is.readShort();
	 }
}
