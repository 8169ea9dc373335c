// Stand-in for Visual J++'s com.ms.wfc.ui.Button (WFC), a JButton. A button with a DialogResult sets it on its
// form before its Click handlers run, so a handler's own setDialogResult wins.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;

public class Button extends Control {
  private int dialogResult;

  public Button() {
    super(new JButton());
    ((JButton)comp).setMargin(new java.awt.Insets(0, 0, 0, 0));
    ((JButton)comp).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Form form = getForm();
        if (dialogResult != 0 && form != null) form.setDialogResult(dialogResult);
        fire("click", new Event());
      }
    });
  }

  JButton button() {
    return (JButton)comp;
  }

  void showText(String s) {
    button().setText(stripMnemonic(s));
    button().setDisplayedMnemonicIndex(mnemonicIndex(s));
  }

  public void addOnClick(EventHandler handler) {
    addHandler("click", handler);
  }

  public void setDialogResult(int value) {
    dialogResult = value;
  }
}
