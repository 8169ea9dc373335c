// Stand-in for Visual J++'s com.ms.win32.Kernel32 (the Win32 API binding): GetDriveType only. On Linux an
// existing filesystem root is a fixed drive (3); anything else has no root directory (1).
package com.ms.win32;

public class Kernel32 {
  private Kernel32() {
  }

  /**
   * Only 3 or 1 here; Win32 also reports removable (2), remote (4) and CD-ROM (5) drives.
   */
  public static int GetDriveType(String root) {
    return root != null && new java.io.File(root).isDirectory() ? 3 : 1;
  }
}
