/*
 * Starts server adapters inside the current JVM by reflection and stops them again by sending a
 * deactivate request over a connection. Activate picks the adapter class from the activation's
 * service reference and hands it the component identifier plus a callback from
 * ActivationServiceFactory. It then takes the resulting bus component from that callback. Adapter
 * start failures are recorded on the callback and surface as one BusException when no component
 * comes back. Both public methods are synchronized on the service instance, so activations and
 * deactivations through one object run one at a time.
 */
package com.valmeren.services.activation;

import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.Control;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.ControlImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * In-process implementation of IActivationService: the server adapter is started inside the current JVM.
 */
public class ActivationServiceInproc implements IActivationService
{
    //activation type handled by this service
    public static final String TYPE = "inproc"; 

    /**
     * Returns the fixed description built in TYPE_IDENTIFICATION, not the TYPE value used to match
     * activations.
     */
    public String ActivationServiceImplementation() {
    	return TYPE_IDENTIFICATION;
    }
    
    /**
     * Builds a request document, waits for the reply, and throws a BusException if sending fails,
     * the reply reports errors, or the reply is not a deactivate answer.
     */
    public synchronized void Deactivate(Connection connection) throws BusException
    {
    	// Logging in this class happens only when the 0x1000 bit of Log.MASK is set.
    	if ((0x1000 & Log.MASK) == 0x1000) 
    		Log.message("Deactivate inproc server for connection '"+connection.getServerComponentId()+"'");
    	
		BusDocFactory busDocFactory = new BusDocFactoryImpl();
		BusDoc busDoc = busDocFactory.createBusDoc();
		Control control = busDocFactory.createControl();
		Action action = busDocFactory.createAction();
		// The request is a single control marked as a request for action, carrying action type
		// "deactivate" with an empty parameter, in a version 2 document.
		control.setTypeIsRequestForAction();
		action.setActionParameter("");
		action.setActionType("deactivate");
		control.setAction(action);
		busDoc.addCO(control);
		busDoc.setVersion(2);
		String errorMessage = "";
		int timeOut = 5000;
		BusDoc replyBusDoc;
		Enumeration errors;
        	try {
        		// The timeOut value is passed as the wait limit. A BusException from the send is
        		// rethrown as a new BusException that keeps only its message text.
        		replyBusDoc = connection.sendAndWaitForAnswer(busDoc, timeOut);
        		errors = replyBusDoc.getErrors();
        	} catch (BusException e) {
                String sError = e.getMessage();
        		if ((0x1000 & Log.MASK) == 0x1000) 
        			Log.message("ActivationServiceInproc : Close failed, automatically started Server not stopped, " + sError);
            throw new BusException("Close failed, automatically started Server not stopped, "+ sError);
        	}
        	
		// Any element in the reply's error enumeration counts as failure, whatever it holds.
		if (errors.hasMoreElements()) {
			if ((0x1000 & Log.MASK) == 0x1000) 
				Log.message("Close failed, automatically started Server not stopped, "+ errorMessage );
			throw new BusException("Close failed, automatically started Server not stopped, "+ errorMessage);
		} else {
			// Walks the siblings that start at the reply's first CO until it reaches a
			// ControlImpl, so the reply is expected to contain one.
			Node node = replyBusDoc.getFirstCO();
			while(!(node instanceof ControlImpl))
				node = node.getNextSibling();
			Control replyControl = (Control) node;
			String replyActionType = replyControl.getAction().getActionType();
			// Success needs both the reply-on-action type and an action type exactly equal to
			// "deactivate" (case-sensitive). For example, a reply control carrying action
			// "activate" leads to the exception below.
			if (replyControl.getTypeIsReplyOnAction() && replyActionType!=null && replyActionType.equals("deactivate")) {
				if ((0x1000 & Log.MASK) == 0x1000) 
					Log.message("ActivationServiceInproc : Close Succeeded, automatically started Server is stopped,");
			}
			else {
				if ((0x1000 & Log.MASK) == 0x1000) 
					Log.message("Close failed, automatically started Server may not be stopped, Reply busDoc is invalid");
				throw new BusException("Close failed, automatically started Server may not be stopped, Reply busDoc is invalid");
			}
		}
    }
        
    /**
     * Returns the bus component supplied through the activation callback. It throws a BusException
     * carrying the callback's recorded error when no component is obtained, including when the
     * activation type is not inproc.
     */
    public synchronized BusComponent Activate(BusComponent buscomponent, UserInfoCo userInfo) throws BusException
    {
    	String buscomponentIdentifier = buscomponent.getIdentifier();
    	BusComponent newbuscomponent = null;
    	// Created before the try block so that the final null check can still read the error
    	// recorded on it.
    	IActivationCallBack activationCallBack = ActivationServiceFactory.createActivationCallBack(ActivationServiceFactory.INPROC);
    	try {
    		// get the activation out of the busComponent
    		Activation activation = buscomponent.getActivation();
    		
    		//we can only deal with activation type 'inproc' in this activation service
        String busComponentActivationType = activation.getType();
        // The match ignores case, so "INPROC" is accepted. Any other type skips all starts,
        // leaving newbuscomponent null.
        if(TYPE.equalsIgnoreCase(busComponentActivationType)) {
        
        //the service reference selects the server adapter to start
        String serviceReference = activation.getServiceReference();
        // This exception is caught by the outer catch below, so the caller sees only the final
        // exception built from the callback's error.
        if (serviceReference == null)  
        	throw new BusException("serviceReference not correct cannot use Inproc Activation, check BusComponent Configuration for '"+buscomponentIdentifier+"'.");
        
        //Java Server Adapter
        if(serviceReference.equalsIgnoreCase(JAVA_SERVICE_NAME)) {
        	// Looks up a (String, IActivationCallBack) constructor and calls it with the
        	// identifier and callback. The new instance is not kept here; results reach this
        	// method only through the callback.
        	try {
               	Class serverclass = Class.forName (JAVA_SERVICE_LOCATION);
              	Constructor constructor = serverclass.getConstructor( new Class[] {loadClass("java.lang.String"), loadClass("com.valmeren.services.activation.IActivationCallBack")});
              	constructor.newInstance(new Object[] {buscomponentIdentifier,activationCallBack});
              	if ((0x1000 & Log.MASK) == 0x1000)
              		Log.message("Started the Java Server Adapter (James), with buscomponent '"+buscomponentIdentifier+"'");
        	} catch (InvocationTargetException e) {
              	// Unwrapping the InvocationTargetException records the adapter's own exception
              	// rather than the reflection wrapper.
              	if ((0x1000 & Log.MASK) == 0x1000) {
              		Log.message("Error in starting the Java Server Adapter (James), with buscomponent '"+buscomponentIdentifier+"'");
                 	Log.exception(e.getTargetException());
              	}
              	activationCallBack.setActivationError(e.getTargetException().toString());
        	}
        	catch (Exception e) {
              	if ((0x1000 & Log.MASK) == 0x1000) {
              		Log.message("Error in starting the Java Server Adapter (James), with buscomponent '"+buscomponentIdentifier+"'");
                 	Log.exception(e);
              	}
              	activationCallBack.setActivationError(e.toString());
        	}
        }
        
        //Corba Server Adapter
        if(serviceReference.equalsIgnoreCase(CORBA_SERVICE_NAME)) {
        	// Same reflective constructor pattern as the Java adapter, using the CORBA adapter
        	// class.
        	try {
             	Class serverclass = Class.forName (CORBA_SERVICE_LOCATION);
              	Constructor constructor = serverclass.getConstructor( new Class[] {loadClass("java.lang.String"), loadClass("com.valmeren.services.activation.IActivationCallBack")});
              	constructor.newInstance(new Object[] {buscomponentIdentifier,activationCallBack});
              	if ((0x1000 & Log.MASK) == 0x1000)
              		Log.message("Started the Corba Server Adapter (Dispatcher), with buscomponent '"+buscomponentIdentifier+"'");
          	} catch (InvocationTargetException e) {
              	if ((0x1000 & Log.MASK) == 0x1000) {
              		Log.message("Error in starting the Corba Server Adapter (Dispatcher), with buscomponent '"+buscomponentIdentifier+"'");
                 	Log.exception(e.getTargetException());
              	}
              	activationCallBack.setActivationError(e.getTargetException().toString());
          	}
         	catch (Exception e) {
              	if ((0x1000 & Log.MASK) == 0x1000) {
              		Log.message("Error in starting the Corba Server Adapter (Dispatcher), with buscomponent '"+buscomponentIdentifier+"'");
                 	Log.exception(e);
              	}
              	activationCallBack.setActivationError(e.toString());
          	}
        }
        
        //BaanERP Adapter
        if(serviceReference.equalsIgnoreCase(BAANERP_SERVICE_NAME)) {
        	// Two steps: a static no-argument getter returns the listener instance, and
        	// startOpenWorldServer is then invoked on that instance. A null instance is turned
        	// into an Exception handled by the catch below.
        	try {
        		Class serverclass = Class.forName (BAANERP_SERVICE_LOCATION);
        		Method method = serverclass.getMethod("getBaanERPServerActivationListenerImpl", new Class[] {});
        		Object object = method.invoke( null, new Object[] {});
        		if(object==null) throw new Exception("Inproc Connection with BaanERP not present");
        		method = serverclass.getMethod("startOpenWorldServer", new Class[] {loadClass("java.lang.String"), loadClass("com.valmeren.services.activation.IActivationCallBack")});
        		method.invoke(object, new Object[] {buscomponentIdentifier,activationCallBack});
        		if ((0x1000 & Log.MASK) == 0x1000)
        			Log.message("Started the BaanERP Server Adapter, with buscomponent '"+buscomponentIdentifier+"'");
        	} catch (InvocationTargetException e) {
        		if ((0x1000 & Log.MASK) == 0x1000) {
        			Log.message("Error in starting the BaanERP Server Adapter, with buscomponent '"+buscomponentIdentifier+"'");
        			Log.exception(e.getTargetException());
        		}
        		activationCallBack.setActivationError(e.getTargetException().toString());
        	}
        	catch (Exception e) {
        		if ((0x1000 & Log.MASK) == 0x1000) {
        			Log.message("Error in starting the BaanERP Server Adapter, with buscomponent '"+buscomponentIdentifier+"'");
        			Log.exception(e);
        		}
        		activationCallBack.setActivationError(e.toString());
        	}
        }
        // Read after every start attempt, whether or not it succeeded. The three names differ, so
        // at most one branch above ran.
        newbuscomponent = activationCallBack.returnBusComponent();
        }
    	}
    	catch (Exception e) {
    		// Only logs. The caught exception's own message is not recorded, so the thrown error
    		// reflects only what the callback holds.
    		if ((0x1000 & Log.MASK) == 0x1000)
    			Log.message("Error, some error occured in the inproc activation of buscomponent '"+buscomponentIdentifier+"'");
    	}
    	// A null result becomes the single failure reported to the caller, quoting the callback's
    	// error text.
    	if (newbuscomponent == null) throw new BusException("Inproc server not started, '"+activationCallBack.getActivationError()+"'");
    	return newbuscomponent;
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError. Because that is an Error, it
     * escapes every catch (Exception) in Activate instead of being recorded on the callback.
     */
    private static Class loadClass(String s) {
  	  try {
  		  return Class.forName(s);
  	  } catch(ClassNotFoundException e) {
  	     throw new NoClassDefFoundError(e.getMessage());
  	  }      
  	}
    
    /**
     * The *_SERVICE_NAME values are compared case-insensitively with the activation's service
     * reference. The matching *_SERVICE_LOCATION is the class name passed to Class.forName.
     */
    private static final String TYPE_IDENTIFICATION = "OpenWorld Adapter " + "Inproc"+ " Activation";
    private static final String JAVA_SERVICE_NAME     		= "java-owserver";
    private static final String JAVA_SERVICE_LOCATION 		= "com.valmeren.java.james.James"; // fully qualified class name 
    private static final String CORBA_SERVICE_NAME     		= "corba-owserver";
    private static final String CORBA_SERVICE_LOCATION 		= "com.garrarix.owimpl.b3.corbaconnector.Dispatcher"; // fully qualified class name 
    private static final String BAANERP_SERVICE_NAME  	 	= "baanerp-owserver";
    private static final String BAANERP_SERVICE_LOCATION 	= "com.valmeren.baanC.BaanERPServerActivationListenerImpl"; // fully qualified class name 

}
