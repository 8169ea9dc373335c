// Stand-in for Visual J++'s com.ms.wfc.ui.ImageList (WFC). Its images would come from a .resources file,
// which the repository does not hold; the list stays empty.
package com.ms.wfc.ui;

public class ImageList {
  private ImageListStreamer stream;

  public ImageList() {
  }

  public void setImageStream(ImageListStreamer stream) {
    this.stream = stream;
  }
}
