// Stand-in for Visual J++'s com.ms.wfc.ui.Icon (WFC); see Image.
package com.ms.wfc.ui;

public abstract class Icon extends Image {
}
