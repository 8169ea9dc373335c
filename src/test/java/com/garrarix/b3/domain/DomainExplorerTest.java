package com.garrarix.b3.domain;

import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.ms.wfc.ui.TreeNode;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DomainExplorerTest {
  private static final String TYPESAFE = "com.valmeren.test.regression.typesafe.";
  /**
   * Tests change the system class path, so it is put back after each one.
   */
  private final String classPath = System.getProperty("java.class.path");

  @TempDir
  Path dir;

  @AfterEach
  void restoreClassPath() {
    System.setProperty("java.class.path", classPath);
  }

  @Test
  void showsTheMetadataOfTheSelectedBoiMethodAndObject() throws Exception {
    // Skips the test when there is no display.
    SwingDriver.assumeDisplay();
    // A second domain "Town" whose only boi names a manager class that does not exist.
    Path rep = dir.resolve("town.rep"); // a .rep listed directly on the class path, next to the shipped one
    Files.writeString(rep, "name=Town\nid=6072\nboi.Lost.version=1.0\nboi.Lost.manager=no.Manager\n");
    System.setProperty("java.class.path", classPath + File.pathSeparator + rep);
    DomainExplorer explorer = new DomainExplorer();
    // Application.run does not return until the window closes, so it runs on its own thread, which
    // is joined at the end.
    Thread main = new Thread(() -> Application.run(explorer));
    main.start();
    Window w = SwingDriver.window("Domain Explorer");
    JTextPane contents = SwingDriver.find(w, JTextPane.class, p -> true);

    TreeNode[] domains = explorer.domainTree.getNodes();
    // The shipped Regression domain and the added Town.
    assertEquals(2, domains.length);
    TreeNode regression = node(domains, "Regression"), lost = node(domains, "Town").getNodes()[0];
    assertTrue(select(explorer, contents, regression).startsWith("Domain information:\n\nName:\tRegression\n"
                                                                  + "Product ID:\t6072\n\nThis domain contains the following BOIs:\n"
                                                                  + "\u2022\tb3Test\n\u2022\tbasicType\n"));
    // A boi whose manager class cannot be loaded says so and has no child nodes.
    assertTrue(select(explorer, contents, lost).endsWith("Manager Class:\tno.Manager\nCannot find manager class.\n"));
    assertEquals(0, lost.getNodeCount());

    TreeNode streets = node(regression.getNodes(), "Streets");
    assertTrue(select(explorer, contents, streets).endsWith("Manager Class:\t" + TYPESAFE + "StreetsManager\n\n"
                                                          + "This BOI supports the following methods:\n\u2022\tshow\n"
                                                          + "\u2022\tlist\n\u2022\tlistAll\n\u2022\tlist_aggregated\n\n"
                                                          + "This BOI supports the following objects:\n\u2022\t" + TYPESAFE
                                                          + "Streets\n\u2022\t" + TYPESAFE + "Residents\n"));
    TreeNode show = node(node(streets.getNodes(), "methods").getNodes(), "show");
    assertEquals("Method information:\n\nName:\tshow\nReturn Type:\t" + TYPESAFE + "Streets\n\n"
                 + "The method has the following parameters:\n1.\tint\tstrc\n\n"
                 + "The method has the following syntax:\n" + TYPESAFE + "Streets show(int strc)\n",
                 select(explorer, contents, show));
    TreeNode object = node(node(streets.getNodes(), "objects").getNodes(), TYPESAFE + "Streets");
    assertTrue(select(explorer, contents, object).endsWith("following members:\n\u2022\tint\tstreetNumber\n"
                                                         + "\u2022\tint\tstreetCode\n\u2022\tjava.lang.String\tstreetName\n"
                                                         + "\u2022\tjava.lang.String\tzipcode\n\u2022\t" + TYPESAFE
                                                         + "Residents\tResidents\n"));

    // Menu 2, item 0 is the entry that opens the About box.
    JMenuItem about = ((JFrame)w).getJMenuBar().getMenu(2).getItem(0);
    // Queued on the EDT and not waited for, so this thread is free to find and close the box.
    SwingUtilities.invokeLater(about::doClick);
    Window box = SwingDriver.window("About Domain Explorer");
    assertNotNull(SwingDriver.find(box, JLabel.class, l -> l.getText().contains("Example OpenWorld Adapter Version 2.3")));
    SwingDriver.click(box, "OK");
    SwingDriver.waitFor("about box closed", () -> !box.isShowing());
    // Closing the main window ends Application.run; the thread must finish within 10 seconds.
    SwingDriver.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    main.join(10000);
    assertFalse(main.isAlive());
  }

  @Test
  void saysSoWhenNoDomainIsOnTheClassPath() {
    // A class path holding only the empty temporary directory has no domains.
    System.setProperty("java.class.path", dir.toString());
    assertEquals("Could not find domains on your system", new DomainExplorer().statusBar.getText());
  }

  private static TreeNode node(TreeNode[] nodes, String text) {
    for (TreeNode n : nodes) {
      if (n.getText().equals(text)) return n;
    }
    throw new AssertionError("no node " + text);
  }

  /**
   * Selection and reading both happen on the EDT; the array carries the text out of the lambda.
   */
  private static String select(DomainExplorer explorer, JTextPane contents, TreeNode node) throws Exception {
    SwingDriver.onEdt(() -> explorer.domainTree.setSelectedNode(node));
    String[] text = new String[1];
    SwingDriver.onEdt(() -> {
      try {
        text[0] = contents.getDocument().getText(0, contents.getDocument().getLength());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return text[0];
  }
}
