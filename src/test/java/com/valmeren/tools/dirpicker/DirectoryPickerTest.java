package com.valmeren.tools.dirpicker;

import com.ms.wfc.ui.SwingDriver;
import com.ms.wfc.ui.TreeNode;

import java.awt.Container;
import java.io.File;
import javax.swing.JTextField;
import javax.swing.JTree;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DirectoryPickerTest {
  /**
   * An absolute path, so it compares equal to the paths the picker reports.
   */
  private final File scratch = new File("target/dirpicker-scratch").getAbsoluteFile();

  @BeforeEach
  void makeScratch() {
    // Every test starts from the same tree, alpha/inner and beta. The old tree must go first,
    // because mkdirs answers false when the directories already exist.
    deleteTree(scratch);
    assertTrue(new File(scratch, "alpha/inner").mkdirs() && new File(scratch, "beta").mkdirs());
  }

  /**
   * Depth first, because File.delete fails on a directory that is not empty. listFiles answers
   * null for a plain file or a missing path, and that ends the recursion.
   */
  private static void deleteTree(File f) {
    File[] children = f.listFiles();
    for (int i = 0; children != null && i < children.length; i++) deleteTree(children[i]);
    f.delete();
  }

  private static TreeNode child(TreeNode node, String text) {
    for (TreeNode n : node.getNodes()) {
      if (n.getText().equals(text)) return n;
    }
    return null;
  }

  /** The scratch directory's node, found name by name from the root. */
  private TreeNode scratchNode(DirectoryPicker dp) {
    // Starts from the first root node and follows each name element of the scratch path. The
    // result is null as soon as any element has no matching child.
    TreeNode n = dp.directoryTree.getNodes()[0];
    for (java.nio.file.Path part : scratch.toPath()) n = n == null ? null : child(n, part.toString());
    return n;
  }

  @Test
  void createsRenamesAndDeletesFoldersRefreshesAndPicks() throws Exception {
    SwingDriver.assumeDisplay();
    DirectoryPicker dp = new DirectoryPicker();
    dp.setDirectory(scratch.getPath());
    // A one-element array so the lambda can hand back the dialog result. -1 means showDialog has
    // not returned.
    int[] result = { -1 };
    // showDialog blocks until the dialog closes.
    Thread main = new Thread(() -> result[0] = dp.showDialog());
    main.start();
    Container w = (Container)SwingDriver.window("Select Directory");
    TreeNode dir = dp.directoryTree.getSelectedNode();
    assertEquals(scratch.getPath(), ((DirectoryNode)dir).getDirectory());
    // The preselected node is either already expanded or holds its two children, alpha and beta.
    assertTrue(dir.isExpanded() || dir.getNodeCount() == 2);

    SwingDriver.contextMenu(dp.directoryTree, dir, "Create Folder");
    // Each action is checked on disk as well as in the tree.
    assertTrue(new File(scratch, "New Folder").isDirectory());
    TreeNode created = dp.directoryTree.getSelectedNode();
    assertEquals("New Folder", created.getText());

    SwingDriver.contextMenu(dp.directoryTree, created, "Rename");
    SwingDriver.typeLabel(dp.directoryTree, "gamma");
    assertTrue(new File(scratch, "gamma").isDirectory());
    assertFalse(new File(scratch, "New Folder").exists());
    TreeNode gamma = child(dir, "gamma");
    assertTrue(gamma != null && child(dir, "New Folder") == null);

    SwingDriver.contextMenu(dp.directoryTree, gamma, "Delete");
    assertFalse(new File(scratch, "gamma").exists());
    assertEquals(null, child(dir, "gamma"));

    // renaming a folder that is its parent's only child refreshes the parent with the new name
    TreeNode inner = child(child(dir, "alpha"), "inner");
    SwingDriver.onEdt(() -> dp.directoryTree.setSelectedNode(inner));
    SwingDriver.contextMenu(dp.directoryTree, inner, "Rename");
    SwingDriver.typeLabel(dp.directoryTree, "core");
    assertTrue(new File(scratch, "alpha/core").isDirectory());
    assertEquals("core", child(dir, "alpha").getNodes()[0].getText());

    // Refresh rebuilds the tree with removeAll(), which must not delete any directory on disk
    SwingDriver.onEdt(() -> dp.directoryTree.setSelectedNode(child(dir, "alpha")));
    SwingDriver.click(w, "Refresh");
    // Refresh replaces the nodes, so older node references are stale. Nodes are looked up again
    // from the root.
    SwingDriver.waitFor("refreshed", () -> child(scratchNode(dp), "alpha") != null);
    assertTrue(new File(scratch, "alpha/core").isDirectory() && new File(scratch, "beta").isDirectory());

    SwingDriver.onEdt(() -> dp.directoryTree.setSelectedNode(child(scratchNode(dp), "beta")));
    SwingDriver.click(w, "OK");
    main.join(10000);
    // OK makes showDialog answer 1.
    assertEquals(1, result[0]);
    assertEquals(new File(scratch, "beta").getPath(), dp.getDirectory());
  }

  @Test
  void form1CopiesThePickedDirectory() throws Exception {
    SwingDriver.assumeDisplay();
    // Form1.main blocks until its window closes.
    Thread main = new Thread(() -> Form1.main(new String[0]));
    main.start();
    Container f = (Container)SwingDriver.window("DirectoryPicker");
    JTextField edit = SwingDriver.find(f, JTextField.class, t -> true);
    String alpha = new File(scratch, "alpha").getPath();
    SwingDriver.onEdt(() -> edit.setText(alpha));
    SwingDriver.click(f, "Pick Directory");
    Container picker = (Container)SwingDriver.window("Select Directory");
    JTree tree = SwingDriver.find(picker, JTree.class, t -> true);
    // Selects the first child of the preselected alpha node, which is inner, its only child.
    SwingDriver.onEdt(() -> tree.setSelectionPath(tree.getSelectionPath().pathByAddingChild(
      tree.getModel().getChild(tree.getSelectionPath().getLastPathComponent(), 0))));
    SwingDriver.click(picker, "OK");
    // The picked path is written back into the text field.
    SwingDriver.waitFor("picked", () -> edit.getText().equals(alpha + File.separator + "inner"));
    SwingDriver.click(f, "Close");
    main.join(10000);
    assertFalse(main.isAlive());
  }
}
