package com.garrarix.asm;

import java.util.Vector;

/**
 * Class that contains all data which is needed in order 
 * to send one request to the ASM daemon.
 */
class AsmRequestBlock 
{
  /**
   * m_remainingBytes is a short, so the counted bytes must stay at or below 32767 for the peer to
   * read the value as sent.
   */
  private short m_remainingBytes = 0;
  private short m_command = 0;
  private short m_nrParams = 0;
  private Vector m_theParams;
  
  
  

  public void addParam(String param)
{
	m_theParams.addElement(param);

	// Each parameter counts its encoded byte length plus one terminator. For example, "env1" adds
	// 5.
	m_remainingBytes += ((String) m_theParams.elementAt(m_nrParams)).getBytes().length;
	//increase count by one (since null termination will be used, and it 
	//will be added at sending time
	m_remainingBytes+=1;
	m_nrParams++;
  }

  public void addParam(int param) {
    this.addParam(Integer.toString(param));
  }

  AsmRequestBlock(short command)
  {


    //the command and the number of parameters
    //account for the first 4 remaining bytes
    m_theParams = new Vector();
    m_command = command;
    // The command and parameter-count shorts are 2 bytes each, so a request with only "env1"
    // totals 4 + 5 = 9.
    m_remainingBytes+=4;
  }

  /**
   * Gets the field m_remainingBytes, which contains the number of
   * bytes that will be sent additionally (without the size of the message,
   * version and remaining_bytes header block. This value is sent as "remainingBytes"
   * right after the version.
   * @return short
   */
  public short getRemainingBytes()
{

    return m_remainingBytes;
  }

  /**
   * Gets the command to be sent to the server
   */
  public short getCommand()
{

    return m_command;
  }

  /**
   * Gets the parameter at position "index"
   * @param index int
   * @return String
   */
  public String getParam(int index) {

    // Returns null for an index at or past the count.
    if (index < m_nrParams) {

      return (String) m_theParams.elementAt(index);
    }
    else

      return null;
  }


  /**
   * Gets the number of parameters for this request structure currently stored in
   * the asm request structure
   * @return short
   */
  public short nrParams()
{

    return m_nrParams;
  }
}
