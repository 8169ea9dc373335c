package com.valmeren.tools.info;

import com.ms.wfc.ui.SwingDriver;

import java.awt.Window;
import java.awt.event.WindowEvent;
import javax.swing.JTextArea;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VersionInfoTest {
  @Test
  void showsTheFullInstallationTextUntilClosed() throws Exception {
    SwingDriver.assumeDisplay();
    Thread main = new Thread(() -> VersionInfo.main(new String[0]));
    main.start();
    Window w = SwingDriver.window("Detailed Adapter Information");
    String text = SwingDriver.find(w, JTextArea.class, a -> true).getText();
    // The text opens with the platform-independent section.
    assertTrue(text.startsWith("Platform independent information\n"), text);
    assertFalse(text.contains("Example OpenWorld XML Connector")); // not installed
    assertTrue(text.contains("bus.services.directory.ServerURL=directory.xml\n"));
    assertTrue(text.contains("System name : "));
    // Closing through the window itself, with no button, must still end main.
    SwingDriver.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    main.join(10000);
    assertFalse(main.isAlive());
  }
}
