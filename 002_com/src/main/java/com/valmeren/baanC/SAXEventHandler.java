package com.valmeren.baanC;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Document handler that looks for the message id of a BusDoc: the text of
 * the correlationid element in its header. The parse is broken off by
 * throwing a MessageIdFound when the id has been read; a BusDoc whose
 * header holds no id is parsed to its end.
 */
class SAXEventHandler extends HandlerBase {

  private static final String HEADER_ELEMENT = "header";
  private static final String MESSAGE_ID_ELEMENT = "correlationid";

  private boolean m_inHeader = false;
  private StringBuffer m_messageId = null;

  SAXEventHandler() {
  }

  public void startDocument() throws SAXException {
    // State is reset on each document, so one handler can parse several documents.
    m_inHeader = false;
    m_messageId = null;
  }

  public void startElement(String name, AttributeList attributes) throws SAXException {
    // A correlationid counts only inside the header.
    if (name.equals(HEADER_ELEMENT))
      m_inHeader = true;
    else if (m_inHeader && name.equals(MESSAGE_ID_ELEMENT))
      m_messageId = new StringBuffer();
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    // A parser may deliver the text in several parts, so each part is appended.
    if (m_messageId != null)
      m_messageId.append(ch, start, length);
  }

  public void endElement(String name) throws SAXException {
    // The first correlationid in the header ends the parse, with its text trimmed.
    if (m_messageId != null && name.equals(MESSAGE_ID_ELEMENT))
      throw new MessageIdFound(m_messageId.toString().trim());
    // After the header closes, a later correlationid is ignored.
    if (name.equals(HEADER_ELEMENT))
      m_inHeader = false;
  }
}
