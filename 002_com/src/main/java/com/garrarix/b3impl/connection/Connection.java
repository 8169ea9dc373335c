/*
 * Connects a client bus component to a server bus component over Middleware, sends BusDocs and
 * blocks until matching answers or a timeout. Each constructor builds the client component first,
 * then resolves the server component, either directly or through an activation service. It then
 * creates a MessagePool, a Correlator, a Middleware sharing that pool and a started ParserThread
 * given the Correlator and pool, and only then opens the physical connection. sendAndWaitForAnswer
 * stamps and sends docs through that connection and suspends a Waiter built on the Correlator.
 * close deactivates an activated backend and shuts down middleware and parser.
 */
package com.garrarix.b3impl.connection;

import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.co.BusDoc;
import com.valmeren.co.dom.BusDocImpl;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.activation.ActivationServiceFactory;
import com.valmeren.services.activation.IActivationService;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.util.DOMWriter;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Connection  
{
  private BusDocListener				m_listener = null;
  private MessagePool       	m_messagePool = null;
  private ParserThread      	m_parser = null;
  private Middleware        	m_middleware = null;
  private Correlator        	m_correlator = null;
  /**
   * Obtained from Middleware.getConnected for the server's preferred URI; every outgoing message
   * in sendAndWaitForAnswer is sent through it.
   */
  private IConnection       	m_fysicalConnection = null;
  private BusComponent    		m_clientComponent = null;
  private BusComponent    		m_serverComponent = null;
  /**
   * With user info in the first constructor this is the server identifier plus "-" plus the
   * username, e.g. "comp" and "ann" give "comp-ann"; the second constructor uses the bare
   * identifier.
   */
  private String								m_ServerComponentId = null;
  /**
   * Set only by the second constructor when the component carries activation data; close reads it
   * to decide whether to deactivate.
   */
  private String								m_ActivationType = null;
  private IActivationService 		m_activationService = null;  
  private UserInfo							m_UserInfo = null;
  
  /**
   * Deactivation runs only for the ASM and INPROC types, with this Connection passed to the
   * service; any other or null type skips it. The middleware is closed unconditionally, while the
   * parser is closed only when it was created.
   */
  public synchronized void close () throws BusException
  {
    if ((Log.MASK & 0x1000) == 0x1000)
      Log.message("Connection close");
      
    if (m_ActivationType != null)
    {
	    if (m_ActivationType.equals(ActivationServiceFactory.ASM))
	    {
	      if ((Log.MASK & 0x1000) == 0x1000)
	        Log.message("Activation Type = ASM, using Activation Code to Deactivate the backend.");
	        
	      m_activationService.Deactivate(this);
	    }
	    
	    if (m_ActivationType.equals(ActivationServiceFactory.INPROC))
	    {
	      if ((Log.MASK & 0x1000) == 0x1000)
	        Log.message("Activation Type = INPROC, using Activation Code to Deactivate the backend.");
	        
	      m_activationService.Deactivate(this);
	    }
    }
    
    m_middleware.close();
    if (m_parser != null)
      m_parser.close();
  }
  
  /**
   * Builds the client-side component for the given protocol. With no or an empty "bus.component"
   * property an anonymous component is created in the directory; otherwise the named entry is
   * fetched. Directory failures become BusException, and either result is marked as a client
   * component.
   */
  private synchronized BusComponent createClientcomponent(UserInfo userInfo, String protocol) throws BusException
  {
    String 					hostname = null;
    String 					name = null;
    String 	  			id = null;		    
    BusComponent		busComponent = null;
	  
    String busComponentFromConfigFile = BusProperties.getProperty("bus.component");
    if ((Log.MASK & 0x1000) == 0x1000)
      Log.message("Connection : Creating buscomponent, properties are: bus.component = '"+busComponentFromConfigFile+"', protocol = '"+protocol+"'");
                    
    if (busComponentFromConfigFile == null || busComponentFromConfigFile.equals(""))
    {
      if ((Log.MASK & 0x1000) == 0x1000)
        Log.message("Connection, Client Component not configured in bus.properties, creating an 'anonymous' one");
      try
      {
        hostname = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e)
      {
        // The lookup failure is absorbed so the anonymous identifier can still be built.
        hostname = "?";
      }
      // The caller's username takes precedence over the JVM's "user.name" property.
      if (userInfo != null)
        name = userInfo.getUsername();
      else
        name = System.getProperty("user.name");
      // User "ann" on host "ws1" gives "cn=ann@ws1-" followed by a fresh Guid, so each call yields
      // a distinct identifier.
      id = "cn="+name+"@"+hostname+"-"+Guid.createGuid();
      try
      {
        if ((Log.MASK & 0x1000) == 0x1000)
          Log.message("Connection : Creating anonymous buscomponent -"+id+"- -"+name+"-");
        busComponent = (new DirectoryServiceProvider()).getDirectoryService().createAnonymousComponent(id, name, protocol);
      }
      catch (DirectoryException e)
      {
        if ((Log.MASK & 0x1000) == 0x1000)
          Log.message("Error in Creating anonymous buscomponent -"+id+"- -"+name+"-");
        throw new BusException(e);
      }
    }
    else
    {
      try
      {
        if ((Log.MASK & 0x1000) == 0x1000)
          Log.message("Connection, Client Component configured in bus.properties, trying to find it in the directory");
        DirectoryEntry de = (new DirectoryServiceProvider()).getDirectoryService().retrieveBusComponent(busComponentFromConfigFile);
        // The directory entry is serialised to XML through its DOM and parsed back into a
        // BusComponent.
        String busComponentAsXML = new DOMWriter(de.toDOM()).toString();
        busComponent = new BusComponent(busComponentAsXML);
      }
      catch (DirectoryException e)
      {
        if ((Log.MASK & 0x1000) == 0x1000)
          Log.message("Connection, error finding BusComponent '"+busComponentFromConfigFile+"' in the directory");
        throw new BusException(e);
      }
    }
    busComponent.isClientComponent(true);
		return busComponent;
  }
  
  // -----------------------------------------------------------------
  // Constructor for the Connection class for a component that is not
  // configured for automatic activation.
  // -----------------------------------------------------------------
  public Connection (BusComponent busComp, IUserInfo userInfo) throws BusException
  {
    // A null component leaves every field null, so close and sendAndWaitForAnswer on such an
    // object cannot work.
    if (busComp != null)
    {
      try 
      {
        // The expected path is for getActivation to throw AttributeNotSpecifiedException; if it
        // returns, the component needs activation and is rejected here.
        busComp.getActivation();
        throw new BusException("Trying to initialize a Manager with a BusComponent that is configured for automatic activation, this requires the Manager to be part of an UserSession.");
      }
      catch (AttributeNotSpecifiedException err)
      {
	      URI uri = busComp.getPreferredConnection().getURI();
	      String protocol = uri.getProtocol();
	      
	      // The cast requires the UserInfo implementation; another IUserInfo type raises
	      // ClassCastException.
	      m_UserInfo = (UserInfo)userInfo;
	      m_clientComponent = createClientcomponent(m_UserInfo, protocol);
	  
	      m_serverComponent = busComp;
	      if (m_UserInfo != null)
	      {
	        m_ServerComponentId = m_serverComponent.getIdentifier()+"-"+m_UserInfo.getUsername();
	      }
	      else
	        m_ServerComponentId = m_serverComponent.getIdentifier();
	      
	      // Creation order matters: the middleware and parser share the same pool, and the parser
	      // is started before the connect so it is running when traffic begins.
	      m_messagePool = new MessagePool();
	      m_correlator = new Correlator();
	      m_middleware = new Middleware(m_clientComponent, m_messagePool);
	      m_parser = new ParserThread(m_correlator, m_messagePool);
	      m_parser.start();
	
	      // If getConnected throws, close shuts down the middleware and parser before the
	      // exception propagates. Deactivation does not run because no activation type is set
	      // here.
	      boolean connected = false;
	      try
	      {
	        m_fysicalConnection = m_middleware.getConnected(uri);
	        connected = true;
	      }
	      finally
	      {
	        if (!connected)
	          close();
	      }
	      
	      if ((Log.MASK & 0x1000) == 0x1000)
	        Log.message("Creating Connection class for "+m_ServerComponentId);
      }
    }
  }

  // -----------------------------------------------------------------
  // Constructor for the Connection class for authentication managed 
  // by the backend (activation).
  // -----------------------------------------------------------------
  public Connection (BusComponent busComp, IUserSession userSession) throws BusException
  {
    // A null component only produces a log line, leaving an unusable object.
    if (busComp != null)
    {
	    UserSession session = (UserSession)userSession;
	    m_UserInfo = new UserInfo(session.getUserInfo());
	    
	    URI uri = busComp.getPreferredConnection().getURI();
	    String protocol = uri.getProtocol();
	    
	    // The client component is created before activation, using the protocol of the component's
	    // preferred URI.
	    m_clientComponent = createClientcomponent(m_UserInfo, protocol);
	    
	    try
	    {
	      //Check if we can find an activation child element.
	        //Yes? We have to trigger the activation service.
	        //No? We assume it is running.
	      m_ActivationType = busComp.getActivation().getType();
	      // The service implementation is chosen by the activation type string.
	      m_activationService = ActivationServiceFactory.createActivationService(m_ActivationType);     
	   
	      if ((Log.MASK & 0x1000) == 0x1000)
	        Log.message("Connection : Trying to start server by activation service");
	        
	      if (m_UserInfo == null)
	      {
	        throw new BusException("Trying to autoacivate Backend without specifying username/password");
	      }
	
	      // The activation service returns the component to talk to, which replaces busComp as the
	      // server; null means the backend was not started.
	      m_serverComponent = m_activationService.Activate(busComp, m_UserInfo.getInternalObject());
	      if (m_serverComponent == null)
	      {
	        if ((Log.MASK & 0x1000) == 0x1000)
	          Log.message("Connection : Server not started by Activation("+m_ActivationType+")");
	        	  
	        throw new BusException("OpenWorld Server not started with protocol '"+m_ActivationType+"'");
	      }
	      else
	      {
	        
	        if ((Log.MASK & 0x1000) == 0x1000)
	        {
	          Log.message("Connection : Server started by activation service, received buscomponent");
	          Log.message("Connection : "+m_serverComponent.toString());
	        }
	      }
	    }
	    catch (AttributeNotSpecifiedException err)
	    {
	      if ((Log.MASK & 0x1000) == 0x1000)
	        Log.message("Connection : No Activation information found in BusComponent, assuming it is running.");
	        
	      // With no activation element, the given component is used as the server as-is.
	      m_serverComponent = busComp;
	    }
	    
	    // Unlike the first constructor, the identifier gets no username suffix here.
	    m_ServerComponentId = m_serverComponent.getIdentifier();
	    m_messagePool = new MessagePool();
	    m_correlator = new Correlator();
	    m_middleware = new Middleware(m_clientComponent, m_messagePool);
	    m_parser = new ParserThread(m_correlator, m_messagePool);
	    m_parser.start();
	
	    // On a failed connect only the middleware and parser are shut down, directly rather than
	    // through close, and the exception propagates.
	    boolean connected = false;
	    try
	    {
	      m_fysicalConnection = m_middleware.getConnected(uri);
	      connected = true;
	    }
	    finally
	    {
	      if (!connected)
	      {
	        m_middleware.close();
	        m_parser.close();
	      }
	    }
	    
	    if ((Log.MASK & 0x1000) == 0x1000)
	      Log.message("Connection : New Connection class");
    }
    else
    {
      if ((Log.MASK & 0x1000) == 0x1000)
        Log.message("Trying to create an Connection without an BusComponent that is null");
    }
  }
  
  //******************************************************************* 
  // 
  // Getters for private attributes.
  // 
  //******************************************************************* 
  public String getServerComponentId()
  {
    return m_ServerComponentId;
  }
   
  /**
   * Synchronized, so a Connection carries one request batch at a time. Each doc gets receiver,
   * sender and optional user info, is converted to a Message and sent, and then the Waiter
   * suspends for up to timeout. On BusTimeOutException each doc's entry under its correlation id
   * is removed from the Correlator before the exception is rethrown.
   */
  public synchronized BusDoc[] sendAndWaitForAnswer (BusDoc[] docs, long timeout) throws BusException
  {
  	if ((Log.MASK & 0x1000) == 0x1000)
      Log.message("Connection : sendAndWaitForAnswer called");
    // The Waiter is built on the Correlator and the full doc array before anything is sent.
    Waiter waiter = new Waiter(m_correlator, docs);
    Message msg = null;

    for (int i = 0; i < docs.length; i++)
    {
      docs[i].setReceiver(m_serverComponent);
      docs[i].setSender(m_clientComponent);
      
      if (m_UserInfo != null)
        docs[i].setUserInfo(m_UserInfo.getInternalObject());
        
      msg = docs[i].toMessage();
      // Bit 0x20000 enables the XML dump, and bit 0x20 chooses the whole doc over just its header.
      if ((Log.MASK & 0x20000) == 0x20000) 
      {
				if ((Log.MASK & 0x20) == 0x20)
	        Log.nicexmlmessage(docs[i]);
				else
					Log.nicexmlmessage(docs[i].getHeader());
      }
     		
      // addMessageDigest is called only when HasMessageDigest reports true for the message.
      if (msg.HasMessageDigest())
      {
      	if ((Log.MASK & 0x1000) == 0x1000)
        	Log.message("Adding message digest to busdoc");
    		msg.addMessageDigest();      
      }
 
      m_fysicalConnection.send(msg);
    }
    try
    {
      return waiter.suspend(timeout);
    }
    catch(BusTimeOutException e)
    {
      for(int i = 0; i < docs.length; i++)
      {
      	if ((Log.MASK & 0x1000) == 0x1000)
        	Log.message("Timeout in sendAndWaitForAnswer for "+docs[i].getHeader().getCorrelationId());
      	// Removing the entries means later answers for these ids fall through to the Correlator's
      	// other lookups.
      	m_correlator.removeWaiter(docs[i]);
      }
      throw e;
    }
  }

  /**
   * Wraps the doc in a one-element BusDocImpl array and returns the first answer. Storing a doc of
   * another BusDoc type into that array throws ArrayStoreException.
   */
  public BusDoc sendAndWaitForAnswer (BusDoc doc, long timeout) throws BusException
  {
    BusDoc docs[] = new BusDocImpl[1];
    docs[0] = doc;

    return sendAndWaitForAnswer(docs, timeout)[0];
  }
}
