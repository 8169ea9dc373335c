// Stand-in for Visual J++'s com.ms.wfc.ui.SaveFileDialog (WFC): a JFileChooser save dialog. The filter string
// is WFC's "description|pattern|description|pattern"; a file name with a wildcard is taken as a filter.
package com.ms.wfc.ui;

import java.awt.KeyboardFocusManager;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveFileDialog {
  private String filter = "";
  private String title;
  private boolean overwritePrompt = true;
  private String fileName = "";
  private String initialDir;

  public SaveFileDialog() {
  }

  public void setFilter(String filter) {
    this.filter = filter == null ? "" : filter;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setOverwritePrompt(boolean value) {
    overwritePrompt = value;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName == null ? "" : fileName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setInitialDir(String dir) {
    initialDir = dir;
  }

  /** Answers 1 (OK) with the chosen path in getFileName(), or 2 (Cancel). */
  public int showDialog() {
    JFileChooser chooser = new JFileChooser();
    if (initialDir != null && new java.io.File(initialDir).isDirectory()) {
      chooser.setCurrentDirectory(new java.io.File(initialDir));
    }
    if (title != null) chooser.setDialogTitle(title);
    String[] parts = filter.split("\\|");
    for (int i = 0; i + 1 < parts.length; i += 2) {
      final String desc = parts[i];
      final String pattern = parts[i + 1];
      FileFilter f = new FileFilter() {
        public boolean accept(java.io.File file) {
          return file.isDirectory() || matches(file.getName(), pattern);
        }

        public String getDescription() {
          return desc;
        }
      };
      chooser.addChoosableFileFilter(f);
      if (i == 0) chooser.setFileFilter(f);
    }
    if (fileName.length() > 0 && fileName.indexOf('*') < 0) {
      java.io.File f = new java.io.File(fileName);
      if (f.getParentFile() != null && f.getParentFile().isDirectory()) chooser.setCurrentDirectory(f.getParentFile());
      chooser.setSelectedFile(f);
    }
    java.awt.Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    while (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
      java.io.File f = chooser.getSelectedFile();
      if (!overwritePrompt || !f.exists()
          || JOptionPane.showConfirmDialog(owner, f + " already exists.\nDo you want to replace it?",
                                           chooser.getDialogTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        fileName = f.getPath();
        return 1;
      }
    }
    return 2;
  }

  /** Matches a Win32 pattern list such as "*.log" or "*.txt;*.log" (case-insensitive). */
  private static boolean matches(String name, String patterns) {
    String[] ps = patterns.split(";");
    for (int i = 0; i < ps.length; i++) {
      String p = ps[i].trim();
      if (p.equals("*.*") || p.equals("*")) return true;
      String re = p.replace(".", "\\.").replace("?", ".").replace("*", ".*");
      if (name.toLowerCase().matches(re.toLowerCase())) return true;
    }
    return false;
  }
}
