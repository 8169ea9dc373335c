package com.valmeren.connection;

import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;
import com.valmeren.services.security.BusDocDigest;

import java.io.UnsupportedEncodingException;

/**
 * A byte array with a sender/receiver. This is the unit over which the
 * Middleware communicates. A Bus Listener is obliged to come up with an
 * original message<i>m</i> and set <i>m</i>'s receiver based on the value of
 * <i>m.getReceiver()</i>. When this listener sends/replies a response
 * message, this message <i>m'</i> has received the value of <i>m.getReceiver()</i>
 * as its recipient.
 * <br><br>
 *
 * The message's URI obtained with getURI(), is mainly for the use with stateful
 * connections, such as {@link com.valmeren.connection.bidisockets BiDi-sockets}.
 */
public class Message {
	private byte[] text;
	private BusComponent receiver;
	private URI uri;
    /**
     * Cached digest position: 0 means not yet looked up and -1 means no digest. A lookup that
     * returns 0 is repeated on every call.
     */
    private int _iMDStart = 0;

	/**
	 * Standard toString method.
	 * 
	 * @return A representation of this object as pieces of text.
	 */
	public String toString() {
        // Decoded as UTF-8, falling back to the platform default charset.
        try {
            return new String(text,"UTF8");
        }
		catch (UnsupportedEncodingException e) {
            return new String(text);
		}
	}

	/**
	 * Create a new message using the specified byte array and receiver of this message.
	 * 
	 * @param bytes Data of the message
	 * @param component Receiver of the message.
	 */
	public Message(byte[] bytes, BusComponent component) {
		// The array is kept as given, not copied, so later changes by the caller are seen here.
		text = bytes;
		receiver = component;
	}

	/**
	 * Create a new message using the specified byte array for this message.
	 * 
	 * @param bytes Data of the message
	 */
	public Message(byte[] bytes) {
		text = bytes;
	}

	/**
	 * Create a new message using specified byte array and URI.
	 * 
	 * @param bytes Data of the message
	 * @param u URI of the message
	 */
	public Message(byte[] bytes, URI u) {
		text = bytes;
		uri = u;
	}

	/**
	 * Returns the receiver of the message. A Bus Listener is obliged to send a
	 * reply to a particular recipient, which explains which BusComponent set
	 * this message's recipient attribute.
	 * 
	 * @return The recipient.
	 */
	public BusComponent getReceiver() {
		return receiver;
	}

	/**
	 * Sets the recipient for this message. Set this to the originator value in
	 * order to send a response.
	 * 
	 * @param c The recipient.
	 */
	public void setReceiver(BusComponent c) {
		receiver = c;
	}
	
	/**
	 * Checks if the message digest is valid (if present)
	 * 
	 */
	public boolean CheckMessageDigest() {
     // Returns false both when no digest is present and when the digest does not match.
     if(HasMessageDigest())
         return BusDocDigest.checkBusDocDigest(text, _iMDStart);         
     else
         return false;
	}
	
	/**
	 * Adds a message digest to the message text (if the message already contains one, it is updated with the
	 * correct one)
	 * 
	 */
	public boolean addMessageDigest() {
	 // The digest is written into the existing text array; returns false when the text has no
	 // digest.
	 if(HasMessageDigest())
         return BusDocDigest.addBusDocDigest2BusDocText(text, _iMDStart);                 
     else
         return false;
	}
	
    /* Copy message. The copy is a TRUE copy, with the receiver and uri set to the original message. */
	public Message copy() {
		
		// Only the bytes are duplicated; uri and receiver are the same objects as in this message.
		// The digest position is looked up again on the copy.
		byte[] textCopy = new byte[text.length];
		System.arraycopy(text, 0, textCopy, 0, text.length);
		
		Message copy = new Message(textCopy);  // no receiver yet, it is set after the copy
		copy.uri = uri;                        // copy uri
		copy.receiver = receiver;              // copy receiver
		
		return copy;      
    }
    
	
	/**
	 * Returns true if the messages contains a messagedigest
	 * 
	 */
	public boolean HasMessageDigest() {
		
        if (_iMDStart == 0)
            _iMDStart = BusDocDigest.hasBusDocDigest(text);		        

        if (_iMDStart == -1)
            return false;
        else
            return true;            
	}
	
	/**
	 * Get the URI. 
	 * 
	 * @return The base URI.
	 */
	public URI getURI() {
		return uri;
	}

	/**
	 * Set the URI.
	 *   
	 * @param u A URI that contains information on the context or something else.
	 */
	public void setURI(URI u) {
		uri = u;
	}
	
	/**
	 * Set the byte array for this message.
	 * 
	 * @param bytes The new message.
	 */
	public void setText(byte[] bytes) {
		text = bytes;
		// The cached digest position belongs to the old bytes, so it must be looked up again.
		_iMDStart = 0;
	}

	/**
	 * Returns the messages byte array representation.
	 * 
	 * @return The byte array.
	 */
	public byte[] getText() {
		// This is the internal array; changing it without calling setText leaves the cached digest
		// position unchanged.
		return text;
	}

}
