package com.garrarix.b3.domain;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.ms.wfc.core.Container;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.Point;

/**
 * The about box of the Domain Explorer: the adapter it belongs to, its version
 * and copyright
 */
public class AboutDomainExplorer extends Form
{
   /**
    * Constructor
    */
   public AboutDomainExplorer()
   {
      initForm();

      AdapterComponentInfo info = new AdapterComponentInfo();
      // This shows, for example, "Domain Explorer Version 1.0 Patch level 2".
      labelVersion.setText(info.getComponentName() + " Version " + info.getVersion()
                           + " Patch level " + info.getPatchLevel());
      labelCopyright.setText(info.getCopyrightMessage());
   }

   //instance variables
   Container components = new Container();
   Label labelTitle = new Label();
   Label labelVersion = new Label();
   Label labelCopyright = new Label();
   Button buttonOK = new Button();

   //-------------------------------------------------------------------------------------
   /**
    * Dispose of the form and its components
    */
   public void dispose()
   {
      super.dispose();
      components.dispose();
   }

   //-------------------------------------------------------------------------------------
   /**
    * @Auto-designer(generated - DO NOT MODIFY)
    */
   private void initForm()
   {
      labelTitle.setLocation(new Point(16, 16));
      labelTitle.setSize(new Point(296, 16));
      labelTitle.setTabIndex(0);
      labelTitle.setText("Domain Explorer");

      labelVersion.setLocation(new Point(16, 40));
      labelVersion.setSize(new Point(296, 16));
      labelVersion.setTabIndex(1);
      labelVersion.setText("");

      labelCopyright.setLocation(new Point(16, 64));
      labelCopyright.setSize(new Point(296, 32));
      labelCopyright.setTabIndex(2);
      labelCopyright.setText("");

      buttonOK.setLocation(new Point(120, 104));
      buttonOK.setSize(new Point(80, 24));
      buttonOK.setTabIndex(3);
      buttonOK.setText("OK");
      buttonOK.setDialogResult(1);

      setText("About Domain Explorer");
      // The OK button is both accept and cancel button, so both Enter and Escape close the box.
      setAcceptButton(buttonOK);
      setCancelButton(buttonOK);
      setAutoScale(false);
      setAutoScaleBaseSize(new Point(5, 13));
      setBorderStyle(3);
      // The client size of 328 by 140 leaves room for the labels, which end at 312 and 96, and for
      // the button, which ends at 128.
      setClientSize(new Point(328, 140));
      setMaximizeBox(false);
      setMinimizeBox(false);
      setShowInTaskbar(false);
      setNewControls(new Control[] {
         buttonOK,
         labelCopyright,
         labelVersion,
         labelTitle});
   }
}
