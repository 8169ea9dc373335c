package com.valmeren.connection.inproc;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.NotHandledException;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

/**
 * MessageReader designed for Inproc connection type ... There is one reader per
 * inproc connection
 */
class MessageReader extends Thread
{
    private static int threadInstance = 0;

    /**
     * The hook called by the bus to the components we want to change the Bus.
     */
    private BusListener listener;

    /**
     * The local message slot this reader takes its messages from.
     */
    private Connection.LocalMessage m_LocalMessage = null;

    private int m_InProcPort;

    void close()
    {
        this.interrupt();
    }


    MessageReader( BusListener listener,Connection.LocalMessage LocalMessage, int inprocPort) throws BusException
    {
        super("MessageReaderThread(Inproc:" + inprocPort + ")-" + (threadInstance++));
        this.listener = listener;
        m_LocalMessage = LocalMessage;
        m_InProcPort = inprocPort;
    }


    /*
     * When a listener is added onto an existing Inprocconnection the listener
     * info can be set dynamically
     */
    public void SetListener( BusListener listener)
    {
        this.listener = listener;
    }

    

    /**
     * The actual work the thread for the reader does.
     */
    public void run()
    {
        try
        {
            while (true)
            {
                Message message_ref = m_LocalMessage.getMessage();
                if (message_ref == null)
                    break; // closed

                if ((Log.MASK & 0x1000) == 0x1000)
                {
                    Log.message("Received a message of size " + message_ref.getText().length
                                    + " on Inproc port: '" + m_InProcPort + "'");
                    if ((Log.MASK & 0x20) == 0x20)
                    {
                        Log.message( message_ref.toString());
                    }
                }


                // if there is a listener use it
                if (listener != null)
                {
                    try { listener.onReceive(message_ref);
                    } catch (NotHandledException e)
                    {
                        if ((Log.MASK & 0x1000) == 0x1000)
                            Log.message("Listener did " + "not handle message. Ignoring it. Exception: " + e);
                    }
                }
            }
        }
        catch (ThreadDeath d)
        {
            throw d;
        }
        catch (Throwable t)
        {

            Log.exception(t);

        }
    }
}
