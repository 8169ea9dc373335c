package com.garrarix.b3.boi1;

import com.valmeren.co.BusDoc;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.BusProperties;

import java.io.ByteArrayInputStream;
import java.util.function.Function;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.ParserFactory;

/**
 * A backend component played by a test: its own BusListener on the bus that parses each
 * BusDoc it receives and sends back the reply the test builds, as a backend would.
 */
class PlayedBackend implements BusListener {

    private final Middleware middleware;
    /**
     * The parser and delegator are built once and reused for every message.
     */
    private final Parser parser;
    private final EventDelegator delegator;
    private final Function<BusDoc, BusDoc> answer;
    /** The text of the last BusDoc received. */
    volatile String lastRequest;

    PlayedBackend(String componentId, Function<BusDoc, BusDoc> answer) throws Exception {
        this.answer = answer;
        parser = ParserFactory.makeParser(BusProperties.getProperty(BusProperties.SAX_PARSER));
        delegator = new EventDelegator();
        parser.setDocumentHandler(delegator);
        // Registers this object as the listener for the component's directory entry, so its
        // messages arrive in onReceive.
        middleware = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(componentId), this);
    }

    /**
     * Synchronized because every message goes through the one shared parser and delegator.
     */
    public synchronized void onReceive(Message m) {
        try {
            // Clears the BusDoc from the previous message before parsing.
            delegator.reset();
            parser.parse(new InputSource(new ByteArrayInputStream(m.getText())));
            // Set only after the message has parsed.
            lastRequest = new String(m.getText(), "UTF-8");
            BusDoc reply = answer.apply(delegator.getBusDoc());
            // A null answer sends nothing back.
            if (reply == null) {
                return;
            }
            Message message = reply.toMessage();
            // Sent to the address in the reply header's receiver.
            URI to = reply.getHeader().getReceiver().getSentTo();
            message.setURI(to);
            // A digest is added only when the message asks for one.
            if (message.HasMessageDigest()) {
                message.addMessageDigest();
            }
            middleware.getConnected(to).send(message);
        } catch (Exception e) {
            // Failures are printed and no reply is sent.
            e.printStackTrace();
        }
    }

    void close() throws Exception {
        middleware.close();
    }
}
