/*
 * Routes server replies back over the socket that a component's messages arrived on, holding one
 * writer per component name in a table shared with the readers. Names are found by scanning raw
 * message bytes for a sender or receiver element and the component element inside it. register
 * adds a writer keyed by the sender if none exists, getMessageWriter finds one by the receiver,
 * and the close methods remove writers; each of these locks the table.
 */
package com.valmeren.connection.bidisockets;

import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

class MessageWriter
{
  private static int s_noSent = 0;
  
  private Socket m_socket = null;
  private DataOutputStream m_dos = null;
  private IConnection m_connection = null;
  private Hashtable m_writers = null;
  private String m_component = null;
  
  /**
   * Finds the writer for the receiver component; a missing tag or an unregistered component throws
   * BusException, so the result is never null.
   */
  static MessageWriter getMessageWriter(Message msg, Hashtable writers) 
  throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.getMessageWriter");
    }
    String destinationComponent = getReceiverComponent(msg);
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("Find writer for component " + destinationComponent);
    }
    MessageWriter writer = null;
    synchronized(writers)
    {
      writer = (MessageWriter)writers.get(destinationComponent);
    }
    if(writer == null)
    {
      throw new BusException("No writer for component " + destinationComponent);
    }
    return writer;
  }
  
  /**
   * Closes socket and stream and removes this writer's entry; an IOException on close is logged
   * and removal still happens.
   */
  synchronized void close()
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.close");
    }
    try
    {
      m_socket.close();
      m_dos.close();
    }
    catch (IOException ex)
    {
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(ex);
      }
    }
    synchronized(m_writers)
    {
      m_writers.remove(m_component);
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.message("No of writers: " + m_writers.size());
      }
    }
    Thread.currentThread().yield();
  }

  static void close(Socket socket, Hashtable writers)
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.close");
    }
    synchronized(writers)
    {
      // Iterates a clone because each writer.close removes its own entry from the table; the
      // monitor is reentrant, so those nested locks on the same table do not deadlock. Writers are
      // matched by socket reference.
      Enumeration writerz = ((Hashtable)writers.clone()).elements();
      MessageWriter writer = null;
      while(writerz.hasMoreElements())
      {
        writer = (MessageWriter)writerz.nextElement();
        if(writer.m_socket == socket)
        {
          writer.close();
        }
        writer = null;
      }
      if(writer != null)
      {
        writer.close();
      }
    }
  }
  
  private static String getSenderComponent(Message message) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.getSenderComponent");
    }
    return getComponent(message, "sender");
  }
  
  /**
   * Returns the bytes between the first opening tag and the first closing tag after it, matched as
   * bytes in the platform charset; e.g. tag b in <a><b>x</b></a> gives x. A missing tag throws
   * BusException.
   */
  private static byte[] getElement(byte[] b, String tag) throws BusException
  {
    tag.getBytes();
    String header = "<" + tag + ">";
    String trailer = "</" + tag + ">";
    byte[] headerBytes = new String(header).getBytes();
    byte[] trailerBytes = new String(trailer).getBytes();
    
    int begin = indexOf(b, headerBytes);
    if(begin < 0)
    {
      throw new BusException("Tag not found: " + header);
    }
    begin += headerBytes.length;
    int end = indexOf(b, trailerBytes, begin);
    if(end < 0)
    {
      throw new BusException("Tag not found: " + trailer);
    }
    return substring(b, begin, end);
  }

  /**
   * Copies source from sourceBegin up to, not including, sourceEnd; a negative span gives an empty
   * array, as does a span past the end.
   */
  private static byte[] substring(byte[] source, int sourceBegin, int sourceEnd)
  {
    byte[] tempByte = null;
    int count = sourceEnd - sourceBegin;

    if (count < 0) count = 0;
    if (sourceBegin + count > source.length) return new byte[0];

    tempByte = new byte[count];
    for (int i = 0; i < count; i++)
    {
      tempByte[i] = source[sourceBegin + i];
    }
    return tempByte;
  }

  private static int indexOf(byte[] source, byte[] b)
  {
    return indexOf(source, b, 0);
  }

  private static int indexOf(byte[] source, byte[] b, int startpos)
  {
    // The bound source.length - b.length keeps equals inside the array; with no match, or with b
    // longer than the rest, it returns -1.
    for (int i = startpos; i <= source.length-b.length; i++)
    {
      if (equals(source, i, b)) return i;
    }
    return -1;
  }

  private static boolean equals(byte[] source, int pos, byte[] b)
  {
    for (int i = 0; i < b.length; i++)
    {
      if (source[pos + i] != b[i]) return false;
    }

    return true;
  }  
  
  /**
   * Only register creates writers; the constructor itself puts the new writer into the table under
   * its component name.
   */
  private MessageWriter(
    String component,
    Socket socket, 
    IConnection connection, 
    Hashtable writers) 
      throws BusException
      {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("MessageWriter");
      Log.message("Component is: " + component);
    }
    try
    {
      m_dos = new DataOutputStream(
      new BufferedOutputStream(
      socket.getOutputStream(),
      Connection.BUFFER_SIZE));
    }
    catch (IOException ex)
    {
      throw new BusException(ex);
    }

    m_component = component;
    m_socket = socket;
    m_connection = connection;
    m_writers = writers;
    
    synchronized(m_writers)
    {
      m_writers.put(component, this);
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.message("No of writers: " + m_writers.size());
      }
    }
   }      
  
  private static String getComponent(Message message, String tag) throws BusException
  {
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("MessageWriter.getComponent");
      Log.message("tag: " + tag);
    }
    // Two nested lookups: first the sender or receiver element, then its component element; e.g.
    // <sender><component>A</component></sender> gives A, decoded with the platform charset.
    byte[] b = message.getText();
    byte[] componentElement = getElement(b, tag);
    b = getElement(componentElement, "component");
    String component = new String(b);
    if((Log.MASK & 0x1000) == 0x1000)
    {
      Log.message("Component name is: " + component);
    }
    return component;
  }

  static void register(Message message, Socket socket, IConnection connection, Hashtable writers) 
    throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.register");
    }
    
    String component = getSenderComponent(message);
    synchronized(writers)
    {
      // Check and insert share one lock, so readers registering the same sender at once create
      // only one writer; an existing writer, even on another socket, is kept.
      MessageWriter writer = (MessageWriter)writers.get(component);
      if(writer == null)
      {
        if((Log.MASK & 0x1000) == 0x1000)
        {
          Log.message("Register writer for component: " + component);
        }
        new MessageWriter(component, socket, connection, writers);
      }
    }
  }

  private static String getReceiverComponent(Message message) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.getReceiverComponent");
    }
    return getComponent(message, "receiver");
  }

  void send(Message message) throws BusException
  {
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("MessageWriter.send");
    }
    
    try
    {
      // MessageProtocol.write flushes, so the frame has left the buffer when this returns;
      // s_noSent counts only while its log flag is set.
      MessageProtocol.write(m_dos, message);
    }
    catch (IOException ex)
    {
      BusException cp = new BusException(ex);
      if((Log.MASK & 0x1000) == 0x1000)
      {
        Log.exception(cp);
      }
      throw cp;
    }
    if((Log.MASK & 0x8000000) == 0x8000000)
    {
      Log.message("No of messages sent: " + (++s_noSent));
    }
  }
}
