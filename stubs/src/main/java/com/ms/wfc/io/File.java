// Stand-in for Visual J++'s com.ms.wfc.io.File (WFC): the static path helpers the code uses. On Linux the one
// logical drive is the filesystem root.
package com.ms.wfc.io;

public class File {
  private File() {
  }

  /** Joins two paths with the separator, unless the first already ends with one; an absolute second path wins. */
  public static String combine(String path1, String path2) {
    if (path2.startsWith(java.io.File.separator) || path1.length() == 0) return path2;
    if (path1.endsWith(java.io.File.separator)) return path1 + path2;
    return path1 + java.io.File.separator + path2;
  }

  public static boolean exists(String path) {
    return new java.io.File(path).exists();
  }

  public static String[] getLogicalDrives() {
    java.io.File[] roots = java.io.File.listRoots();
    String[] drives = new String[roots.length];
    for (int i = 0; i < roots.length; i++) drives[i] = roots[i].getPath();
    return drives;
  }
}
