package com.valmeren.java.james;

import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.valmeren.bdf.BusinessObjectRegistration;
import com.valmeren.co.BusinessElement;
import com.valmeren.services.activation.IActivationCallBack;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Element;

/**
 * This class provides the functionality of the JamesServer.
 * It performs the dispatching of the incoming calls. It calls
 * the specified java class and method.
 */
public class JamesServerImpl extends ServerRuntimeImpl
{
	private final static String COPYRIGHT = "Copyright (c) 2001 Acme Corp.";

	private	ILogger				m_log = null;
	private	registerSC			m_ServerClasses = null;
	private DCDType				map = null;						// data conversion type
	private IActivationCallBack	m_activationCallBack = null;
	/**
	 * Set by started() on a successful start; stopAndClose stops this connection.
	 */
	private int					m_connectionId = -1;			// the started connection

	/**
	 * Converts the parameter values to the Java objects passed to the called method.
	 */
	private void setParameterValues(IParameter parameters[], Class classes[], Object values[]) throws Exception
	{
		// All three arrays must have the same length, and classes must already be filled by
		// setParameterTypes.
		for(int i=0; i< parameters.length; i++)
		{
			IParameter parameter = parameters[i];
			Element element = parameter.getValueElement();
			int type = parameter.getType();
			int scope = parameter.getScope();
			values[i] = null;

			// Type 0 is a business object passed as an XML element: either the object wrapped by
			// the adapter, or the element itself. Every other type is converted from its string
			// value.
			if(type == 0)
			{
				if(element instanceof IBusinessElementAdapter)
				{
					IBusinessElementAdapter adapter = (IBusinessElementAdapter)element;
					values[i] = adapter.getBusinessObject();
				}
				else if(element instanceof BusinessElement)
				{
					values[i] = element;
				}
				else throw new Exception("Internal error: illegal object type " + element.getClass().toString());
			}
			else
			{
				String	data = "";
				// Scope-2 parameters still get a converted object, built from the empty string.
				if(parameter.getScope() != 2)	// no input value for this scope
					data = parameter.getValueString();
				values[i] = ElementObject.ValueObject(classes[i], data);
			}
		}
	}





	private Object invoke(String sClassName,
						  String sMethodName,
						  Class[] parameterClasses,
						  Object[] objects) throws IllegalAccessException, InvocationTargetException,
						  						   ClassNotFoundException, NoSuchMethodException,
						  						   Exception	// data conversion errors
	{
    	// The name is first tried as fully qualified. Only if that fails is it looked up as a
    	// short name from the [ServerClass] section.
    	Class clazz = null;
		try {
			clazz = Class.forName(sClassName);
		} catch (ClassNotFoundException e)
		{
			// we assume that the class name is a shortname
			String serverClass;
			if((serverClass = m_ServerClasses.getServerClass(sClassName)) == null)
				throw new ClassNotFoundException("The class '" + sClassName + "' can not be found.");
			sClassName = serverClass;

			try {
				clazz = Class.forName(sClassName);
			} catch(ClassNotFoundException e1)
			{
				throw new ClassNotFoundException("The class '" + sClassName + "' can not be found.");
			}
		}

		Object ret = null;
		try {
			// getMethod needs a public method with exactly these parameter classes. Because the
			// target is null, only a static method can be called this way.
			Method m = clazz.getMethod(sMethodName, parameterClasses);
			ret = m.invoke(null, objects);
		} catch (NoSuchMethodException e)
		{
			throw new NoSuchMethodException("Function not found: " + signature(sClassName, sMethodName, parameterClasses));
		}
		// Logged only after a successful call; an exception thrown by the method skips this.
		outputMessage(signature(sClassName, sMethodName, parameterClasses));

		return ret;
	}


	/**
	 * This is the generic version of the implementation
	 */
	public String dispatch(String className, String methodName, IParameter parms[], IParameter retParm) throws ServerException
	{
		try {
			Object		returnValue = null;
			Class 		classes[] = new Class[parms.length];
			Object  	objects[] = new Object[parms.length];
			int			i;

			// Types must be set before values, because conversion in setParameterValues uses
			// classes[i].
			setParameterTypes(parms, classes);
			setParameterValues(parms, classes, objects);

			// An exception from the called method, or a missing method, is returned as a message
			// string. Every other failure is thrown as ServerException.
			try {
				returnValue = invoke(className, methodName, classes, objects);
			} catch (InvocationTargetException itex)
			{
				// The called method caused an exception (which is catched). Pass it on as a server error
				String msg = itex.getTargetException().toString();
				errorMessage(msg);
				return msg;
			} catch (NoSuchMethodException e2){
				String msg = e2.toString();
				errorMessage(msg);
				return msg;
			}

			// copy new values from objects back to parms (all but input scope)
			for(i=0; i< parms.length; i++)
				if(parms[i].getScope() != 1)
					ElementObject.Object2Parameter(objects[i], parms[i]);

			// A null return cannot be told apart from a void method, so retParm is only checked
			// when a value came back.
			if (returnValue != null)	// the function returns something
			{
				if(retParm == null)		// no return placeholder -> this is an error
					throw new ServerException("Void function returned a value");
				ElementObject.Object2Parameter(returnValue, retParm);
			}

		} catch(Exception e)
		{
			String msg = e.toString();
			errorMessage(msg);
			throw new ServerException(msg);
		}
		return null;
	}

	/**
	 * Instantiate a new James server runtime.
	 */
	JamesServerImpl(ILogger logger,
					registerSC scConfig,
					IActivationCallBack cb) throws LicenseException
	{
		super(6069, "James");		// license code of James

		this.m_activationCallBack = cb;	// may be null	
		m_log = logger;
		m_ServerClasses = scConfig;
		map = new DCDType();
	}
  	/**
	 * Determines the parameter classes from type and scope
	 */
	private void setParameterTypes(IParameter parms[], Class classes[]) throws Exception
	{
		for(int i=0; i< parms.length; i++)
		{
			IParameter parm = parms[i];
			int type = parm.getType();

			if(type == 0)			// business object passed as element
				classes[i] = BusinessObjectRegistration.getRegisteredClass(parm.getValueElement().getTagName());
			else classes[i] = null;						// no class required

			// If the tag is not a registered business object, the class comes from the internal
			// type map. Scope 1 uses input classes, scopes 2 and 3 use output classes, and any
			// other scope is rejected.
			if(classes[i] == null)						// when business object is not found, get internal type
			{
				if(parm.getScope() == 1)
					classes[i] = map.InputClass(type);
				else if(parm.getScope() == 2 ||
						parm.getScope() == 3)
					classes[i] = map.OutputClass(type);
				else
					throw new Exception("Unknown scope attribute '" + parm.getScope() + "'");
			}
		}
	}

	synchronized private void outputMessage(String msg)
	{
		// Trace output is written only when this mask bit is set.
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("JAMES: " + msg);

		if(m_log != null)
			m_log.output(msg);
	}

	public void stopAndClose(int reason)
	{
		if((Log.MASK & 0x4000000) == 0x4000000)
		{
			if(reason == 1)
				Log.message("JAMES: 'stopAndClose' called, reason = timeout");
			else if(reason == 2)
				Log.message("JAMES: 'stopAndClose' called, reason = stop message from client");
			else Log.message("JAMES: 'stopAndClose' called, reason = unknown");
		}
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("JAMES: Calling stopComponent on generic server");

		// m_connectionId is still -1 if no component was ever started, and that value is passed on
		// unchanged.
		stopComponent(m_connectionId);

		if(m_activationCallBack != null)	// may be null
			m_activationCallBack.stopServer();
	}

	public int startComponent(String id)
	{
		return started(super.startComponent(id));
	}

	public int StartActivationComponent(String id, IActivationCallBack cb)
	{
		return started(super.StartActivationComponent(id, cb));
	}

	/**
	 * Remembers the connection that stopAndClose stops.
	 */
	private int started(int connectionId)
	{
		// A failed start (-1) keeps the previously remembered connection.
		if(connectionId != -1)
			m_connectionId = connectionId;
		return connectionId;
	}

	synchronized private void errorMessage(String msg)
	{
		if((Log.MASK & 0x4000000) == 0x4000000)
			Log.message("JAMES ERROR: " + msg);

		if(m_log != null)
			m_log.error(msg);
	} 

	/**
	 * Example: class "X", method "m", classes {String, byte[], int} gives "X.m(java.lang.String,
	 * byte[], int)". Names without the "class " prefix, such as primitives, are kept as they are.
	 */
	private String signature(String className, String methodName, Class parms[])
	{
		String s = className + "." + methodName + "(";
		// A null array gives "X.m()".
		int len = (parms != null) ? parms.length : 0;
		for(int i=0; i< len; i++)
		{
			s += (i == 0) ? "" : ", ";
			String type = parms[i].toString();
			int j = type.indexOf("class ");
			if(j != -1)
			{
				type = type.substring(j+6);	// derive what comes after "class "
				if(type.equals("[B"))
					type = "byte[]";		// for a byte array
			} 
			s += type;
		}
		s += ")";		
		return s;
	}
}
