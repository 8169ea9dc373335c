package com.valmeren.tools.directory;

import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.file.FileDirectory;
import com.valmeren.services.directory.ldap.LDAPDirectory;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DirectoryEditorTest {
  /**
   * Answers the first top-level node whose text matches exactly, or null.
   */
  private static TreeNode node(TreeView tree, String text) {
    for (TreeNode n : tree.getNodes()) {
      if (n.getText().equals(text)) return n;
    }
    return null;
  }

  /**
   * Drives the editor through a Load of the directory at address: edits the client, creates a component with a
   * category, a connection point and an activation, deletes the server, reloads and closes. Answers the
   * directory the editor used.
   */
  private static Directory edit(String address) throws Exception {
    // The editor may change system properties, so a snapshot is taken and put back in the finally
    // block.
    Properties saved = (Properties)System.getProperties().clone();
    Field cached = DirectoryServiceProvider.class.getDeclaredField("ds"); // the one directory of this JVM
    cached.setAccessible(true);
    // The cached directory is cleared so that Load opens the one at address. The finally block
    // restores it for later tests.
    Object shipped = cached.get(null);
    cached.set(null, null);
    try {
      DirectoryEditor de = new DirectoryEditor();
      // Application.run blocks until the form closes, so it runs on its own thread while this one
      // drives the window.
      Thread main = new Thread(() -> Application.run(de));
      main.start();
      SwingDriver.window("BusComponent Editor");
      SwingDriver.onEdt(() -> de.editDirectoryAddress.setText(address));
      SwingDriver.click(de.buttonLoad);
      SwingDriver.waitFor("components", () -> node(de.treeViewComponents, "cn=server, o=example") != null);
      // The count at first load. One component is added and one deleted before the reload, so the
      // reload must show the same count.
      int shippedCount = de.treeViewComponents.getNodeCount();

      SwingDriver.onEdt(() -> de.treeViewComponents.setSelectedNode(node(de.treeViewComponents, "cn=client, o=example")));
      assertEquals("Client component", de.editDescription.getText());
      SwingDriver.onEdt(() -> de.editDescription.setText("Edited client"));
      SwingDriver.click(de.buttonApply);
      SwingDriver.onEdt(() -> de.treeViewComponents.setSelectedNode(node(de.treeViewComponents, "cn=server, o=example")));
      assertEquals("socket://127.0.0.1:5100/", de.editConnectionPointURI.getText(), "a fixed port survives the display");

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
      // Focus leaves the URI field before Apply, the same order a user would follow.
      SwingDriver.leave(de.editConnectionPointURI);
      SwingDriver.click(de.buttonApply);

      SwingDriver.onEdt(() -> de.treeViewComponents.setSelectedNode(node(de.treeViewComponents, "cn=server, o=example")));
      SwingDriver.click(de.buttonDeleteComponent);
      // Delete asks for confirmation, and the prompt names the selected component.
      assertTrue(SwingDriver.answer("Confirm delete", "Yes").contains("cn=server, o=example"));

      SwingDriver.click(de.buttonLoad);
      // Reload rebuilds the tree from the directory, so wait for both the count and the added
      // component.
      SwingDriver.waitFor("reloaded", () -> de.treeViewComponents.getNodeCount() == shippedCount
                          && node(de.treeViewComponents, "cn=added, o=example") != null);
      SwingDriver.click(de.buttonClose);
      // A live thread after the timeout means Close did not end Application.run.
      main.join(10000);
      assertFalse(main.isAlive());
      // This is read before the finally block puts the shipped directory back.
      return (Directory)cached.get(null);
    } finally {
      cached.set(null, shipped);
      System.getProperties().clear();
      System.getProperties().putAll(saved);
    }
  }

  /**
   * Checks the edits made in edit() through the Directory interface, whichever store is behind it.
   */
  private static void assertEdited(Directory d) throws Exception {
    Vector ids = new Vector();
    for (Enumeration e = d.findAllBusComponents(0); e.hasMoreElements();) ids.addElement(e.nextElement().toString());
    assertTrue(ids.contains("cn=client, o=example") && ids.contains("cn=added, o=example")
               && !ids.contains("cn=server, o=example"), ids.toString());
    assertEquals("Edited client", d.retrieveBusComponent("cn=client, o=example").getDescription());
    BusComponent added = d.retrieveBusComponent("cn=added, o=example");
    assertEquals("Added by the test", added.getDescription());
    assertEquals("Finance", added.getCategories().nextElement());
    ConnectionPoint cp = (ConnectionPoint)added.getConnectionPoints().nextElement();
    assertEquals(7999, cp.getURI().getPort());
    // The combo item "INPROC" is stored in lower case.
    assertEquals("inproc", added.getActivation().getType());
    // Policy and limit are stored together as "policy:limit".
    assertEquals("limitedshared:5", added.getActivation().getPolicy());
    assertEquals("600", added.getActivation().getServerTimeout());
  }

  @Test
  void editsAFileDirectory() throws Exception {
    SwingDriver.assumeDisplay();
    File xml = new File("target/editor-directory.xml").getAbsoluteFile();
    // The edits go to a copy, so the shipped directory.xml stays as it is. REPLACE_EXISTING lets
    // reruns start from the shipped content again.
    Files.copy(new File("directory.xml").toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
    assertEdited(edit(xml.getPath()));
    assertEdited(new FileDirectory(xml.getPath(), "o=example")); // what the file now holds
  }

  @Test
  void editsAnLdapDirectoryOnLoopback() throws Exception {
    SwingDriver.assumeDisplay();
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=example");
    // With no schema, the in-memory server stores entries without checking them against a schema.
    config.setSchema(null);
    // Port 0 lets the system pick a free port. getListenPort answers the one it chose.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
    server.startListening();
    try {
      // The base entry must exist before components can be stored below it.
      server.add("dn: o=example", "objectClass: top", "objectClass: organization", "o: example");
      String url = "ldap://127.0.0.1:" + server.getListenPort();
      LDAPDirectory ldap = new LDAPDirectory(url, "o=example");
      FileDirectory shipped = new FileDirectory("directory.xml", "o=example");
      // Seeds the server with the shipped components, so the editor finds the same client and
      // server as with the file.
      for (Enumeration e = shipped.findAllBusComponents(0); e.hasMoreElements();) {
        ldap.storeBusComponent((BusComponent)e.nextElement());
      }
      assertEdited(edit(url));
      assertEdited(new LDAPDirectory(url, "o=example"));
    } finally {
      // true also closes connections that are still open.
      server.shutDown(true);
    }
  }
}
