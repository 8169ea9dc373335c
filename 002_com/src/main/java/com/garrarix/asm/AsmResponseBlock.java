package com.garrarix.asm;

import java.util.Vector;

/**
 * Class that contains all data which is received in
 * one response block for one request which has
 * been sent to the ASM daemon.
 */
class AsmResponseBlock

{
  /**
   * Filled by AsmClientAPI.receiveAsmResponseBlock; the return code stays 0 when the reply's
   * version did not match.
   */
  private short m_returnCode = 0;
  private short m_remainingBytes = 0;
  /**
   * Messages keep the order in which they were read from the socket.
   */
  private Vector m_theMsgs = new Vector();

  public void AsmResponseBlock()
  {
  }

  /**
   * Gets the return code received from the server, which is sent back
   * together with the instances
   * @return short
   */
  public short getReturnCode() {
    return m_returnCode;
  }

  /**
   * Sets the return code received from the server, which is sent back
   * together with the instances
   */
  public void setReturnCode(short returnCode) {
    this.m_returnCode = returnCode;
  }


  /**
   * Gets the number of messages which have already been set
   * in the class
   * @return int nr of messages
   */
  public int nrMsgs()
  {
    // The count is the number of messages added so far, not a value read from the header.
    return m_theMsgs.size();
  }

  /**
   * Sets the variable
   * @param remainingBytes short
   */
  public void setRemainingBytes(short remainingBytes) {
    this.m_remainingBytes = remainingBytes;
  }

  /**
   * gets the message from position idx
   * @param idx int
   * @return String
   */
  public String getMsg(int idx)
  {
    //check that there is an instance on level idx
    if (idx < this.nrMsgs())
      return (String) m_theMsgs.elementAt(idx);
    else
      return null;
  }

  /*
   *	  Function      addMsg
   *	* Purpose       adds the given message to the message list of the class
   *	* Parameters    message (in)
   */
  public void addMsg(String message)
{
    // Appends at the end, so message indexes follow the wire order.
    m_theMsgs.addElement(message);
  }

}
