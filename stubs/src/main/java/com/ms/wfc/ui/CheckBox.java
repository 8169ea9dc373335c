// Stand-in for Visual J++'s com.ms.wfc.ui.CheckBox (WFC), a JCheckBox. CheckedChanged fires on programmatic
// changes too.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBox extends Control {
  public CheckBox() {
    this(new JCheckBox());
  }

  CheckBox(JComponent button) {
    super(button);
    ((AbstractButton)comp).addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        fire("checkedChanged", new Event());
      }
    });
    ((AbstractButton)comp).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fire("click", new Event());
      }
    });
  }

  AbstractButton button() {
    return (AbstractButton)comp;
  }

  void showText(String s) {
    button().setText(stripMnemonic(s));
    button().setDisplayedMnemonicIndex(mnemonicIndex(s));
  }

  public void addOnClick(EventHandler handler) {
    addHandler("click", handler);
  }

  public void addOnCheckedChanged(EventHandler handler) {
    addHandler("checkedChanged", handler);
  }

  public boolean getChecked() {
    return button().isSelected();
  }

  public void setChecked(boolean value) {
    button().setSelected(value);
  }

  /** 0 unchecked, 1 checked (no third state is used). */
  public int getCheckState() {
    return getChecked() ? 1 : 0;
  }

  public void setCheckState(int state) {
    setChecked(state != 0);
  }

  /**
   * The alignment is ignored here, unlike WFC, which places the caption by it.
   */
  public void setTextAlign(int align) {
  }
}
