package com.garrarix.b3tools.info;

import com.ms.wfc.ui.SwingDriver;

import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InstallationTest {
  /**
   * Output is not trimmed here, so expected strings carry their trailing newlines.
   */
  private static String run(String option) {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      Installation.main(new String[] { option });
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  @Test
  void listsDescribesAndHelps() {
    assertEquals("Example OpenWorld Adapter 2.3.1\n\n", run("l")); // Studio and XML Connector: not installed
    String v = run("v");
    assertTrue(v.contains("Build nr         : 3_5.84"), v);
    assertTrue(v.contains("bus.log.file=target/bus.log\n"), v);
    assertTrue(run("h").startsWith("Syntax: com.garrarix.b3tools.info.Installation  [g|h|l|v]"));
  }

  @Test
  void graphicalOptionOpensB3Info() throws Exception {
    // Without a display this test is skipped rather than failed.
    SwingDriver.assumeDisplay();
    // main runs on its own thread because it returns only once the window closes. Clicking Exit
    // must end it within the 10 second join.
    Thread main = new Thread(() -> Installation.main(new String[] { "g" }));
    main.start();
    SwingDriver.click((Container)SwingDriver.window("Adapter Support Information"), "Exit");
    main.join(10000);
    assertFalse(main.isAlive());
  }
}
