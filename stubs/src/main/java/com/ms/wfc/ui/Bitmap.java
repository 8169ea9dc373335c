// Stand-in for Visual J++'s com.ms.wfc.ui.Bitmap (WFC); see Image.
package com.ms.wfc.ui;

public abstract class Bitmap extends Image {
}
