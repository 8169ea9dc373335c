package com.valmeren.baanC;

import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.URI;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.services.log.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Listener on the queue on which the 3GL puts the BusDocs it sends on the
 * System Bus. Each bucket holds a BusDoc text; it is sent through the
 * Middleware of the connection to the uri its header's receiver was sent to,
 * or else to the preferred connection of the receiving component in the
 * directory. On a synchronous connection the BusListenerImpl is told to wait
 * for the reply with the BusDoc's message id (its correlation id, as read by
 * BusDocUtils), which then goes to the synchronous queue.
 *
 * @see         com.valmeren.baanC.BusConnection
 */
class BVMListenerImpl implements IQueueListener {

  private int m_bvmQueue;
  private boolean m_sync;
  private BusListenerImpl m_busListener;
  private Middleware m_middleware;
  private BusComponent m_component;
  private Directory m_directory;

  BVMListenerImpl ( int theBvmQueue, boolean theSync, BusListenerImpl theBusListener, Middleware theMiddleware,
                    BusComponent theComponent, Directory theDirectory ) {
    m_bvmQueue = theBvmQueue;
    m_sync = theSync;
    m_busListener = theBusListener;
    m_middleware = theMiddleware;
    m_component = theComponent;
    m_directory = theDirectory;
  }

  /**
   * Send the BusDoc in the bucket on the bus.
   */
  public void onReceive ( IBucket theBucket ) {
    // A null bucket is ignored.
    if ( theBucket == null ) {
      return;
    }
    if ( ( Log.MASK & 0x100 ) == 0x100 ) {
      Log.message( "New BusDoc from 3GL on queue " + m_bvmQueue + " for " + m_component.getIdentifier() );
    }

    Message message = new Message( theBucket.getBucket() );
    boolean waiting = false;
    try {
      // child() accepts a null parent, so a missing header or receiver ends in the "without
      // receiver" exception below rather than a NullPointerException.
      Element header = child( XMLNode.FromByteArray2XmlElement( message.getText() ), "header" );
      Element receiver = child( header, "receiver" );
      URI uri = null;
      String sentTo = childText( receiver, "uri" );
      // A uri in the receiver wins over the directory. The message's receiver is then left unset.
      if ( sentTo != null ) {
        uri = URI.createURI( sentTo );
      }
      else {
        String identifier = childText( receiver, "component" );
        if ( identifier == null ) {
          throw new BusException( "BusDoc without receiver" );
        }
        BusComponent component = m_directory.retrieveBusComponent( identifier );
        ConnectionPoint point = component.getPreferredConnection();
        if ( point == null ) {
          throw new BusException( "No preferred connection for " + identifier );
        }
        uri = point.getURI();
        // The receiver is set only for directory lookups, together with the URI of its preferred
        // connection.
        message.setReceiver( component );
      }
      message.setURI( uri );
      if ( message.HasMessageDigest() ) {
        message.addMessageDigest();
      }

      // The wait is registered before sending, so a reply that comes back at once finds it. A
      // header without a correlationid waits for "".
      if ( m_sync ) {
        String id = childText( header, "correlationid" );
        m_busListener.syncWaitingForID( ( id == null ) ? "" : id );
        // Set only after registering, so the failure path cancels a wait that exists.
        waiting = true;
      }
      m_middleware.getConnected( uri ).send( message );
    }
    catch ( Exception e ) {
      Log.message( "Failed to send BusDoc from 3GL on the bus: " + e );
      if ( waiting ) {
        try {
          m_busListener.cancelWaitingForID();
        }
        catch ( BusException be ) {
          Log.exception( be );
        }
      }
    }
  }

  private static Element child ( Element theParent, String theName ) {
    for ( Node n = ( theParent == null ) ? null : theParent.getFirstChild(); n != null; n = n.getNextSibling() ) {
      if ( n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals( theName ) ) {
        return (Element) n;
      }
    }
    return null;
  }

  private static String childText ( Element theParent, String theName ) {
    Element element = child( theParent, theName );
    // Only the first child node is read.
    if ( element == null || element.getFirstChild() == null ) {
      return null;
    }
    String text = element.getFirstChild().getNodeValue().trim();
    // The text is trimmed, and blank text counts as absent, as does a missing element.
    return ( text.length() == 0 ) ? null : text;
  }
}
