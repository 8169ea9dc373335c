// Stand-in for Visual J++'s com.ms.wfc.util.StringSorter (WFC): sorts strings in place, ignoring case.
package com.ms.wfc.util;

public class StringSorter {
  private StringSorter() {
  }

  public static void sort(String[] items) {
    java.util.Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
  }
}
