// Stand-in for Visual J++'s com.ms.wfc.ui.Form (WFC). The client area is a panel from construction on; the
// window is made when the form is shown: a JFrame for Application.run and show(), a modal JDialog for
// showDialog(). showDialog() answers the last DialogResult set (window close box: 2); setDialogResult, hide()
// and dispose() end it. Closing the window fires Closing (cancellable), then calls the overridable dispose().
package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

public class Form extends Control {
  private Window window;
  private boolean modal;
  private int dialogResult;
  private boolean disposed;
  private int borderStyle = 4;
  private boolean topMost;
  private Button acceptButton, cancelButton;
  private MainMenu menu;
  private java.awt.Cursor cursor;
  private final Object lock = new Object();

  public Form() {
    super(new JPanel());
    holdChildren(comp);
    width = 300;
    height = 300;
  }

  //------------------------------------------------------------------ properties

  public void setClientSize(Point size) {
    width = size.x;
    height = size.y;
    comp.setPreferredSize(new Dimension(width, height));
    if (window != null) window.pack();
  }

  /** The window's outer size; before it exists, the client size plus an estimate of the frame. */
  public Point getSize() {
    if (window != null) return new Point(window.getWidth(), window.getHeight());
    return new Point(width + 8, height + 27 + (menu != null ? 20 : 0));
  }

  void showText(String s) {
    if (window instanceof JFrame) ((JFrame)window).setTitle(s);
    if (window instanceof JDialog) ((JDialog)window).setTitle(s);
  }

  /** 1, 2, 3: fixed; 4 (the default): sizable. */
  public void setBorderStyle(int style) {
    borderStyle = style;
  }

  public void setAcceptButton(Button button) {
    acceptButton = button;
  }

  public void setCancelButton(Button button) {
    cancelButton = button;
  }

  public void setMenu(MainMenu menu) {
    this.menu = menu;
  }

  public void setTopMost(boolean value) {
    topMost = value;
    if (window != null) window.setAlwaysOnTop(value);
  }

  /** Windows open centred on their owner or on the screen anyway. */
  public void setStartPosition(int position) {
  }

  /**
   * The icon is ignored in this stub; WFC shows it in the window's title bar.
   */
  public void setIcon(Icon icon) {
  }

  public void setAutoScaleBaseSize(Point size) {
  }

  public void setAutoScale(boolean value) {
  }

  /**
   * Ignored in this stub; WFC adds scroll bars when controls reach past the client area.
   */
  public void setAutoScroll(boolean value) {
  }

  /**
   * Ignored in this stub; WFC shows or hides the title bar's maximize button.
   */
  public void setMaximizeBox(boolean value) {
  }

  /**
   * Ignored in this stub; WFC shows or hides the title bar's minimize button.
   */
  public void setMinimizeBox(boolean value) {
  }

  /**
   * Ignored in this stub; WFC leaves a form with false out of the taskbar.
   */
  public void setShowInTaskbar(boolean value) {
  }

  public void setCursor(final Cursor c) {
    cursor = c.awt;
    ui(new Runnable() {
      public void run() {
        if (window != null) window.setCursor(cursor);
        comp.setCursor(cursor);
      }
    });
  }

  /** The smallest size the user may give the window; null: no limit. */
  protected Point getMinTrackSize() {
    return null;
  }

  public void addOnClosing(CancelEventHandler handler) {
    addHandler("closing", handler);
  }

  //------------------------------------------------------------------ showing

  private Window makeWindow(boolean dialog) {
    final Window w;
    if (dialog) {
      Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      if (owner != null && !owner.isShowing()) owner = null; // just closed: owning it would make it displayable again
      JDialog d = new JDialog(owner, text, Dialog.ModalityType.APPLICATION_MODAL);
      d.setResizable(borderStyle >= 4);
      w = d;
    } else {
      JFrame f = new JFrame(text);
      f.setResizable(borderStyle >= 4);
      if (menu != null) f.setJMenuBar(menu.toSwing());
      w = f;
    }
    RootPaneContainer rpc = (RootPaneContainer)w;
    rpc.setContentPane(comp);
    ((JComponent)comp).setPreferredSize(new Dimension(width, height));
    w.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    JRootPane root = rpc.getRootPane();
    if (acceptButton != null) root.setDefaultButton(acceptButton.button());
    if (cancelButton != null) {
      root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "wfcCancel");
      root.getActionMap().put("wfcCancel", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          cancelButton.button().doClick();
        }
      });
    }
    w.pack();
    Point min = getMinTrackSize();
    if (min != null) w.setMinimumSize(new Dimension(min.x, min.y));
    w.setAlwaysOnTop(topMost);
    if (cursor != null) w.setCursor(cursor);
    w.setLocationRelativeTo(w.getOwner());
    return w;
  }

  /** Opens the form in its own window and returns. */
  public void show() {
    onSwing(new Runnable() {
      public void run() {
        if (window == null) {
          window = makeWindow(false);
          ((JFrame)window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        window.setVisible(true);
      }
    });
  }

  /** Shows the form as a modal dialog; answers its DialogResult. */
  public int showDialog() {
    onSwing(new Runnable() {
      public void run() {
        disposed = false;
        dialogResult = 0;
        modal = true;
        window = makeWindow(true);
        ((JDialog)window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        try {
          window.setVisible(true);
        } finally {
          modal = false;
          Window w = window;
          if (w != null) w.dispose();
          window = null;
        }
      }
    });
    return dialogResult;
  }

  /** Runs r on the Swing thread, waiting for it. */
  private static void onSwing(Runnable r) {
    if (EventQueue.isDispatchThread()) {
      r.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(r);
    } catch (java.lang.reflect.InvocationTargetException e) {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Answered by showDialog(); while the dialog is shown, setting it ends the dialog after the current event. */
  public void setDialogResult(int value) {
    dialogResult = value;
    if (modal && window != null && value != 0) window.setVisible(false);
  }

  public int getDialogResult() {
    return dialogResult;
  }

  public void hide() {
    ui(new Runnable() {
      public void run() {
        if (window != null) window.setVisible(false);
      }
    });
  }

  /**
   * Fires Closing; unless a handler cancels, a modal dialog ends with DialogResult 2 (unless one is set) and
   * any other form is disposed through the overridable dispose().
   */
  public void close() {
    CancelEvent e = new CancelEvent();
    fire("closing", e);
    if (e.cancel) return;
    if (modal) {
      setDialogResult(dialogResult == 0 ? 2 : dialogResult);
    } else {
      dispose();
    }
  }

  /** Closes the window for good; Application.run returns once its form is disposed. */
  public void dispose() {
    synchronized (lock) {
      if (disposed) return;
      disposed = true;
      lock.notifyAll();
    }
    ui(new Runnable() {
      public void run() {
        if (window != null) {
          window.setVisible(false);
          if (!modal) {
            window.dispose();
            window = null;
          }
        }
      }
    });
  }

  /** For Application.run: shows the form as the main window and waits until it is disposed. */
  public final void applicationRun() {
    show();
    synchronized (lock) {
      while (!disposed) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }
}
