package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.app.Application;

import java.awt.Window;
import java.awt.event.WindowEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FormTest {
  /** A form like the licence dialog: its button's DialogResult is 1, its click handler may set another. */
  static class Dialog extends Form {
    Button proceed = new Button();
    boolean refuse = true;
    boolean cancelClosing;
    int disposed;

    Dialog(String title) {
      proceed.setText("&Proceed");
      proceed.setDialogResult(1);
      proceed.addOnClick(new EventHandler(this, "proceed_click"));
      setText(title);
      addOnClosing(new CancelEventHandler(this, "closing"));
      setNewControls(new Control[] { proceed });
    }

    private void proceed_click(Object sender, Event e) {
      if (refuse) setDialogResult(3);
    }

    private void closing(Object sender, CancelEvent e) {
      e.cancel = cancelClosing;
    }

    public void dispose() {
      disposed++;
      super.dispose();
    }
  }

  private static int showAndClick(Dialog d, String button) throws Exception {
    int[] result = { -1 };
    Thread t = new Thread(() -> result[0] = d.showDialog());
    t.start();
    Window w = SwingDriver.window(d.getText());
    if (button != null) {
      SwingDriver.click(w, button);
    } else {
      SwingDriver.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }
    t.join(10000);
    return result[0];
  }

  @Test
  void theButtonsDialogResultComesBeforeItsClickHandlers() throws Exception {
    SwingDriver.assumeDisplay();
    Dialog d = new Dialog("order");
    assertEquals(3, showAndClick(d, "Proceed"));
    d.refuse = false;
    assertEquals(1, showAndClick(d, "Proceed"));
    assertEquals(2, showAndClick(d, null)); // close box
  }

  @Test
  void aCancelledClosingKeepsTheFormThenClosingDisposesItOnce() throws Exception {
    SwingDriver.assumeDisplay();
    Dialog d = new Dialog("closing");
    d.cancelClosing = true;
    Thread t = new Thread(() -> Application.run(d));
    t.start();
    Window w = SwingDriver.window("closing");
    SwingDriver.onEdt(() -> d.close());
    assertTrue(w.isShowing() && t.isAlive());
    assertEquals(0, d.disposed);
    d.cancelClosing = false;
    SwingDriver.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    t.join(10000);
    assertFalse(t.isAlive() || w.isShowing());
    assertEquals(1, d.disposed);
  }
}
