// Stand-in for Visual J++'s com.ms.wfc.ui.IDataObject (WFC): dropped data; the forms ask only for "FileDrop".
package com.ms.wfc.ui;

public interface IDataObject {
  public boolean getDataPresent(String format);

  public Object getData(String format);
}
