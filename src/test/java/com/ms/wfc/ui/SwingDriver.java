package com.ms.wfc.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** Drives the windows of the WFC programs through their Swing components (tests only; run under Xvfb). */
public final class SwingDriver {
  private SwingDriver() {
  }

  public static void assumeDisplay() {
    // An assumption, so headless runs skip the test rather than fail it.
    assumeFalse(GraphicsEnvironment.isHeadless(), "no display: run under xvfb-run");
  }

  /**
   * Polls every 50 ms for up to 10 seconds, then fails naming what was awaited. An interrupt is
   * rethrown unchecked.
   */
  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Only Frames and Dialogs carry a title. Other windows yield null and never match.
   */
  private static String title(Window w) {
    return w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : null;
  }

  /** The showing window with this title (waits for it). */
  public static Window window(String title) {
    // The one-element array lets the lambda hand the window out. If several showing windows share
    // the title, the last in getWindows order wins.
    Window[] found = new Window[1];
    waitFor("window '" + title + "'", () -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && title.equals(title(w))) found[0] = w;
      }
      return found[0] != null;
    });
    return found[0];
  }

  public static boolean showing(String title) {
    for (Window w : Window.getWindows()) {
      if (w.isShowing() && title.equals(title(w))) return true;
    }
    return false;
  }

  /**
   * root itself is not tested. Returns the first match in depth-first order, or null if there is
   * none.
   */
  public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
      if (c instanceof Container) {
        T t = find((Container)c, type, test);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Clicks the button with this text later on the Swing thread (the click may open a modal window). */
  public static void click(Container root, String text) {
    AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
    if (b == null) fail("no button '" + text + "'");
    // invokeAndWait would block here until a modal window opened by the click is closed.
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Waits for a message box, answers it with the button given and returns its text. */
  public static String answer(String caption, String button) {
    Window w = window(caption);
    // The message is read before the click, because the pane goes away with its window.
    JOptionPane pane = find((Container)w, JOptionPane.class, p -> true);
    String text = String.valueOf(pane.getMessage());
    click((Container)w, button);
    // Waits for the box to close so the next step cannot find the old one.
    waitFor("message box closed", () -> !w.isShowing());
    return text;
  }

  /** Clicks a WFC button (or check box, radio button) later on the Swing thread. */
  public static void click(Control button) {
    // The control's comp must be an AbstractButton, or the cast fails.
    SwingUtilities.invokeLater(((AbstractButton)button.comp)::doClick);
  }

  /** Moves the keyboard focus out of a control, as tabbing away does (its Leave event). */
  public static void leave(Control c) {
    // The listeners are called directly instead of moving real focus. The event is built here but
    // delivered on the Swing thread.
    java.awt.event.FocusEvent e = new java.awt.event.FocusEvent(c.inner, java.awt.event.FocusEvent.FOCUS_LOST);
    onEdt(() -> {
      for (java.awt.event.FocusListener l : c.inner.getFocusListeners()) l.focusLost(e);
    });
  }

  /** The first-column texts of a ListView's rows, in view order. */
  public static java.util.List<String> rows(ListView view) {
    JTable t = (JTable)view.inner;
    java.util.List<String> rows = new java.util.ArrayList<>();
    for (int i = 0; i < t.getRowCount(); i++) rows.add(String.valueOf(t.getValueAt(i, 0)));
    return rows;
  }

  /** Selects the row whose first column is text and clicks it (count 1) or double-clicks it (count 2). */
  public static void clickRow(JTable t, String text, int count) {
    // Only the first matching row is used. A fail inside onEdt comes out wrapped in a
    // RuntimeException.
    onEdt(() -> {
      for (int i = 0; i < t.getRowCount(); i++) {
        if (!text.equals(t.getValueAt(i, 0))) continue;
        t.setRowSelectionInterval(i, i);
        java.awt.Rectangle r = t.getCellRect(i, 0, true);
        for (int c = 1; c <= count; c++) {
          // One event goes out per click, with click count 1 and then 2, as a real double-click
          // sends. The point is 2 pixels inside the cell.
          t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2,
                                         c, false, MouseEvent.BUTTON1));
        }
        return;
      }
      fail("no row " + text);
    });
  }

  /** Ends the label edit of a tree with the given text, as typing it and pressing Enter does. */
  public static void typeLabel(TreeView view, String text) {
    JTree tree = view.tree();
    // The wait runs off the Swing thread so editing can start. stopEditing then commits the text
    // put in the editor's field.
    waitFor("label editor", tree::isEditing);
    onEdt(() -> {
      find(tree, javax.swing.JTextField.class, f -> true).setText(text);
      tree.stopEditing();
    });
  }

  public static JTree tree(TreeView view) {
    return view.tree();
  }

  /** Right-clicks a node with the real mouse and picks an item of the context menu that opens. */
  public static void contextMenu(TreeView view, TreeNode node, String item) throws Exception {
    contextMenu(view.tree(), node.path(), item);
  }

  /** Right-clicks a tree row with the real mouse and picks an item of the context menu that opens. */
  public static void contextMenu(JTree tree, TreePath path, String item) throws Exception {
    java.awt.Point p = new java.awt.Point();
    // The bounds are read only in the next call, after this scroll has laid the tree out.
    onEdt(() -> tree.scrollPathToVisible(path));
    onEdt(() -> {
      tree.scrollPathToVisible(path); // again, once the tree's new size is laid out
      java.awt.Rectangle r = tree.getPathBounds(path);
      p.setLocation(r.x + r.width / 2, r.y + r.height / 2);
      SwingUtilities.convertPointToScreen(p, tree);
    });
    // The Robot moves the real pointer to the row's centre. waitForIdle lets the move be processed
    // before the press.
    Robot robot = new Robot();
    robot.mouseMove(p.x, p.y);
    robot.waitForIdle();
    // the pointer is really there (the Popup handler reads it); the press alone opens the menu
    java.awt.Point at = new java.awt.Point(p);
    onEdt(() -> {
      SwingUtilities.convertPointFromScreen(at, tree);
      // The press is sent as a popup trigger at the row centre, in tree coordinates.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                        InputEvent.BUTTON3_DOWN_MASK, at.x, at.y, 1, true, MouseEvent.BUTTON3));
    });
    JMenuItem[] found = new JMenuItem[1];
    // The opened popup is found through the menu selection path, and the item is matched by its
    // text.
    waitFor("context menu", () -> {
      for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
        if (e instanceof JPopupMenu) found[0] = find((JPopupMenu)e, JMenuItem.class, m -> item.equals(m.getText()));
      }
      return found[0] != null;
    });
    onEdt(found[0]::doClick);
  }

  /**
   * Must not be called on the Swing thread, where invokeAndWait throws an Error. Failures inside r
   * come out wrapped in RuntimeException.
   */
  public static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
