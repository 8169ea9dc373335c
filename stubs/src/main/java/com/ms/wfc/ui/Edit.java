// Stand-in for Visual J++'s com.ms.wfc.ui.Edit (WFC): a JTextField, a JPasswordField when a password character
// is set, or a JTextArea with scroll bars when multiline. setText(null) gives "", CR/LF becomes LF, and
// TextChanged fires once for every change, programmatic ones included.
package com.ms.wfc.ui;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class Edit extends Control {
  private boolean multiline;
  private char passwordChar;
  private int scrollBars;
  private boolean settingText;

  public Edit() {
    super(new JPanel(new BorderLayout()));
    rebuild();
  }

  JTextComponent field() {
    return (JTextComponent)inner;
  }

  /** Puts the Swing text component that fits the style in place, keeping text, look and listeners. */
  private void rebuild() {
    JTextComponent old = comp.getComponentCount() == 0 ? null : field();
    JTextComponent f;
    if (multiline) {
      f = new JTextArea();
    } else if (passwordChar != 0) {
      f = new JPasswordField();
      ((JPasswordField)f).setEchoChar(passwordChar);
    } else {
      f = new JTextField();
    }
    f.setFont(old == null ? DEFAULT_FONT : old.getFont());
    if (old != null) {
      f.setText(old.getText());
      f.setEditable(old.isEditable());
      f.setForeground(old.getForeground());
      f.setBackground(old.getBackground());
      f.setEnabled(old.isEnabled());
    }
    f.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        changed();
      }

      public void removeUpdate(DocumentEvent e) {
        changed();
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    comp.removeAll();
    if (multiline) {
      comp.add(new JScrollPane(f,
        (scrollBars & 2) != 0 ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        (scrollBars & 1) != 0 ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
      ((JTextArea)f).setLineWrap((scrollBars & 1) == 0);
      ((JTextArea)f).setWrapStyleWord(true);
    } else {
      comp.add(f);
    }
    inner = f;
    if (old != null) moveHooks(old, f);
    comp.revalidate();
  }

  private void changed() {
    if (!settingText) fire("textChanged", new com.ms.wfc.core.Event());
  }

  public void setText(String value) {
    final String s = value == null ? "" : value.replace("\r\n", "\n");
    ui(new Runnable() {
      public void run() {
        if (s.equals(field().getText())) return;
        settingText = true;
        try {
          field().setText(s);
          field().setCaretPosition(0);
        } finally {
          settingText = false;
        }
        changed();
      }
    });
  }

  public String getText() {
    return field().getText();
  }

  public void clear() {
    setText("");
  }

  public void setReadOnly(boolean readOnly) {
    field().setEditable(!readOnly);
  }

  public void setPasswordChar(char c) {
    passwordChar = c;
    rebuild();
  }

  public void setMultiline(boolean value) {
    multiline = value;
    rebuild();
  }

  /** 0 none, 1 horizontal, 2 vertical, 3 both. */
  public void setScrollBars(int value) {
    scrollBars = value;
    if (multiline) rebuild();
  }

  /**
   * Ignored in this stub; in WFC, true lets Enter start a new line in a multiline edit instead of
   * pressing the form's accept button.
   */
  public void setAcceptsReturn(boolean value) {
  }

  public void setAutoSize(boolean value) {
  }

  /** 0 left, 1 right, 2 centre. */
  public void setTextAlign(int align) {
    if (inner instanceof JTextField) {
      ((JTextField)inner).setHorizontalAlignment(align == 1 ? JTextField.RIGHT : align == 2 ? JTextField.CENTER : JTextField.LEFT);
    }
  }
}
