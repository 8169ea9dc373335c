package com.valmeren.bdf;

import com.valmeren.exception.BusException;
import com.valmeren.xml.util.DOMWriter;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Thrown when a backend answers a request with errors. It holds the error
 * elements of the answer; toString() shows them as XML after the message.
 */
public class BusApplicationException extends BusException {
  /**
   * Starts empty, so getErrors() and toString() work when no errors were set.
   */
  private Vector errors = new Vector();

  public BusApplicationException(String message) {
    super(message);
  }

  public void setErrors(Vector errors) {
    // The vector is kept as given, not copied, so later changes to it show in getErrors() and
    // toString().
    this.errors = errors;
  }

  /**
   * @return the error elements (BusErrors) of the answer
   */
  public Enumeration getErrors() {
    return errors.elements();
  }

  /**
   * @return the message followed by the serialized error elements
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(super.toString());
    for (int i = 0; i < errors.size(); i++) {
      // Each entry must be a DOM Node. The serialized entries follow the message with no
      // separator.
      sb.append(new DOMWriter((Node) errors.elementAt(i)).toString());
    }
    return sb.toString();
  }
}
