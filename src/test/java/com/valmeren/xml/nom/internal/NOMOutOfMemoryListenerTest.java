package com.valmeren.xml.nom.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;

class NOMOutOfMemoryListenerTest
{
    @Test
    void runsListenersWhenNomMemoryPassesTheThreshold() throws Exception
    {
        // BusProperties falls back on the system properties: 1 MB of NOM memory, checked every second
        System.setProperty("bus.xml.vm.maxsize", "1");
        // These properties must be set before the listener is added below.
        System.setProperty("com.valmeren.xml.nom.timer.delay", "1");
        CountDownLatch ran = new CountDownLatch(1);
        NOMOutOfMemoryListener.addNOMOutOfMemoryEventListener(ran::countDown);

        Document doc = new Document();
        // 2 MB of text exceeds the 1 MB threshold.
        int big = doc.createTextElement("big", "x".repeat(2 * 1024 * 1024));
        assertTrue(Document.getTotalVirtualMemory() > 2 * 1024 * 1024);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Frees the text so the memory does not stay above the threshold for later tests.
        Node.delete(big);
    }
}
