// Stand-in for Visual J++'s com.ms.wfc.ui.MessageBox (WFC): a modal JOptionPane. Buttons from style & 0xF
// (0 OK, 1 OK/Cancel, 3 Yes/No/Cancel, 4 Yes/No), icon from style & 0xF0 (16 error, 32 question, 48 warning,
// 64 information), default button from style & 0xF00 (256 second, 512 third). Answers 1 OK, 2 Cancel, 6 Yes,
// 7 No; closing the box answers Cancel, or No when there is no Cancel.
package com.ms.wfc.ui;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import javax.swing.JOptionPane;

public class MessageBox {
  private MessageBox() {
  }

  public static int show(String text) {
    return show(text, "", 0);
  }

  public static int show(String text, String caption) {
    return show(text, caption, 0);
  }

  public static int show(final String text, final String caption, final int style) {
    final int[] result = new int[1];
    Runnable r = new Runnable() {
      public void run() {
        result[0] = ask(text, caption, style);
      }
    };
    if (EventQueue.isDispatchThread()) {
      r.run();
    } else {
      try {
        EventQueue.invokeAndWait(r);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return result[0];
  }

  private static int ask(String text, String caption, int style) {
    String[] labels;
    int[] values;
    switch (style & 0xF) {
      case 1: labels = new String[] { "OK", "Cancel" }; values = new int[] { 1, 2 }; break;
      case 3: labels = new String[] { "Yes", "No", "Cancel" }; values = new int[] { 6, 7, 2 }; break;
      case 4: labels = new String[] { "Yes", "No" }; values = new int[] { 6, 7 }; break;
      // Styles 2 (Abort/Retry/Ignore) and 5 (Retry/Cancel) get a lone OK here, unlike Windows,
      // which shows those buttons.
      default: labels = new String[] { "OK" }; values = new int[] { 1 };
    }
    int icon;
    switch (style & 0xF0) {
      case 16: icon = JOptionPane.ERROR_MESSAGE; break;
      case 32: icon = JOptionPane.QUESTION_MESSAGE; break;
      case 48: icon = JOptionPane.WARNING_MESSAGE; break;
      case 64: icon = JOptionPane.INFORMATION_MESSAGE; break;
      default: icon = JOptionPane.PLAIN_MESSAGE;
    }
    int def = Math.min((style & 0xF00) >> 8, labels.length - 1);
    Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    if (owner != null && !owner.isShowing()) owner = null; // just closed: owning it would make it displayable again
    int i = JOptionPane.showOptionDialog(owner,
                                         text, caption == null ? "" : caption, JOptionPane.DEFAULT_OPTION, icon, null,
                                         labels, labels[def]);
    if (i >= 0) return values[i];
    int closed = values[values.length - 1];
    return values.length == 2 && closed == 7 ? 7 : values.length == 1 ? 1 : 2;
  }
}
