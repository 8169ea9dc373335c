package com.valmeren.tools.properties;

import com.ms.wfc.ui.SwingDriver;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Checkbox state and the mask string are two views of one value; each direction is checked here.
 */
class LogCategoriesTest {
  @Test
  void maskAndCheckBoxesFollowEachOther() {
    LogCategories lc = new LogCategories();
    // Only FATAL_ERRORS and DIRECTORY are set by 0x80008, so every other box must read unchecked.
    lc.setLogCategories("0x80008");
    assertTrue(lc.logFATAL_ERRORS.getChecked() && lc.logDIRECTORY.getChecked());
    assertFalse(lc.logMESSAGES.getChecked() || lc.logSERVER.getChecked());
    // From the asserts: clearing FATAL_ERRORS drops 0x8 and setting SERVER adds 0x4000000, so
    // 0x80008 becomes 0x4080000.
    lc.logSERVER.setChecked(true);
    lc.logFATAL_ERRORS.setChecked(false);
    assertEquals("0x4080000", lc.getLogCategories());
    // Octal 017 is 15, which is written back in hex as 0xf.
    lc.setLogCategories("017"); // octal, as Log reads masks without 0x
    assertEquals("0xf", lc.getLogCategories());
  }

  @Test
  void helpTellsWhichFileAndTopicItWouldOpen() throws Exception {
    // Skips rather than fails when no display is available.
    SwingDriver.assumeDisplay();
    List<Window> before = Arrays.asList(Window.getWindows());
    LogCategories lc = new LogCategories();
    int[] result = { -1 };
    // showDialog blocks until the dialog closes, so it runs on its own thread while this one
    // drives the window.
    Thread t = new Thread(() -> result[0] = lc.showDialog());
    t.start();
    SwingDriver.window("Logging categories");
    SwingDriver.click(lc.Helpbutton);
    // The first box names the help file and topic.
    String topic = SwingDriver.answer("Help", "OK");
    assertTrue(topic.contains("OWAdapter.chm") && topic.contains("htm/AdapterConfiguration/LogCategories.htm"), topic);
    SwingDriver.answer("Help", "OK"); // then the contents
    for (int i = 0; i < 4; i++) { // again: whether a closed box is still the active window is a race
      SwingDriver.click(lc.Helpbutton);
      SwingDriver.answer("Help", "OK");
      SwingDriver.answer("Help", "OK");
    }
    SwingDriver.click(lc.cancelButton);
    t.join(10000);
    // Cancel makes showDialog return 2.
    assertEquals(2, result[0]);
    // no window of the dialog or its boxes stays displayable, which would keep the program running
    SwingDriver.waitFor("windows disposed", () -> Arrays.stream(Window.getWindows())
                        .noneMatch(w -> w.isDisplayable() && !before.contains(w)));
  }
}
