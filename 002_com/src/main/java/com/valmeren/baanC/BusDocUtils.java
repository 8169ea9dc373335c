package com.valmeren.baanC;

import com.valmeren.connection.Message;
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
 * Holds one shared parser and handler for all callers, which is why getMessageID is synchronized.
 */
public class BusDocUtils
{		
	/**
	 * The parser that reads the incoming message text
	 */
	private static Parser mSaxEventGenerator = null;
	
	/**
	 * Used as the DocumentHandler on our behalf
	 */
	private static SAXEventHandler mSaxEventHandler = null;
	
	private static ParserFactory mSaxManager = null;
	/**
	 * Starts true so the first call builds the parser. Any failed parse sets it again, so the next
	 * call starts with a fresh parser and handler.
	 */
	private static boolean mReset = true;
	
	/**
	 * Returns the id carried by MessageIdFound, or an empty string when the parse ends without one
	 * or fails.
	 */
	public static synchronized String getMessageID(Message message)
	{
		try
		{
			//If we don't have a parsing environment, set one up
			if(mReset)
				resetParser();

			//Time to feed the SAX parser!
			ByteArrayInputStream bytes = new ByteArrayInputStream(message.getText());
			InputSource source = new InputSource(bytes);
			// A normal return means the document held no message id. The parser is then kept for
			// the next call because mReset stays false.
			mSaxEventGenerator.parse(source);
		}
		catch(MessageIdFound ex)
		{
			//The handler breaks out of the parse as soon as it has found the message id
			return ex.getMessageId();
		}
		catch(SAXException ex)
		{
			//SAXException caught
			if((Log.MASK & 0x100) == 0x100)
			{
				Log.message("Failed to parse xml upon parsing message");
				Log.exception(ex);
			}
			
			//Make sure we reset before leaving
			mReset = true;
		}
		catch(IOException ex)
		{
			//IOException caught
			if((Log.MASK & 0x100) == 0x100)
			{
				Log.message("Failed on I/O upon parsing message");
				Log.exception(ex);
			}
			
			//Make sure we reset before leaving
			mReset = true;
		}
		catch(Exception ex)
		{
			// This also catches the instantiation errors thrown by resetParser, so a parser that
			// could not be built is retried on the next call.
			if((Log.MASK & 0x100) == 0x100)
			{
				Log.message("Failed to do something with message");
				Log.exception(ex);
			}
			
			//Make sure we reset before leaving
			mReset = true;
		}
		
		//Return an empty string if there was no message id set
		return "";
	}
	
	/**
	 * Creates the SAX parser
	 */
	private static void resetParser() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		//Create the object that will actually be doing the parsing
		mSaxEventGenerator = ParserFactory.makeParser();
		
		//Create a document handler under the SAX API
		mSaxEventHandler = new SAXEventHandler();
		
		//Set the document handler for the SAX parser so that we get notified about
		//everything that happens while it's parsing.
		mSaxEventGenerator.setDocumentHandler(mSaxEventHandler);
		
		//Resolve external entities to nothing so incoming messages cannot pull in outside content
		mSaxEventGenerator.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String publicId, String systemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		
		// Cleared only after every step succeeded, so a failure partway leaves mReset true.
		mReset = false;
	}
}
