package com.valmeren.tools.info;

import com.ms.wfc.app.SystemInformation;
import com.ms.wfc.ui.SwingDriver;

import java.awt.Container;
import java.awt.Window;
import javax.swing.JTextArea;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class B3InfoTest {
  @Test
  void showsTheInstallationTestsTheDirectoryAndCollectsTheDetails() throws Exception {
    SwingDriver.assumeDisplay();
    // The form is built on the dialog thread and handed back through the array. It is set by the
    // time its window is found.
    B3Info[] form = new B3Info[1];
    Thread main = new Thread(() -> {
      form[0] = new B3Info();
      form[0].showDialog();
    });
    main.start();
    Container w = (Container)SwingDriver.window("Adapter Support Information");
    B3Info f = form[0];
    assertEquals("2.3", f.editVersion.getText());
    assertEquals("1", f.editPatchLevel.getText());
    // Reported as not installed in this setup.
    assertEquals("- Not installed -", f.editVersion_studio.getText()); // another product
    assertEquals(SystemInformation.getComputerName(), f.editMachineName.getText());
    assertEquals(System.getProperty("user.name"), f.editUserName.getText());
    // The directory and log file come from the settings this test runs with.
    assertEquals("directory.xml", f.editDirectory.getText());
    assertEquals("target/bus.log", f.editLogFile.getText());

    SwingDriver.click(w, "Test Directory");
    assertTrue(SwingDriver.answer("Directory Test", "OK").startsWith("Test succeeded"));

    SwingDriver.click(w, "Collect Information");
    Window v = SwingDriver.window("Detailed Adapter Information");
    String details = SwingDriver.find(v, JTextArea.class, a -> true).getText();
    assertTrue(details.contains("Version          : 2.3"), details);
    assertTrue(details.contains("User name   : " + System.getProperty("user.name") + "\n"), details);
    // The details use "\n" line ends only.
    assertFalse(details.contains("\r"));
    SwingDriver.click(v, "Close");
    // Wait until the details window is hidden before Exit is clicked.
    SwingDriver.waitFor("details closed", () -> !v.isShowing());

    SwingDriver.click(w, "Exit");
    main.join(10000);
    assertFalse(main.isAlive());
  }
}
