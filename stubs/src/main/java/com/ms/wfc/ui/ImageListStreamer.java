// Stand-in for Visual J++'s com.ms.wfc.ui.ImageListStreamer (WFC): the serialized images of an ImageList,
// read only from .resources files, which the repository does not hold.
package com.ms.wfc.ui;

public abstract class ImageListStreamer {
}
