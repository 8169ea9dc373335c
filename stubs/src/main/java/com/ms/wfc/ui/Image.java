// Stand-in for Visual J++'s com.ms.wfc.ui.Image (WFC). Images come only from .resources files, which the
// repository does not hold, so no image is ever made.
package com.ms.wfc.ui;

public abstract class Image {
}
