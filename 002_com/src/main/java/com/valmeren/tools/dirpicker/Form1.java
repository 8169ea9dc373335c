/*
 * Shows a small window with a text box, a Pick Directory button and a Close button. Pick Directory
 * opens DirectoryPicker as a modal dialog, first selecting the folder named in the text box. When
 * the dialog ends with result 1, the one its OK button and double-click set, the chosen path is
 * written back into the text box.
 */
package com.valmeren.tools.dirpicker;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.Point;

public class Form1 extends Form {
  Container components = new Container();
  Button button1 = new Button();
  Edit outputDir = new Edit();
  Label label1 = new Label();
  Button button2 = new Button();

  public Form1() {
    initForm();
  }

  private void initForm() {
    this.setText("DirectoryPicker");
    this.setAutoScaleBaseSize(new Point(5, 13));
    this.setClientSize(new Point(421, 69));

    button1.setLocation(new Point(248, 40));
    button1.setSize(new Point(80, 24));
    button1.setTabIndex(1);
    button1.setText("Pick Directory");
    button1.addOnClick(new EventHandler(this, "button1_click"));

    outputDir.setLocation(new Point(72, 8));
    outputDir.setSize(new Point(344, 20));
    outputDir.setTabIndex(2);
    outputDir.setText("");

    label1.setLocation(new Point(8, 8));
    label1.setSize(new Point(64, 16));
    label1.setTabIndex(3);
    label1.setTabStop(false);
    label1.setText("You picked:");

    button2.setLocation(new Point(336, 40));
    button2.setSize(new Point(80, 24));
    button2.setTabIndex(0);
    button2.setText("Close");
    button2.addOnClick(new EventHandler(this, "button2_click"));
    this.setNewControls(new Control[] { button2,
                                        label1,
                                        outputDir,
                                        button1});
  }
 
  private void button2_click(Object sender, Event e) {
    this.close();
  }

  public static void main(String[] args) {
    Application.run(new Form1());
  }

  private void button1_click(Object sender, Event e) {
    // open a Directory Picker Dialog box and get the user given directory
    DirectoryPicker dp = new DirectoryPicker();
    // An empty or unknown path leaves the picker with no matching node selected.
    dp.setDirectory(outputDir.getText());
    // Any other result, such as Cancel's 2, keeps the text box as it was.
    if (dp.showDialog() == 1){
      outputDir.setText(dp.getDirectory());
    }
  }

  /**
   * The form is released first and then the container of extra components.
   */
  public void dispose() {
    super.dispose();
    components.dispose();
 }
}
