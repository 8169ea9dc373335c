package com.valmeren.parse;

import com.valmeren.co.BusDoc;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserFactory;

/**
 * Runs until closed: takes each message from the pool, checks its digest if it has one, parses its
 * text into a BusDoc and hands the result to the listener.
 */
public class ParserThread extends Thread {
    private static int threadInstance = 0;
    private MessagePool messagePool = null;
    private BusDocListener listener = null;
    private boolean tryToClose = false;
    private Parser saxEventGenerator = null;

    private EventDelegator saxEventHandler = null;

    /**
     * Instructs this parserthread to close itself. Note that the thread actually terminates only af all messages it was given are parsed.
     **/
    public synchronized void close() {
        // The flag alone does not end the loop. running() keeps it going until the pool also has
        // no more elements, so messages already queued are still parsed.
        tryToClose = true;
        interrupt();
    }

    /**
     * Constructs a new ParserThread, which will parse the contents of messages in the given message pool, and after parsing will call the methods of listener
     * 
     * @param listener
     *            A class implementing the BusDocListener interface, of which the methods will be called when Busdocuments are parsed successfully
     * @param messagePool
     *            the MessagePool of which the ParserThread has to parse the contents
     * @exception BusException
     *                When the ParserThread has not been constructed properly
     **/
    public ParserThread(BusDocListener listener, MessagePool messagePool) throws BusException {
        super();
        try {
            // The counter is shared by all instances, so names run ParserThread-0, ParserThread-1,
            // and so on.
            setName("ParserThread-" + threadInstance++);
            this.listener = listener;
            this.messagePool = messagePool;
            // Building the parser here makes a factory failure reach the caller as a BusException
            // instead of killing the thread later in run().
            resetParser();
        } catch (ClassNotFoundException e) {
            throw new BusException(e);
        } catch (IllegalAccessException e) {
            throw new BusException(e);
        } catch (InstantiationException e) {
            throw new BusException(e);
        }
    }

    /**
     * Creates a new parser and handler. This is called again after every failed parse, so nothing
     * left over from a broken message carries into the next one.
     */
    private void resetParser() throws InstantiationException, IllegalAccessException, ClassNotFoundException, BusException {
        saxEventGenerator = ParserFactory.makeParser();
        // Every external entity resolves to empty input, so entities or DTDs referenced by a
        // message are never fetched.
        saxEventGenerator.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        saxEventHandler = new EventDelegator();
        saxEventGenerator.setDocumentHandler(saxEventHandler);
    }

    /*
     * Parse the message body into a busdocument, and call the methods of the listeners for this parserthread with the parsed busdoc.
     */
    public void run() {
        try {
            // Set after a failed parse. The parser is rebuilt before the next message is taken.
            boolean resetParser = false;
            while (running()) {
                if (resetParser) {
                    try {
                        resetParser();
                        resetParser = false;
                    } catch (Exception e) {
                        Log.exception(e);
                        Log.message("Killing parser thread");
                        return;
                    }
                }

                Message nextMessage = messagePool.retrieve();

                // A null from the pool ends the thread at once, even when close() was never
                // called.
                if (nextMessage == null) {
                    return;
                }

                if (nextMessage.HasMessageDigest()) {
                    if ((Log.MASK & 0x1000) == 0x1000) {
                        Log.message("checking Message Digests ");
                    }

                    // A message whose digest does not match is dropped without parsing and without
                    // resetting the parser.
                    if (!nextMessage.CheckMessageDigest()) {
                        if ((Log.MASK & 0x1000) == 0x1000) {
                            Log.message("Wrong Message Digest, message ignored !!");
                        }
                        continue;
                    }
                }

                try {
                    // The handler is reused across messages, so it is reset before each parse.
                    saxEventHandler.reset();
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(nextMessage.getText());
                    InputSource inputSource = new InputSource(inputStream);
                    // parse into busdocuments, for each busdoc received, execute the onReceive method with it from the listener

                    saxEventGenerator.parse(inputSource);
                    BusDoc busDocument = saxEventHandler.getBusDoc();

                    // A parse that yields no BusDoc is not treated as an error. It is only logged.
                    if (busDocument != null) {
                        if ((Log.MASK & 0x10000) == 0x10000) {
                            Log.message("Received the busdoc " + busDocument.getHeader().getCorrelationId());
                            if ((Log.MASK & 0x20) == 0x20) {
                                try {
                                    if ((Log.MASK & 0x40) == 0x40) {
                                        Log.debugxmlmessage(busDocument);
                                    } else {
                                        Log.nicexmlmessage(busDocument);
                                    }
                                } catch (OutOfMemoryError e) {
                                    Log.message("Too much data to be logged");
                                }
                            } else {
                                Log.message("Received a busdoc with the following header");
                                Log.nicexmlmessage(busDocument.getHeader());
                            }
                        }
                        // With no listener, a parsed BusDoc is logged at most and then discarded.
                        if (listener != null) {
                            listener.onReceive(busDocument);
                        } else {
                            if ((Log.MASK & 0x800000) == 0x800000) {
                                Log.message("Parsed a BusDoc, but no listener is registered for it");
                            }
                        }
                    } else {
                        if ((Log.MASK & 0x800000) == 0x800000) {
                            Log.message("Parsed a message that did not contain busdoc");
                        }
                    }
                } catch (SAXException e) {
                    if ((Log.MASK & 0x800000) == 0x800000) {
                        if (nextMessage != null) {
                            Log.message("Found exception in source: " + nextMessage);
                        }
                        Log.exception(e);
                    }
                    resetParser = true;
                } catch (IOException e) {
                    if ((Log.MASK & 0x800000) == 0x800000) {
                        if (nextMessage != null) {
                            Log.message("Found exception in source: " + nextMessage);
                        }
                        Log.exception(e);
                    }
                    resetParser = true;
                } catch (Exception e) {
                    if ((Log.MASK & 0x800000) == 0x800000) {
                        if (nextMessage != null) {
                            Log.message("Found exception in source: " + nextMessage);
                        }
                        Log.exception(e);
                    }
                    resetParser = true;
                }
            }

        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    // decides whether ot not to continue running. It the parserthread runs out of messages while it is priorly instructed to close
    
    private synchronized boolean running() {
        // Returns false only when close() has been requested and the pool is empty.
        return !(tryToClose && !messagePool.hasMoreElements());
    }
}
