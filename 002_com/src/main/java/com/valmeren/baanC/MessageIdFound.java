package com.valmeren.baanC;

import org.xml.sax.SAXException;

/**
 * Thrown by the SAXEventHandler as soon as the message id of a BusDoc
 * has been read, so that the rest of the document is not parsed.
 */
public class MessageIdFound extends SAXException {

  private String m_messageId;

  /**
   * Construct a MessageIdFound carrying the id that was found
   *
   * @param  theMessageId the message id (correlation id) of the BusDoc
   */
  public MessageIdFound(String theMessageId) {
    // The id is also carried by the exception message, so it shows when the exception is logged.
    super("Message id found: " + theMessageId);
    m_messageId = theMessageId;
  }

  public String getMessageId() {
    return m_messageId;
  }
}
