package com.valmeren.baanC;

import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.valmeren.services.activation.IActivationCallBack;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Listener for requests from the 3GL. Requests can be: start the OpenWorld regression test,
 * start the Corba gateway or set the queues used for the OpenWorld server activation.
 * Only one instance of this listener is created.
 */
public class BaanERPServerActivationListenerImpl implements com.garrarix.baanvm.IQueueListener {
        
  /**
   * Header names are matched with exact, case-sensitive equals() in onReceive; any other header
   * gets an "unknown method" reply.
   */
  private static final String START_CORBA_GATEWAY_HEADER = "startCorbaGateway";
  private static final String START_OWREGRESSION_TEST_HEADER = "startOWRegressionTest";
  private static final String SET_SERVERACTIVATION_QUEUES_HEADER = "setOWServerActivationQueues";
  private static final String CORBAGATEWAY_STOP_MESSAGE = "stop";
  /**
   * Sent on the activation queue as "startOWServer;<bus component name>".
   */
  private static final String START_OPENWORLD_SERVER_MESSAGE = "startOWServer";
  
  /**
   * Object used to synchronize the different threads that can start a connection 
   * to the openworld server.
   */
  private SynchronizeMessages m_SynchronizeObject = null;
  private int m_toBVMQ = 0 ;
  private int m_toJVMQ = 0;
  private int m_toBVMQ_activateOWServer = 0;
  private int m_toJVMQ_activateOWServer = 0;
  /**
   * Static, so stop3GLCorbaGateway can clear it. Stays null when no BaanVM is installed;
   * startOpenWorldServer then reports an activation error.
   */
  private static IBaanVM   s_iBaanVm = null;
  /**
   * Cleared by stop3GLCorbaGateway, so the next create call builds and installs a fresh instance.
   */
  private static BaanERPServerActivationListenerImpl  m_instance = null;
  private static Class arrayStringClass = null;//array of String Class
  private static Class stringClass = null;

  /**
   * Returns the instance, or null if none was created yet
   */
  public static BaanERPServerActivationListenerImpl getBaanERPServerActivationListenerImpl() {
    // Null before the first create call and again after stop3GLCorbaGateway.
    return m_instance;
  }

  /**
   *  Private constructor 
   */
  private BaanERPServerActivationListenerImpl( final int ToBVMQ, final int ToJVMQ ) {
    m_toBVMQ = ToBVMQ ;
    m_toJVMQ = ToJVMQ;

    //Get the interface to the BaanVM
    try {
      // A failure is only logged. The instance is still built, but it is not installed as a
      // listener.
      s_iBaanVm = com.valmeren.baanC.BucketUtils.getBaanVMInterface();
    }
    catch( com.valmeren.baanC.BaanVMNotInstalledException e ) {
      if( (Log.MASK & 0x100) == 0x100)
        Log.message("BaanERPServerActivationListenerImpl: Error Cannot get interface to BaanVM : " + e.getMessage() );
    }
    if( (Log.MASK & 0x100) == 0x100)
      Log.message("BaanERPServerActivationListenerImpl: Listener up and running, using ToBVMQ: " + m_toBVMQ + "and ToJVMQ: " + m_toJVMQ );
  }



 
  /**
   * Method that defines what will happen if a request from 3GL is put on the message queue.
   */
  public void onReceive(  final IBucket theBucket ) {
    // Starts as "" so the catch block can report a name even if getHeader() throws.
    String methodName = "";
    
    try {
      // A null bucket is dropped without any reply to the 3GL.
      if( theBucket == null )
        return;
    
      methodName = theBucket.getHeader();
      // Logged regardless of Log.MASK. No reply is sent to the 3GL.
      if( methodName == null ) {
        Log.message("BaanERPServerActivationListenerImpl: Received bucket, but no header containing the function to be executed. Bucket will be ignored");
        return;
      }
        
      if( (Log.MASK & 0x100) == 0x100)
        Log.message("BaanERPServerActivationListenerImpl: New bucket on queue " + m_toJVMQ + "; will try to invoke: '" +
                    methodName + "'" );
                    
     // The bucket text becomes the option string for the chosen handler.
     String theData = theBucket.toString();
      
      if (methodName.equals(START_OWREGRESSION_TEST_HEADER)) {
        startOpenWorldRegressionTest( theData );
        return;
      }
      else if( methodName.equals( START_CORBA_GATEWAY_HEADER)){
        startCorbaGateway( theData );
        return;
      }
      else if (methodName.equals(SET_SERVERACTIVATION_QUEUES_HEADER)) {
	setOWServerActivationQueues( theData );
	return;
      }
      else {
        if( (Log.MASK & 0x100) == 0x100)
          Log.message("BaanERPServerActivationListenerImpl: Received request to invoke unknown method: " + methodName );
        // Unknown headers are answered through newMessage, so the reply carries the positive
        // result tag.
        IBucket result = com.valmeren.baanC.BucketUtils.newMessage("JAVA: Received request to invoke unknown method: " + methodName );
        com.valmeren.baanC.BucketUtils.send( m_toBVMQ, result );
      }
      return;
    }
    catch( Exception e ) {
      // Also reached by token or number errors in startOpenWorldRegressionTest, which parses its
      // options outside its own try.
      IBucket result = com.valmeren.baanC.BucketUtils.newMessage("JAVA: Unexpected exception, " + methodName );
      com.valmeren.baanC.BucketUtils.send( m_toBVMQ, result );
      Log.message("BaanERPServerActivationListenerImpl: Unexpected exception occured :" +
                 e );
      return;
    }    
  }


  /**
   * The option string is passed as the only argument to the InboundCorbaServer.
   */  
  private void startCorbaGateway( final String theOptionString ){
    Class ObjectClass = null;//Class of Object created
    Constructor ObjectConstructor = null;//Constructor of Object
    Object the_Object = null;//Object created
    Method  the_Method = null;//Method to be executed after creation of Object
    
    String[] theOptions = new String[1];//Options for InboundCorbaServer
    
    if( (Log.MASK & 0x100) == 0x100)
      Log.message("startCorbaGateway, '" + theOptionString + "'");

    // reply on the send message
    IBucket theReply = com.valmeren.baanC.BucketUtils.newMessage("JAVA: startCorbaGateway, OK");
    // OK is sent before the gateway class is even loaded, so a later load failure is only logged.
    com.valmeren.baanC.BucketUtils.send( m_toBVMQ, theReply );

    try {

      Log.message("Loading InboundCorbaServer()");
      ObjectClass = Class.forName("com.garrarix.owimpl.b3.corbaconnector.InboundCorbaServer");

      // make a contructor for this newly created class
      Class [] theCargs = new Class[1];
      // The String[] class is looked up once and cached in a static field.
      theCargs[0] = (arrayStringClass != null ? arrayStringClass : (arrayStringClass = loadClass("[Ljava.lang.String;")));
      ObjectConstructor = ObjectClass.getConstructor(theCargs);

      // give the contructor the extra arguments needed.
      Object [] theArgsValues = new Object[1];
      theOptions[0] = theOptionString;
      // The option array is wrapped as one element, so newInstance passes it as the single
      // String[] argument.
      theArgsValues[0] = (Object)theOptions;

      Log.message("Making InboundCorbaServer Constructor");
      the_Object = ObjectConstructor.newInstance(theArgsValues);

      // create the method we wanna call
      Log.message("Invoking InboundCorbaServer run()");
      // run() is invoked on the thread that delivered the bucket, so onReceive does not return
      // until run() returns.
      the_Method = ObjectClass.getMethod( "run" , null );

      // call the method of the class
      the_Method.invoke( the_Object , null );
      return;
    }
    catch( Exception e ) {
      Log.message("Error in  startCorbaGateway: Could not start InboundCorbaServer" + e.toString() );
      return;
    }
  }

  /**
   * Generates and returns only one instance of the BaanERPServerActivationListenerImpl
   */  
  public  static BaanERPServerActivationListenerImpl  createBaanERPServerActivationListenerImpl(
    final int toBVMQ, final int toJVMQ ) {
    // Not synchronized. Once an instance exists, later calls ignore their queue arguments and
    // return it.
    if( m_instance == null ) {
      m_instance = new BaanERPServerActivationListenerImpl( toBVMQ, toJVMQ);
      // The listener is installed on toJVMQ only when the BaanVM interface was obtained.
      if( s_iBaanVm != null )
        s_iBaanVm.installListener( toJVMQ, m_instance );
    }
    return m_instance;
  }

  /**
   * Start the regression test;
   */
  private void  startOpenWorldRegressionTest( String theOptionString){
  	
    // Options are "bc;nrThreads", e.g. "MyBC;4" gives theBC "MyBC" and 4 threads. Extra tokens are
    // ignored. A missing token or a non-number throws before the try.
    StringTokenizer st = new StringTokenizer( theOptionString, ";");
    String theBC = (String) st.nextElement();
    int theNrThreads = Integer.parseInt( (String) st.nextElement());

    Class ObjectClass = null;//Class of Object created
    Constructor ObjectConstructor = null;//Constructor of Object
    Object the_Object = null;//Object created
    Method  the_Method = null;//Method to be executed after creation of Object

    if( (Log.MASK & 0x100) == 0x100)
      Log.message("startOpenWorldRegressionTest, bc='" + theBC + "', nrThreads='" + theNrThreads  + "'");

    // reply on the send message
    IBucket theReply = com.valmeren.baanC.BucketUtils.newMessage("JAVA: startOpenWorldRegressionTest, OK");
    // The OK reply goes out before the 2 second pause and the test run.
    com.valmeren.baanC.BucketUtils.send( m_toBVMQ, theReply );

    try {
      Thread.currentThread().sleep( 2000);

      ObjectClass = Class.forName("com.valmeren.test.regression.B3testInproc");

     // make a contructor for this newly created class
     Class [] theCargs = new Class[2];
     theCargs[0] = (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
     theCargs[1] = Integer.TYPE;
     ObjectConstructor = ObjectClass.getConstructor(theCargs);

     // give the contructor the extra arguments needed.
     Object [] theArgsValues = new Object[2];
     theArgsValues[0] = theBC;
     // Reflection unboxes this Integer to match the int (Integer.TYPE) parameter.
     theArgsValues[1] = new Integer( theNrThreads);

     // create the object to be called
     the_Object = ObjectConstructor.newInstance(theArgsValues);

     // create the method we wanna call
     the_Method = ObjectClass.getMethod( "run" , null );

     // call the method of the class
     the_Method.invoke( the_Object , null );
    }
    catch( Exception e ) {
      Log.message("startOpenWorldRegressionTest: " + e.toString() );
    }
    return;
  }


  
  /**
   * ClassNotFoundException is rethrown as an Error, which catch (Exception) blocks do not catch.
   */
  private static Class loadClass(String theClassName) {
    try {
      return Class.forName(theClassName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  
   private void  setOWServerActivationQueues( final String theOptionString )
   {
	   IBucket theReply;

       if( (Log.MASK & 0x100) == 0x100)
         Log.message("setOWServerActivationQueues, '" + theOptionString + "'");
	   	 
       try
       {
	    // Options are "toBVMQ;toJVMQ", e.g. "12;13". A missing token or non-number sends an error
	    // bucket instead of OK.
	    StringTokenizer st = new StringTokenizer( theOptionString, ";");
            String theToBVMQString = (String) st.nextElement();
	    String theToJVMQString = (String) st.nextElement();		
	
	    m_toBVMQ_activateOWServer = Integer.parseInt(theToBVMQString);
	    m_toJVMQ_activateOWServer = Integer.parseInt(theToJVMQString);
	
            //Create listener 
            m_SynchronizeObject = new SynchronizeMessages();
            // Each call replaces m_SynchronizeObject. A null s_iBaanVm throws here and results in
            // the error reply.
            s_iBaanVm.installListener( m_toJVMQ_activateOWServer, m_SynchronizeObject);

	   if( (Log.MASK & 0x100) == 0x100)
	     Log.message("setOWServerActivationQueues, toBVM'" + m_toBVMQ_activateOWServer + "', toJVM'" + m_toJVMQ_activateOWServer+ "'");

	    // reply on the send message
	    theReply = com.valmeren.baanC.BucketUtils.newMessage("JAVA: setOWServerActivationQueues, OK");
	    
	}
	catch( Exception  e ) {
	  theReply = com.valmeren.baanC.BucketUtils.newError("JAVA: setOWServerActivationQueues, error");
	}
	
	// Both OK and error replies go to the main toBVMQ, not to the activation queue just set.
	com.valmeren.baanC.BucketUtils.send( m_toBVMQ, theReply );
   }
    

   /**
    * This class is used to synchronize the different threads that can possibly starts a server. 
    * Thus whenever a start-server-request comes in this class will wait for a reply (in the method onReceive()) from a server that is up and running.
    * This means if a server is not up the thread will sleep. If the reply will
    * not come the thread will sleep forever.
    */
   private class SynchronizeMessages implements IQueueListener
   {
      /**
       * Single-slot mailbox. A reply arriving before getReplyMessage is kept, and a second unread
       * reply overwrites the first.
       */
      private boolean m_NewMessageReceived = false;
      private String m_Message = "";
      
      /**
       * This method is invoked by Baan when a message arrives on the queue this listener is installed on.
       * it notifies the thread waiting on getReplyMessage
       */
      public synchronized void onReceive( IBucket theBucket )
      {
         m_Message = theBucket.toString();
         m_NewMessageReceived = true;

         if( (Log.MASK & 0x100) == 0x100)
           Log.message("Reply Message received from 3GL - '" + m_Message + "'");

         notify();
      }

      /**
       * Waits for a message to arrive on toJVMQ_activateOWServer
       */
      synchronized String getReplyMessage(){
         if(!m_NewMessageReceived)
         {
            try
            {
               if( (Log.MASK & 0x100) == 0x100)
                 Log.message("Waiting for reply from 3GL");
               wait();
            }
            catch(InterruptedException ie) {}
         }

         // Cleared so the next request waits for a new reply instead of reusing this one.
         m_NewMessageReceived = false;

         return m_Message;
      }
   }

   /**
    * Start a server and wait until this request is handled by server, by waiting for a reply from server.  
    */
   public synchronized void startOpenWorldServer( final String theBusComponentName, final IActivationCallBack theAsyncCallBack)
   {
      BusComponent theBCActivated = null;      

      // Zero means setOWServerActivationQueues has not yet succeeded, or stop3GLCorbaGateway reset
      // it. No request is sent in that case.
      if( s_iBaanVm == null || m_toBVMQ_activateOWServer == 0){
        if ((Log.MASK & 0x100) == 0x100)
          Log.message("startOpenWorldServer: No Connection to inproc BaanERP Server present");
        theAsyncCallBack.setActivationError("No inproc connection to BaanERP Server present");
        return;
      }
      
      if ((Log.MASK & 0x100) == 0x100)
        Log.message("startOpenWorldServer: " + "Sending request for OWserver to 3GL, buscomponent to start = '" + theBusComponentName + "'");

      IBucket theBucket = com.valmeren.baanC.BucketUtils.newMessage( START_OPENWORLD_SERVER_MESSAGE + ";" + theBusComponentName);
      com.valmeren.baanC.BucketUtils.send( m_toBVMQ_activateOWServer, theBucket);

      //this method waits until a message is posted on toJVMQ_activateOWServer
      String theReplyMessage = m_SynchronizeObject.getReplyMessage();
      // The reply text goes to BusComponent(String), the constructor BusConnection feeds with
      // DOMWriter XML.
      theBCActivated = new BusComponent( theReplyMessage );
         
      theAsyncCallBack.setBusComponent( theBCActivated);
      if ((Log.MASK & 0x100) == 0x100)
        Log.message("startOpenWorldServer: " + "Reply on request for OWserver to 3GL, '" + theReplyMessage + "'");

      return;
    }

    /**
     * The stop3GLCorbaGateway sends a *stop message* to the 3GL Server Activation Process and resets all members.
     */
    public void stop3GLCorbaGateway() {
      
      if ((Log.MASK & 0x100) == 0x100)
        Log.message("send stop message to 3GL Server Activation Process on queue '" + m_toBVMQ_activateOWServer + "'");

      IBucket theBucket = com.valmeren.baanC.BucketUtils.newMessage( CORBAGATEWAY_STOP_MESSAGE);
      com.valmeren.baanC.BucketUtils.send( m_toBVMQ_activateOWServer, theBucket);
      
      //Re-initialize so a new connection can be setup;
      if ((Log.MASK & 0x100) == 0x100)
        Log.message("Re-initialize all members of this class");      
      // Resetting the statics lets createBaanERPServerActivationListenerImpl build and install a
      // new listener.
      s_iBaanVm = null;
      m_instance = null;
      m_toBVMQ = 0;
      m_toJVMQ = 0;
      m_toBVMQ_activateOWServer = 0;
      m_toJVMQ_activateOWServer = 0;
      
      return;
     }
     
}
