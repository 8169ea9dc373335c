package com.valmeren.test.busdocsendtool;

import com.ms.wfc.ui.SwingDriver;

import java.awt.Container;
import java.io.File;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DirectoryPickerTest {
  /**
   * Shows the dialog, presses Refresh and then the named button, and returns what showDialog
   * returned, or -1 if it has not returned within ten seconds.
   */
  private int pick(DirectoryPicker dp, String button) throws Exception {
    int[] result = { -1 };
    // showDialog waits for a button, so it runs on its own thread while this one finds and clicks
    // the window.
    Thread main = new Thread(() -> result[0] = dp.showDialog());
    main.start();
    Container w = (Container)SwingDriver.window("Select Directory");
    SwingDriver.click(w, "Refresh");
    SwingDriver.click(w, button);
    main.join(10000);
    return result[0];
  }

  @Test
  void picksTheGivenDirectoryAfterARefreshAndCancels() throws Exception {
    SwingDriver.assumeDisplay();
    File scratch = new File("target/bds-picker-scratch/one/two").getAbsoluteFile();
    assertTrue(scratch.isDirectory() || scratch.mkdirs());
    DirectoryPicker dp = new DirectoryPicker();
    dp.setDirectory(scratch.getParent());
    assertEquals("one", dp.directoryTree.getSelectedNode().getText());
    assertEquals(1, pick(dp, "OK"));
    assertEquals(scratch.getParent(), dp.getDirectory());
    assertTrue(scratch.isDirectory()); // Refresh's removeAll() deletes no directory
    assertEquals(2, pick(dp, "Cancel"));
  }
}
