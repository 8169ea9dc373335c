/*
 * Ties one bus component to BaanVM queues and also offers static services for the 3GL side. The
 * constructor resolves the component from the directory, or creates an anonymous one, and marks it
 * as a client. Sync and async registration share one BusListenerImpl and one Middleware per
 * instance, whichever registration comes first creates them, and each installs a BVMListenerImpl
 * on its BVM queue. The Middleware is kept in a static table under the requested name; shutdown
 * closes it once both listeners are unregistered. The static services use a static directory and
 * BaanVM that initialize sets up, which initialize4GLLocationService and stopConnection call
 * themselves.
 */
package com.valmeren.baanC;

import com.garrarix.baanvm.IBaanVM;
import com.garrarix.baanvm.IBucket;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.util.DOMWriter;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Connection of a bus component to the System Bus, driven from the Baan
 * Infrastructure via BaanVM queues. A synchronous and an asynchronous
 * listener can be registered with registerSyncConnection and
 * registerAsyncConnection; registering the same kind twice results in a
 * thrown exception. The connection is shut down when both are unregistered.
 *
 * @see         com.valmeren.connection.Middleware
 */
public class BusConnection {

  /**
   * Per-instance directory service, separate from the static s_directory that the static services
   * use.
   */
  private Directory m_directory = null;

  private String m_componentName = null;
  private String m_connectionName = null;
  private BusComponent m_component = null;
  private BusListenerImpl m_busListener = null;
  private Middleware m_middleware = null;
  private BVMListenerImpl m_syncListener = null;
  private BVMListenerImpl m_asyncListener = null;

  /**
   * Set only after the directory and the BaanVM interface have both been obtained.
   */
  private static boolean s_initialized = false;
  private static IBaanVM s_iBaanVm = null;
  private static Directory s_directory = null;
  /**
   * Maps the name a connection was requested under to its Middleware, shared by all instances, so
   * stopConnection can close a connection by that name.
   */
  private static Dictionary s_middlewareConnections = new Hashtable();
  private static final boolean PRINT_DEBUG_INFO = false;
  /**
   * Destroy the connection by dereferencing the members and closing the
   * connection to the system bus. This method is invoked
   * automatically when the connection no longer has any registered listeners.
   */
  private void shutdown() throws com.valmeren.exception.BusException {
    // Only the unregister methods call this, after both listener fields are null, so they need no
    // reset here; the Middleware exists because a registration created it.
    m_middleware.close();
    // Uses the name the caller passed to the constructor, the same key the register methods stored
    // it under, not the identifier the directory may have given.
    s_middlewareConnections.remove( m_connectionName );

    m_middleware = null;
    m_busListener = null;
    m_component = null;
    m_componentName = null;
    m_directory = null;
  }

  /**
   * Initialize the static directory service and the interface to the BaanVM.
   */
  public static void initialize () throws com.valmeren.services.directory.DirectoryException {
    // If either step throws, the flag stays false and the next call starts over, fetching the
    // directory again.
    if ( s_initialized == false ) {
      s_directory = new DirectoryServiceProvider().getDirectoryService();

      if ( s_iBaanVm == null ) {
        try {
          s_iBaanVm = com.valmeren.baanC.BucketUtils.getBaanVMInterface();
        } catch ( BaanVMNotInstalledException e ) {
          Log.message( "BusConnection.initialize: Failed to locate IBaanVM interface, check BaanERP installation!" );
          // Rethrown as DirectoryException so callers have a single checked type to handle.
          throw new com.valmeren.services.directory.DirectoryException( e.getMessage() );
        }
      }
      s_initialized = true;
    }
  }

  /**
   * Stores the value in the shared BusProperties table, not in the JVM system properties.
   */
  public static void setSystemProperty ( String theKey, String theValue ) {
    BusProperties.getProperties().put( theKey, theValue );
  }

  public void registerAsyncConnection ( final int theBvmQueue, final int theJvmQueue ) throws com.valmeren.exception.BusException {
    if ( m_asyncListener != null ) {
      Log.message( "Asynchronous Connection for " + m_componentName + " already exists" );
      throw new com.valmeren.exception.BusException( "Asynchronous connection already exists" );
    }
    if ( m_busListener == null ) {
      m_busListener = new BusListenerImpl();
    }
    // The JVM queue goes to the shared bus listener, while the BVM queue receives the
    // BVMListenerImpl installed below.
    m_busListener.setAsyncQueue( theJvmQueue );
    // Created only by the first registration, so a later sync registration reuses this Middleware
    // and its table entry.
    if ( m_middleware == null ) {
      m_middleware = new Middleware( m_component, m_busListener );
      s_middlewareConnections.put( m_connectionName, m_middleware );
    }

    // The false flag marks this listener as the asynchronous one; registerSyncConnection passes
    // true.
    m_asyncListener = new BVMListenerImpl( theBvmQueue, false, m_busListener, m_middleware, m_component, m_directory );
    try {
      // The field is already assigned, so even if the install fails a second call is refused as a
      // duplicate until unRegisterAsyncConnection is called.
      s_iBaanVm.installListener( theBvmQueue, m_asyncListener );
    } catch ( Exception e ) {
      throw new BusException( e.getMessage() );
    }
  }

  public BusConnection ( final String component ) throws com.valmeren.services.directory.DirectoryException {
    m_directory = new DirectoryServiceProvider().getDirectoryService();
    m_componentName = component;
    m_connectionName = component;

    try {
      // A lookup failure of any kind falls through to the anonymous component below.
      m_component = m_directory.retrieveBusComponent( m_componentName );
      //Copy the component through its XML
      String xml = new DOMWriter( m_component.toDOM() ).toString();
      // Rebuilt from its XML so the client flag set below is applied to a new BusComponent rather
      // than the one the directory returned.
      m_component = new BusComponent( xml );
      // Only the component name takes the directory identifier; m_connectionName keeps the
      // caller's string as the table key.
      m_componentName = m_component.getIdentifier();
    } catch ( DirectoryException e ){
      // The anonymous component is registered with the current OS user name as identity and an
      // empty third argument.
      String identity = System.getProperty("user.name");
      m_component = m_directory.createAnonymousComponent( m_componentName, identity, "" );
      //Take over the name given by the directory service
      m_componentName = m_component.getIdentifier();
    }
    m_component.isClientComponent(true);
    if ( ( Log.MASK & 0x100 ) == 0x100 ) {
      Log.message( "Marked as client buscomponent: " +  m_component.getIdentifier() );
    }

    // Fetched here as well, so instances work without calling the static initialize, which also
    // sets up s_directory.
    if ( s_iBaanVm == null ) {
      try {
        s_iBaanVm = com.valmeren.baanC.BucketUtils.getBaanVMInterface();
      } catch ( BaanVMNotInstalledException e ) {
        Log.message( "BusConnection.initialize: Failed to locate IBaanVM interface, check BaanERP installation!" );
        throw new com.valmeren.services.directory.DirectoryException( e.getMessage() );
      }
    }
  }
  /**
   * Sends every directory component matching theCategory as its XML in an "add" bucket on
   * theQueue, and reports problems with a "failed" bucket. A null or empty category matches all
   * components, even those without categories; otherwise matching ignores case, so "Sales" matches
   * a component listing "sales" and "hr".
   */
  public static void initialize4GLLocationService ( final String theCategory, final int theQueue )
  {
    Enumeration theComponents;
    BusComponent theComponent;
    String configString;
    Enumeration theCat;
    boolean categoryFound;

    try
    {
      BusConnection.initialize();

      theComponents = BusConnection.s_directory.findAllBusComponents( 2000 );

      // With no enumeration at all, the 3GL gets a single "failed" bucket and no "add" buckets.
      if (theComponents == null ) {
        IBucket result = BusConnection.s_iBaanVm.createBucket( "No objects present in Directory Service", "failed" );
        if( BusConnection.s_iBaanVm.putBucket( theQueue,result ) < 0 ) {
          Log.message( "Failed to put bucket: " + result );
        }
        return;
      }

      while ( theComponents.hasMoreElements() )
      {
        //theComponents is a enumeration for all the components in de directoryservice.
        theComponent = (BusComponent) theComponents.nextElement();

        theCat = null;
        //A component without categories only matches when no category was asked for
        try {
          theCat = theComponent.getCategories();
        }
        catch  (AttributeNotSpecifiedException ae)
        {
          // A missing categories attribute skips the component only when a category was asked for;
          // otherwise it goes on with theCat null and still matches below.
          if(!( ( theCategory == null ) || ( theCategory.equals( "" )))){
            continue;
          }
        }

        categoryFound = false;
        if ( ( theCategory == null ) || ( theCategory.equals( "" ) ) ) {
          categoryFound = true;
        }
        else if ( theCat != null ) {
          while ( theCat.hasMoreElements() ){
            String o = ( String ) theCat.nextElement();
            if ( o.equalsIgnoreCase( theCategory ) )
            {
              categoryFound = true;
              break;
            }
          }
        }

        if ( categoryFound ) {
          //if category was not specified with the call to this service then we send all or if specified
          //we search for all who are reffering'to the spec. category.
          configString = new String( new DOMWriter( theComponent.toDOM() ).toString() );

          IBucket theResultBucket = BusConnection.s_iBaanVm.createBucket( configString, "add" );
          // Stops at the first put that fails, so the components after it are not sent.
          if( BusConnection.s_iBaanVm.putBucket( theQueue, theResultBucket ) < 0 ) {
              Log.message( "Failed to put bucket" );
              return;
            }
        }
      }
      return;
    }
    catch( Exception e )
    {
      Log.message( "Failed to initialize directory: " + e );
      // The exception may come from initialize before the BaanVM interface was set, so it is
      // fetched again just to report; if that also fails, nothing reaches the queue.
      if ( BusConnection.s_iBaanVm == null ) {
        try {
          BusConnection.s_iBaanVm = com.valmeren.baanC.BucketUtils.getBaanVMInterface();
        } catch ( BaanVMNotInstalledException be ) {
          Log.message( "BusConnection.initialize4GLLocationService: Failed to locate IBaanVM interface, check BaanERP installation!" );
          return;
        }
      }
      // The failure text is the exception's string form, sent with the "failed" tag.
      IBucket result = BusConnection.s_iBaanVm.createBucket( "" + e, "failed" );
      if( BusConnection.s_iBaanVm.putBucket( theQueue,result ) < 0 ) {
        Log.message( "Failed to post exception-bucket with exception: " + e);
      }
      return;
    }
  }

  /**
   * Returns true when this call closed the connection because no sync listener remains, false when
   * the sync side keeps it open; throws if no async listener was registered.
   */
  public boolean unRegisterAsyncConnection () throws com.valmeren.exception.BusException {
    if (m_asyncListener == null) {
      throw new com.valmeren.exception.BusException("Async Connection not registered");
    }
    m_asyncListener = null;
    if (m_syncListener == null) {
      shutdown();
      return true;
    }
    return false;
  }

  /**
   * Returns the client-marked copy built in the constructor, or null after shutdown.
   */
  public BusComponent getComponent () {
    return m_component;
  }
  public static void startConnection( int theToBvmQueue, int theToJvmQueue, String theClientName, String theBusComponentName )
  {
    Log.message( "Using deprecated method: BusConnection.startConnection(int,int,String,String)" );
    // theBusComponentName is ignored; the call goes to ConnectionFactory with the remaining
    // arguments.
    ConnectionFactory.startAsyncConnection( theToBvmQueue, theToJvmQueue, theClientName );
  }
  /**
   * Start a connection between the 3GL and a b3 Client: the requests the 3GL puts on
   * theToJvmQueue are handled by a ConnectionListenerImpl, which answers on theToBvmQueue.
   */
  public static void startConnection( int theToBvmQueue, int theToJvmQueue, String theBusComponentName )
  {
    try {
      // If the BaanVM is missing, the failure is only logged and the 3GL gets no reply.
      BucketUtils.getBaanVMInterface().installListener( theToJvmQueue, new ConnectionListenerImpl( theToBvmQueue, theToJvmQueue ) );
    } catch ( BaanVMNotInstalledException e ) {
      Log.message( "BusConnection.startConnection: Failed to locate IBaanVM interface, check BaanERP installation!" );
    }
  }


  /**
   * Stop a running connection between the 3GL and a b3 Client. A reply will be post on the b3 queue.
   */
  public static void stopConnection( String theBusComponent, int theToBVMQ )
  {
    DirectoryEntry        theDirectoryEntry = null;
    IBucket               theBucket = null;
    Middleware            middleware;

    try {

      // A failing initialize or directory lookup throws a BusException that the catch below only
      // logs, so no bucket is sent then.
      BusConnection.initialize();
      theDirectoryEntry = BusConnection.s_directory.retrieveBusComponent( theBusComponent );
      // Looked up by the name the connection was requested under, since that is the key the
      // register methods used.
      middleware = (Middleware) BusConnection.s_middlewareConnections.remove( theBusComponent );

      // A "stop" bucket goes to theToBVMQ only when a connection was found; an unknown name only
      // produces a log line.
      if ( middleware != null )
      {
         middleware.close();
           BusConnection.s_middlewareConnections.remove( theDirectoryEntry );

         theBucket = BusConnection.s_iBaanVm.createBucket("Stopped connections for " + theBusComponent, "stop");
         if( BusConnection.s_iBaanVm.putBucket( theToBVMQ,theBucket) < 0) {
           if( (Log.MASK & 0x100) == 0x100)
             Log.message("Failed to put 'stop' bucket on queue " + theToBVMQ);
         }
         if( ( Log.MASK & 0x100) == 0x100)
          Log.message("Stopped connection for " + theDirectoryEntry.getIdentifier());
      }
      else {
        if( ( Log.MASK & 0x100) == 0x100)
          Log.message("Connection for component " + theBusComponent + " cannot be found");
      }

    } catch( BusException e ) {
      if( ( Log.MASK & 0x100) == 0x100)
        Log.message("Failed to close connection for " + theBusComponent + ": " + e);
    }

    return;
  }


  public void registerSyncConnection ( final int theBvmQueue, final int theJvmQueue ) throws com.valmeren.exception.BusException {
    if ( m_syncListener != null ) {
      Log.message( "Synchronous Connection for " + m_componentName + " already exists" );
      throw new com.valmeren.exception.BusException( "Synchronous connection already exists" );
    }
    if ( m_busListener == null ) {
      m_busListener = new BusListenerImpl();
    }
    // The JVM queue is set as the sync queue on the shared bus listener; everything else mirrors
    // registerAsyncConnection.
    m_busListener.setSyncQueue( theJvmQueue );
    if ( m_middleware == null ) {
      m_middleware = new Middleware( m_component, m_busListener );
      s_middlewareConnections.put( m_connectionName, m_middleware );
    }

    // The true flag marks this listener as the synchronous one.
    m_syncListener = new BVMListenerImpl( theBvmQueue, true, m_busListener, m_middleware, m_component, m_directory );
    try {
      s_iBaanVm.installListener( theBvmQueue, m_syncListener );
    } catch ( Exception e ) {
      throw new BusException( e.getMessage() );
    }
  }

  /**
   * Returns true when this call closed the connection because no async listener remains, false
   * otherwise; throws if no sync listener was registered.
   */
  public boolean unRegisterSyncConnection () throws com.valmeren.exception.BusException {
    if ( m_syncListener == null ) {
      throw new com.valmeren.exception.BusException( "Sync Connection not registered" );
    }
    m_syncListener = null;

    if ( m_asyncListener == null ) {
      shutdown();
      return true;
    }
    return false;
  }

}
