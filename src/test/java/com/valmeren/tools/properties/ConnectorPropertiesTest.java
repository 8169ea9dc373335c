package com.valmeren.tools.properties;

import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.valmeren.services.runtime.BusProperties;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectorPropertiesTest {
  /**
   * A double click picks the row directly. After a single click the Select button confirms it.
   */
  private static void select(String component, int clicks) {
    Container w = (Container)SwingDriver.window("BusComponent Selector");
    SwingDriver.clickRow(SwingDriver.find(w, JTable.class, t -> true), component, clicks);
    if (clicks == 1) SwingDriver.click(w, "Select");
  }

  /** a home directory holding only a copy of the shipped bus.properties; com.ms.windir is unset here, as on any Linux */
  private static File homeWithTheShippedSettings() throws Exception {
    File home = new File("target/connector-home").getAbsoluteFile();
    File generic = new File(home, "bus.properties");
    home.mkdirs();
    Files.copy(new File("bus.properties").toPath(), generic.toPath(), StandardCopyOption.REPLACE_EXISTING);
    // A user-specific file left by an earlier run is removed, so only the generic copy is present.
    new File(home, System.getProperty("user.name") + "_bus.properties").delete();
    // Restored afterwards from the snapshot taken in each test.
    System.setProperty("user.home", home.getPath());
    return generic;
  }

  @Test
  void okOnTheShippedSettingsWritesWhatTheProgramsReadFromThem() throws Exception {
    SwingDriver.assumeDisplay();
    Properties saved = (Properties)System.getProperties().clone();
    File generic = homeWithTheShippedSettings();
    try {
      // Copied before OK rewrites the file, so the comparison is against the shipped values.
      Properties shipped = (Properties)new BusProperties.StandardPropertiesLoader("bus.properties").getProperties().clone();
      ConnectorProperties cp = new ConnectorProperties();
      Thread main = new Thread(() -> Application.run(cp));
      main.start();
      SwingDriver.click((Container)SwingDriver.window("Adapter Configuration"), "OK");
      main.join(10000);
      assertFalse(main.isAlive());
      Properties written = new Properties();
      try (java.io.InputStream in = new java.io.FileInputStream(generic)) {
        written.load(in);
      }
      Properties read = new BusProperties.StandardPropertiesLoader("bus.properties").getProperties();
      for (String key : written.stringPropertyNames()) {
        // A key the shipped file lacks must read back as an empty string.
        if (!key.startsWith("[")) assertEquals(shipped.getProperty(key, ""), read.getProperty(key), key); // "[General settings]"
      }
    } finally {
      System.getProperties().clear();
      System.getProperties().putAll(saved);
    }
  }

  @Test
  void editsEveryTabAndBusPropertiesReadsTheWrittenFile() throws Exception {
    SwingDriver.assumeDisplay();
    Properties saved = (Properties)System.getProperties().clone();
    File generic = homeWithTheShippedSettings();
    try {
      ConnectorProperties cp = new ConnectorProperties();
      assertEquals(generic.getPath(), cp.EditbusPropertyFile.getText());
      Thread main = new Thread(() -> Application.run(cp));
      main.start();
      Container w = (Container)SwingDriver.window("Adapter Configuration");
      SwingDriver.onEdt(() -> {
        cp.EditIterator.setText("50");
        cp.EditTimeout.setText("30000");
        cp.EditDirectoryRoot.setText("o=example");
        cp.radiobuttonNetworkBidisocket.setChecked(true);
        cp.EditMaxReaders.setText("4");
        cp.EditNoParserThreads.setText("2");
        cp.radiobuttonLoggingSpecify.setChecked(true);
      });
      // The edits above must enable Apply.
      assertTrue(cp.ButtonApply.getEnabled());

      SwingDriver.click(cp.ButtonBrowseComponentClient);
      select("cn=client, o=example", 2);
      SwingDriver.waitFor("client", () -> cp.EditComponent.getText().equals("cn=client, o=example"));
      SwingDriver.click(cp.ButtonBrowseComponentDefaultBackend);
      select("cn=server, o=example", 1);
      // A component with activation chosen as default backend raises a warning, and it is still
      // taken.
      assertTrue(SwingDriver.answer("BusComponent Warning", "OK").startsWith("This is a BusComponent with activation."));
      assertEquals("cn=server, o=example", cp.EditBackend.getText());

      SwingDriver.click(cp.buttonSpecifySome);
      Container lc = (Container)SwingDriver.window("Logging categories");
      SwingDriver.click(lc, "Errors");
      SwingDriver.click(lc, "Directory");
      SwingDriver.click(lc, "Select");
      // Choosing Errors and Directory gives the mask "0x80008".
      SwingDriver.waitFor("log mask", () -> cp.EditLogMask.getText().equals("0x80008"));

      SwingDriver.click(w, "OK");
      main.join(10000);
      assertFalse(main.isAlive());

      // Read through the program's own loader, the same way the programs read their settings.
      Properties read = new BusProperties.StandardPropertiesLoader("bus.properties").getProperties();
      assertEquals("50", read.getProperty("bus.bdf.iterator.size"));
      assertEquals("30000", read.getProperty("bus.bdf.manager.timeout"));
      assertEquals("cn=client, o=example", read.getProperty("bus.component"));
      assertEquals("cn=server, o=example", read.getProperty("bus.default.backend"));
      assertEquals("bidisocket", read.getProperty("bus.default.protocol"));
      assertEquals("0x80008", read.getProperty("bus.log.mask"));
      assertEquals("4", read.getProperty("bus.connection.max.readers"));

      // a change left unsaved is asked about on Cancel
      ConnectorProperties again = new ConnectorProperties();
      Thread second = new Thread(() -> Application.run(again));
      second.start();
      Container w2 = (Container)SwingDriver.window("Adapter Configuration");
      SwingDriver.onEdt(() -> again.EditIterator.setText("60"));
      SwingDriver.click(w2, "Cancel");
      // The save prompt names the generic bus.properties.
      assertTrue(SwingDriver.answer("Save", "No").contains("generic bus.properties"));
      second.join(10000);
      assertFalse(second.isAlive());
      // Answering No keeps the file from the first run: the iterator size is still 50, with "\r\n"
      // line ends.
      assertTrue(new String(Files.readAllBytes(generic.toPath())).contains("bus.bdf.iterator.size=50\r\n"));
    } finally {
      System.getProperties().clear();
      System.getProperties().putAll(saved);
    }
  }
}
