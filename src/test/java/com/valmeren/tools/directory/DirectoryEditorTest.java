package com.valmeren.tools.directory;

import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DirectoryEditorTest {
  private static TreeNode node(TreeView tree, String text) {
    for (TreeNode n : tree.getNodes()) {
      if (n.getText().equals(text)) return n;
    }
    return null;
  }

  @Test
  void editsCreatesAndDeletesBusComponentsOfAFileDirectory() throws Exception {
    SwingDriver.assumeDisplay();
    File xml = new File("target/editor-directory.xml").getAbsoluteFile();
    Files.copy(new File("directory.xml").toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
    Properties saved = (Properties)System.getProperties().clone();
    Field cached = DirectoryServiceProvider.class.getDeclaredField("ds"); // the one directory of this JVM
    cached.setAccessible(true);
    Object shipped = cached.get(null);
    cached.set(null, null);
    try {
      DirectoryEditor de = new DirectoryEditor();
      Thread main = new Thread(() -> Application.run(de));
      main.start();
      SwingDriver.window("BusComponent Editor");
      SwingDriver.onEdt(() -> de.editDirectoryAddress.setText(xml.getPath()));
      SwingDriver.click(de.buttonLoad);
      SwingDriver.waitFor("components", () -> de.treeViewComponents.getNodeCount() == 2);

      SwingDriver.onEdt(() -> de.treeViewComponents.setSelectedNode(node(de.treeViewComponents, "cn=client, o=example")));
      assertEquals("Client component", de.editDescription.getText());
      SwingDriver.onEdt(() -> de.editDescription.setText("Edited client"));
      SwingDriver.click(de.buttonApply);

      SwingDriver.click(de.buttonNewComponent);
      SwingDriver.typeLabel(de.treeViewComponents, "cn=added, o=example");
      SwingDriver.waitFor("new component", () -> de.treeViewComponents.getSelectedNode() != null
                          && de.treeViewComponents.getSelectedNode().getText().equals("cn=added, o=example"));
      SwingDriver.onEdt(() -> de.editDescription.setText("Added by the test"));
      SwingDriver.click(de.buttonNewCategory);
      SwingDriver.typeLabel(de.treeViewCategories, "Finance");
      SwingDriver.click(de.buttonNewConnectionPoint);
      SwingDriver.typeLabel(de.treeViewConnectionPoints, "cn=main, cn=added, o=example");
      SwingDriver.onEdt(() -> {
        de.checkBoxVariablePolicy.setChecked(false); // a fixed policy wants the port
        de.editConnectionPointURI.setText("socket://127.0.0.1:7999");
        de.checkBoxASM.setChecked(true);
        de.comboBoxASType.setSelectedItem("INPROC");
        de.editASMReference.setText("com.example.Server");
        de.comboBoxPolicy.setSelectedItem("limitedshared");
        de.editLimit.setText("5");
        de.EditServerTimeOut.setText("600");
      });
      SwingDriver.leave(de.editConnectionPointURI);
      SwingDriver.click(de.buttonApply);

      SwingDriver.onEdt(() -> de.treeViewComponents.setSelectedNode(node(de.treeViewComponents, "cn=server, o=example")));
      SwingDriver.click(de.buttonDeleteComponent);
      assertTrue(SwingDriver.answer("Confirm delete", "Yes").contains("cn=server, o=example"));

      SwingDriver.click(de.buttonLoad);
      SwingDriver.waitFor("reloaded", () -> de.treeViewComponents.getNodeCount() == 2
                          && node(de.treeViewComponents, "cn=added, o=example") != null);
      SwingDriver.click(de.buttonClose);
      main.join(10000);
      assertFalse(main.isAlive());

      String file = new String(Files.readAllBytes(xml.toPath()));
      assertTrue(file.contains("Edited client"), file);
      assertTrue(file.contains("Added by the test") && file.contains("Finance"), file);
      assertTrue(file.contains("socket://127.0.0.1:7999") && file.contains("limitedshared:5"), file);
      assertTrue(file.contains("com.example.Server") && file.contains("600"), file);
      assertFalse(file.contains("cn=server, o=example"), file);
    } finally {
      cached.set(null, shipped);
      System.getProperties().clear();
      System.getProperties().putAll(saved);
    }
  }
}
