package com.valmeren.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Message;
import com.valmeren.services.runtime.BusProperties;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ParserThreadTest {

    @Test
    void receivedMessagesReachTheListenerAndABadDigestIsSkipped() throws Exception {
        BusProperties.getProperties();
        BusDocFactory f = new BusDocFactoryImpl();
        LinkedBlockingQueue<BusDoc> parsed = new LinkedBlockingQueue<>();
        MessagePool pool = new MessagePool();
        ParserThread parser = new ParserThread(parsed::add, pool);
        parser.start();

        BusDoc first = f.createBusDoc();
        Message tampered = first.toMessage();
        tampered.addMessageDigest();
        tampered.getText()[tampered.getText().length - 3] = (byte) 'X';
        pool.onReceive(tampered);
        pool.onReceive(new Message("<?xml version=\"1.0\"?><busdoc><header><sender><component>cn=a</component>".getBytes()));
        BusDoc second = f.createBusDoc();
        Message good = second.toMessage();
        good.addMessageDigest();
        pool.onReceive(good);
        BusDoc third = f.createBusDoc();
        Message next = third.toMessage();
        next.addMessageDigest();
        pool.onReceive(next);

        assertEquals(second.getHeader().getCorrelationId(), parsed.poll(10, TimeUnit.SECONDS).getHeader().getCorrelationId());
        assertEquals(third.getHeader().getCorrelationId(), parsed.poll(10, TimeUnit.SECONDS).getHeader().getCorrelationId());
        parser.close();
        parser.join(10000);
        assertNull(parsed.poll());
    }
}
