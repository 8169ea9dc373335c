package com.valmeren.services.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BusPropertiesTest {

    @Test
    void readsTheShippedBusProperties() {
        assertEquals("com.valmeren.services.directory.file.FileDirectory",
                BusProperties.getProperty(BusProperties.DIRECTORY_SERVICE));
        assertEquals("directory.xml", BusProperties.getProperty(BusProperties.DIRECTORY_SERVER));
        // a built-in default, also put into the system properties for the SAX ParserFactory
        assertEquals("com.jclark.xml.sax.Driver", System.getProperty(BusProperties.SAX_PARSER));
        assertEquals(7, BusProperties.getInteger("bus.no.such.setting", 7).intValue());
    }

    @Test
    void prefersTheUsersOwnFileInTheHomeDirectory(@TempDir Path home) throws Exception {
        String user = System.getProperty("user.name");
        // a loader loads its defaults and file into the system properties: put them back afterwards
        BusProperties.getProperties();
        Properties saved = (Properties) System.getProperties().clone();
        Files.writeString(home.resolve(user + "_bustest.properties"), "bus.test.user.setting=mine\n");
        Files.writeString(home.resolve("bustest.properties"), "bus.test.user.setting=everyone\n");
        try {
            System.setProperty("user.home", home.toString());
            BusProperties.PropertiesLoader loader = new BusProperties.StandardPropertiesLoader("bustest.properties");
            assertEquals("mine", loader.getProperty("bus.test.user.setting"));
        } finally {
            System.getProperties().clear();
            System.getProperties().putAll(saved);
        }
    }
}
