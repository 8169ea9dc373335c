// Stand-in for Visual J++'s com.ms.wfc.ui.Control (WFC), the base of every control and form.
// Each control wraps one Swing component; children sit at their designer coordinates, moved by dock and anchor
// when their container is resized. Events are bound by method name (com.ms.lang.Delegate) and fired on the
// thread that causes them, programmatic changes included, as WFC does. Changes made from other threads while
// the window is showing are handed to the Swing thread.
package com.ms.wfc.ui;

import com.ms.lang.Delegate;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class Control {
  /** The component placed in the parent; inner receives input, colours and fonts (a scroll pane's view). */
  final JComponent comp;
  JComponent inner;
  Control parent;
  Control[] controls = new Control[0];
  String text = "";
  int x, y, width, height;
  private int designWidth, designHeight;
  int anchor = 5;
  int dock;
  private boolean enabled = true;
  private ButtonGroup radioGroup;
  private final Hashtable handlers = new Hashtable();
  private MouseAdapter mouseHook;
  private FocusAdapter focusHook;
  private boolean allowDrop;

  /**
   * WFC's default font, MS Sans Serif 8 pt: 11 pixels, plain. A condensed face keeps the designer's texts inside
   * their controls (AWT falls back to Dialog where it is missing).
   */
  static final java.awt.Font DEFAULT_FONT = new java.awt.Font("DejaVu Sans Condensed", java.awt.Font.PLAIN, 11);

  Control(JComponent comp) {
    this.comp = comp;
    this.inner = comp;
    comp.setFont(DEFAULT_FONT);
  }

  /** Makes comp hold children at designer coordinates. */
  void holdChildren(JComponent c) {
    c.setLayout(new DockLayout(this));
  }

  //------------------------------------------------------------------ threads

  /** Runs r now on the Swing thread or while nothing is shown; else hands it to the Swing thread. */
  void ui(Runnable r) {
    if (EventQueue.isDispatchThread() || !comp.isShowing()) {
      r.run();
    } else {
      EventQueue.invokeLater(r);
    }
  }

  //------------------------------------------------------------------ events

  void addHandler(String event, Delegate d) {
    Vector v = (Vector)handlers.get(event);
    if (v == null) {
      v = new Vector();
      handlers.put(event, v);
    }
    v.addElement(d);
  }

  void fire(String event, Object e) {
    Vector v = (Vector)handlers.get(event);
    if (v == null) return;
    Object[] ds = v.toArray();
    for (int i = 0; i < ds.length; i++) {
      ((Delegate)ds[i]).dynamicInvoke(new Object[] { this, e });
    }
  }

  private void hookMouse() {
    if (mouseHook != null) return;
    mouseTarget().addMouseListener(mouseHook = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        if (e.getClickCount() == 1) fire("click", new Event());
        if (e.getClickCount() == 2) fire("doubleClick", new Event());
      }
    });
  }

  /** The component whose mouse clicks are the control's Click and DoubleClick. */
  JComponent mouseTarget() {
    return inner;
  }

  private void hookFocus() {
    if (focusHook != null) return;
    inner.addFocusListener(focusHook = new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        fire("enter", new Event());
      }

      public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) fire("leave", new Event());
      }
    });
  }

  public void addOnClick(EventHandler handler) {
    addHandler("click", handler);
    hookMouse();
  }

  public void addOnDoubleClick(EventHandler handler) {
    addHandler("doubleClick", handler);
    hookMouse();
  }

  public void addOnTextChanged(EventHandler handler) {
    addHandler("textChanged", handler);
  }

  public void addOnEnter(EventHandler handler) {
    addHandler("enter", handler);
    hookFocus();
  }

  public void addOnLeave(EventHandler handler) {
    addHandler("leave", handler);
    hookFocus();
  }

  public void addOnDragDrop(DragEventHandler handler) {
    addHandler("dragDrop", handler);
  }

  /** Moves the control's own listeners to a new inner component. */
  void moveHooks(JComponent from, JComponent to) {
    if (mouseHook != null) {
      from.removeMouseListener(mouseHook);
      to.addMouseListener(mouseHook);
    }
    if (focusHook != null) {
      from.removeFocusListener(focusHook);
      to.addFocusListener(focusHook);
    }
    if (allowDrop) setAllowDrop(true);
  }

  public void setAllowDrop(boolean allow) {
    allowDrop = allow;
    if (!allow) {
      inner.setDropTarget(null);
      return;
    }
    new DropTarget(inner, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
      public void drop(DropTargetDropEvent e) {
        e.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          List files = (List)e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
          final String[] paths = new String[files.size()];
          for (int i = 0; i < paths.length; i++) paths[i] = files.get(i).toString();
          fire("dragDrop", new DragEvent(new IDataObject() {
            public boolean getDataPresent(String format) {
              return "FileDrop".equals(format);
            }

            public Object getData(String format) {
              return "FileDrop".equals(format) ? paths : null;
            }
          }));
          e.dropComplete(true);
        } catch (Exception ex) {
          e.dropComplete(false);
        }
      }
    });
  }

  //------------------------------------------------------------------ text

  public void setText(String value) {
    final String s = value == null ? "" : value;
    boolean changed = !s.equals(text);
    text = s;
    ui(new Runnable() {
      public void run() {
        showText(s);
      }
    });
    if (changed) fire("textChanged", new Event());
  }

  public String getText() {
    return text;
  }

  /** Shows the text in the Swing component; by default the text is kept but not shown. */
  void showText(String s) {
  }

  /** "&Name" -> "Name", "&&" -> "&". */
  static String stripMnemonic(String s) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&' && i + 1 < s.length()) c = s.charAt(++i);
      sb.append(c);
    }
    return sb.toString();
  }

  /** Index of the mnemonic character in stripMnemonic(s), or -1. */
  static int mnemonicIndex(String s) {
    int n = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == '&' && i + 1 < s.length()) {
        if (s.charAt(i + 1) != '&') return n;
        i++;
      }
      n++;
    }
    return -1;
  }

  //------------------------------------------------------------------ bounds, dock, anchor

  public void setLocation(Point p) {
    x = p.x;
    y = p.y;
    placed();
  }

  public void setSize(Point p) {
    width = p.x;
    height = p.y;
    designWidth = designHeight = 0;
    placed();
  }

  public Point getSize() {
    return new Point(comp.getWidth() > 0 ? comp.getWidth() : width, comp.getHeight() > 0 ? comp.getHeight() : height);
  }

  void placed() {
    comp.setBounds(x, y, width, height);
    if (parent != null) {
      parent.relayout();
    }
  }

  void relayout() {
    JComponent c = childHolder();
    c.revalidate();
    c.repaint();
  }

  public void setDock(int dock) {
    this.dock = dock;
    placed();
  }

  public void setAnchor(int anchor) {
    this.anchor = anchor;
    placed();
  }

  /**
   * Tab order is ignored in this stub; WFC sets the control's place in the order the Tab key
   * follows.
   */
  public void setTabIndex(int index) {
  }

  /**
   * Ignored in this stub; in WFC this decides whether the Tab key stops at the control.
   */
  public void setTabStop(boolean tabStop) {
  }

  /** The Swing container that holds the children. */
  JComponent childHolder() {
    return comp;
  }

  public void setNewControls(Control[] newControls) {
    JComponent holder = childHolder();
    for (int i = 0; i < controls.length; i++) {
      holder.remove(controls[i].comp);
      controls[i].parent = null;
    }
    controls = newControls;
    for (int i = 0; i < newControls.length; i++) {
      Control c = newControls[i];
      c.parent = this;
      holder.add(c.comp); // array index 0 on top, as in WFC
      if (c instanceof RadioButton) {
        if (radioGroup == null) radioGroup = new ButtonGroup();
        ((RadioButton)c).join(radioGroup);
      }
      c.applyEnabled();
    }
    relayout();
  }

  /** Lays the children of a control out: dock in array order (fill last), then anchors. */
  static class DockLayout implements LayoutManager {
    private final Control owner;

    DockLayout(Control owner) {
      this.owner = owner;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(java.awt.Container parent) {
      return new Dimension(owner.width, owner.height);
    }

    public Dimension minimumLayoutSize(java.awt.Container parent) {
      return new Dimension(0, 0);
    }

    public void layoutContainer(java.awt.Container parent) {
      owner.layoutChildren(parent.getWidth(), parent.getHeight());
    }
  }

  /** The designer size of the client area the children were placed in. */
  Dimension designSize(int w, int h) {
    if (width <= 0 || height <= 0) {
      if (designWidth <= 0) {
        designWidth = w;
        designHeight = h;
      }
      return new Dimension(designWidth, designHeight);
    }
    return new Dimension(width, height);
  }

  void layoutChildren(int w, int h) {
    if (w <= 0 || h <= 0) return;
    Dimension design = designSize(w, h);
    int dx = w - design.width, dy = h - design.height;
    int left = 0, top = 0, right = w, bottom = h;
    Control fill = null;
    for (int i = 0; i < controls.length; i++) {
      Control c = controls[i];
      switch (c.dock) {
        case 1: c.comp.setBounds(left, top, right - left, c.height); top += c.height; break;
        case 2: c.comp.setBounds(left, bottom - c.height, right - left, c.height); bottom -= c.height; break;
        case 3: c.comp.setBounds(left, top, c.width, bottom - top); left += c.width; break;
        case 4: c.comp.setBounds(right - c.width, top, c.width, bottom - top); right -= c.width; break;
        case 5: fill = c; break;
        default:
          int cx = c.x, cy = c.y, cw = c.width, ch = c.height;
          if ((c.anchor & 12) == 12) cw += dx;
          else if ((c.anchor & 8) != 0) cx += dx;
          if ((c.anchor & 3) == 3) ch += dy;
          else if ((c.anchor & 2) != 0) cy += dy;
          c.comp.setBounds(cx, cy, Math.max(cw, 0), Math.max(ch, 0));
      }
    }
    if (fill != null) fill.comp.setBounds(left, top, right - left, bottom - top);
  }

  //------------------------------------------------------------------ look and state

  public void setEnabled(boolean value) {
    enabled = value;
    ui(new Runnable() {
      public void run() {
        applyEnabled();
      }
    });
  }

  public boolean getEnabled() {
    return enabled;
  }

  /** A control is usable only if it and all its containers are enabled (WFC/Win32 block a disabled parent's children). */
  boolean effectiveEnabled() {
    return enabled && (parent == null || parent.effectiveEnabled());
  }

  void applyEnabled() {
    boolean on = effectiveEnabled();
    comp.setEnabled(on);
    inner.setEnabled(on);
    for (int i = 0; i < controls.length; i++) controls[i].applyEnabled();
  }

  public void setVisible(final boolean value) {
    ui(new Runnable() {
      public void run() {
        comp.setVisible(value);
      }
    });
  }

  public void setBackColor(Color color) {
    inner.setOpaque(true);
    inner.setBackground(color.awt);
    comp.setBackground(color.awt);
  }

  public void setForeColor(Color color) {
    inner.setForeground(color.awt);
    comp.setForeground(color.awt);
  }

  public void setFont(Font font) {
    inner.setFont(font.awt);
    comp.setFont(font.awt);
  }

  public void setCursor(final Cursor cursor) {
    ui(new Runnable() {
      public void run() {
        comp.setCursor(cursor.awt);
      }
    });
  }

  public boolean focus() {
    return inner.requestFocusInWindow();
  }

  //------------------------------------------------------------------ mouse and context menu

  /** The mouse position in screen coordinates. */
  public static Point getMousePosition() {
    java.awt.Point p = MouseInfo.getPointerInfo().getLocation();
    return new Point(p.x, p.y);
  }

  public Point pointToClient(Point p) {
    java.awt.Point q = new java.awt.Point(p.x, p.y);
    SwingUtilities.convertPointFromScreen(q, inner);
    return new Point(q.x, q.y);
  }

  public void setContextMenu(final ContextMenu menu) {
    inner.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        popup(e);
      }

      public void mouseReleased(MouseEvent e) {
        popup(e);
      }

      private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) menu.show(inner, e.getX(), e.getY());
      }
    });
  }

  /** The form this control sits on, or null. */
  Form getForm() {
    Control c = this;
    while (c != null && !(c instanceof Form)) c = c.parent;
    return (Form)c;
  }
}
