// Stand-in for Visual J++'s com.ms.wfc.ui.RadioButton (WFC), a JRadioButton. Radio buttons with the same parent
// exclude each other; unchecking the checked one leaves none checked.
package com.ms.wfc.ui;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButton extends CheckBox {
  private ButtonGroup group;

  public RadioButton() {
    super(new JRadioButton());
  }

  void join(ButtonGroup group) {
    this.group = group;
    group.add(button());
  }

  public void setChecked(boolean value) {
    if (!value && group != null && button().isSelected()) {
      group.clearSelection();
    } else {
      button().setSelected(value);
    }
  }
}
