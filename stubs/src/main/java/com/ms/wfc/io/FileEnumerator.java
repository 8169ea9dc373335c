// Stand-in for Visual J++'s com.ms.wfc.io.FileEnumerator (WFC): the entries of a directory matching a Win32
// wildcard ("dir/*.*" = all), with Win32 attribute bits (0x10 directory, 0x02 hidden = name starting with ".",
// 0x01 read-only). A missing or unreadable directory has no entries.
package com.ms.wfc.io;

public class FileEnumerator {
  private final java.io.File dir;
  private final String[] names;
  private int index;

  public FileEnumerator(String pattern) {
    java.io.File p = new java.io.File(pattern);
    dir = p.getParentFile() == null ? new java.io.File(".") : p.getParentFile();
    String re = p.getName().equals("*.*") ? ".*"
                : p.getName().replace(".", "\\.").replace("?", ".").replace("*", ".*");
    String[] all = dir.list();
    java.util.Vector v = new java.util.Vector();
    for (int i = 0; all != null && i < all.length; i++) {
      // Unlike Win32 matching, this match is case-sensitive, and "." and ".." never appear.
      if (all[i].matches(re)) v.addElement(all[i]);
    }
    names = new String[v.size()];
    v.copyInto(names);
    java.util.Arrays.sort(names);
  }

  public boolean hasMoreFiles() {
    return index < names.length;
  }

  public String getName() {
    return names[index];
  }

  public int getAttributes() {
    java.io.File f = new java.io.File(dir, names[index]);
    return (f.isDirectory() ? 0x10 : 0) | (names[index].startsWith(".") ? 0x02 : 0) | (f.canWrite() ? 0 : 0x01);
  }

  public void getNextFile() {
    index++;
  }
}
