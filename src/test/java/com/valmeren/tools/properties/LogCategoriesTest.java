package com.valmeren.tools.properties;

import com.ms.wfc.ui.SwingDriver;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogCategoriesTest {
  @Test
  void maskAndCheckBoxesFollowEachOther() {
    LogCategories lc = new LogCategories();
    lc.setLogCategories("0x80008");
    assertTrue(lc.logFATAL_ERRORS.getChecked() && lc.logDIRECTORY.getChecked());
    assertFalse(lc.logMESSAGES.getChecked() || lc.logSERVER.getChecked());
    lc.logSERVER.setChecked(true);
    lc.logFATAL_ERRORS.setChecked(false);
    assertEquals("0x4080000", lc.getLogCategories());
    lc.setLogCategories("017"); // octal, as Log reads masks without 0x
    assertEquals("0xf", lc.getLogCategories());
  }

  @Test
  void helpTellsWhichFileAndTopicItWouldOpen() throws Exception {
    SwingDriver.assumeDisplay();
    LogCategories lc = new LogCategories();
    int[] result = { -1 };
    Thread t = new Thread(() -> result[0] = lc.showDialog());
    t.start();
    SwingDriver.window("Logging categories");
    SwingDriver.click(lc.Helpbutton);
    String topic = SwingDriver.answer("Help", "OK");
    assertTrue(topic.contains("OWAdapter.chm") && topic.contains("htm/AdapterConfiguration/LogCategories.htm"), topic);
    SwingDriver.answer("Help", "OK"); // then the contents
    SwingDriver.click(lc.cancelButton);
    t.join(10000);
    assertEquals(2, result[0]);
  }
}
