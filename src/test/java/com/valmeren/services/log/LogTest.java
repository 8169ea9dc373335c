package com.valmeren.services.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.xml.dom.ElementImpl;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

    @Test
    void writesMessagesExceptionsAndXmlToTheLogFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("bus.log");
        ElementImpl xml = new ElementImpl("header");
        xml.appendChild(new ElementImpl("sender"));
        try {
            Log.setLogFileName(file.toString());
            Log.message("hello log");
            Log.exception(new IllegalStateException("broken"));
            Log.xmlmessage(xml);
            Log.nicexmlmessage(xml);
        } finally {
            Log.readProperties();
        }
        String text = Files.readString(file);
        assertTrue(text.contains("): hello log"), text);
        assertTrue(text.contains("java.lang.IllegalStateException: broken"), text);
        assertTrue(text.contains("at com.valmeren.services.log.LogTest"), text);
        assertTrue(text.contains("<header><sender/></header>"), text);
        assertTrue(text.contains("<header>" + System.lineSeparator() + "    <sender/>"), text);
    }
}
