package com.garrarix.tech.b3.mqs;

import com.garrarix.tech.logutil.ILog;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.NotHandledException;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.MalformedURIException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The MQSIConnection class provides sending and receiving of messages over IBM MQSeries
 * (protocol "MQSeries"). The connection point's URI names a queue manager and the queue
 * this connection reads its messages from (see {@link MQSProperties}); a message to
 * another component is put to the queue that the component's MQSeries connection point
 * names.
 */
public class MQSIConnection extends Thread implements IConnection {

    private final static String protocol = "MQSeries";

    private static int threadInstance = 0;

    private ILog log = MQSProperties.s_log;

    private MQSTransport transport = null;
    private BusListener listener = null;
    private boolean available = false;

    public MQSIConnection() {
	// Each connection thread gets a numbered name, which the close log message uses.
	super("MQSeries Connection " + (threadInstance++));
    }

    public synchronized void initialize(BusComponent component) throws BusException {
	initialize(getMQSConnectionPoint(component));
    }

    /**
     * Connects to the queue manager and opens the request queue of the connection point.
     *
     * @throws BusException when that fails; an MQException with MQ's reason code is its cause.
     */
    public synchronized void initialize(ConnectionPoint cp) throws BusException {
	// A connection is set up once; all setup must come before open().
	if(available)
	    throw new BusException("Connection already opened");
	if(!protocol.equals(cp.getURI().getProtocol()))
	    throw new BusException("Connection point has invalid protocol for MQSeries");
	transport = new MQSTransport(cp);
    }

    public synchronized void installBusListener(BusListener listener) throws BusException {
	if(available)
	    throw new BusException("Connection already opened");
	this.listener = listener;
    }

    public synchronized void open() throws BusException {
	if(available)
	    throw new BusException("Connection already opened");
	// The flag is set before start() so the read loop does not end at once.
	available = true;
	start();
    }

    /**
     * Stops reading (after the get under way) and disconnects from the queue manager.
     */
    public void close() throws BusException {
	// Only the flag change is done under the lock; the join below waits without holding it.
	synchronized(this) {
	    if(!available)
		throw new BusException("Connection is not open");
	    available = false;
	}
	try {
	    // When close() runs on the connection's own thread, for example from the listener, joining
	    // would wait on itself forever.
	    if(Thread.currentThread() != this)
		join();
	    // Disconnects only after the read loop has ended, so no get runs on a disconnected queue
	    // manager.
	    transport.disconnect();
	} catch(InterruptedException e) {
	    throw new BusException(e);
	} catch(MQException e) {
	    log.exception(e, "MQException while closing "+getName()+".");
	    throw new BusException(e);
	}
    }

    /**
     * Reads requests and hands each on to the listener, committing it once handed on.
     */
    public void run() {
	try {
	    // The loop sees a cleared flag only after the get under way returns, at most the wait
	    // interval later.
	    while(available) {
		MQMessage input = new MQMessage();
		// When getRequest returns false nothing was read, and the loop checks the flag again.
		if(transport.getRequest(input)) {
		    byte[] data = new byte[input.getDataLength()];
		    input.readFully(data);
		    if((Log.MASK & 0x1000) == 0x1000) {
			Log.message("Received a message of size "+data.length+" on "+transport);
		    }
		    if(listener != null) {
			try {
			    // A NotHandledException is only logged; the message is still committed below and
			    // not read again.
			    listener.onReceive(new Message(data));
			} catch(NotHandledException e) {
			    Log.exception(e);
			}
		    }
		    // The get is committed only after the listener returns. If anything before this
		    // throws, the loop ends without this commit.
		    transport.getInputQueueManager().commit();
		}
	    }
	} catch(ThreadDeath death) {
	    // ThreadDeath is passed on so that stopping the thread still ends it.
	    throw death;
	} catch(Throwable t) {
	    // After close() the failures of the get are expected and not logged; any Throwable ends
	    // the thread.
	    if(available) {
		Log.exception(t);
	    }
	}
    }

    public void send(Message message) throws BusException {
	if(!available)
	    throw new BusException("Connection is not open");
	URI receiverUri = message.getURI();
	// A message without a URI of its own goes to the receiver's MQSeries connection point.
	if(receiverUri == null)
	    receiverUri = getMQSConnectionPoint(message.getReceiver()).getURI();
	try {
	    transport.getDestination(receiverUri).put(message.getText());
	} catch(MQException e) {
	    log.exception(e, "MQException while sending to "+receiverUri+".");
	    throw new BusException(e);
	} catch(IOException e) {
	    throw new BusException(e);
	}
    }

    /**
     * Returns the MQSeries connection point of a component.
     */
    private ConnectionPoint getMQSConnectionPoint(BusComponent component) throws BusException {
	// The first connection point with the MQSeries protocol is used. Points whose URI cannot be
	// read are skipped.
	Enumeration connectionPointEnum = component.getConnectionPoints();
	while(connectionPointEnum.hasMoreElements()) {
	    ConnectionPoint cp = (ConnectionPoint) connectionPointEnum.nextElement();
	    try {
		if(protocol.equals(cp.getURI().getProtocol()))
		    return cp;
	    } catch(MalformedURIException e) {
		if((Log.MASK & 0x1000) == 0x1000) {
		    Log.exception(e);
		}
	    }
	}
	throw new BusException("Cannot find MQSeries URI for component "
		+component.getIdentifier());
    }
}
