package com.garrarix.b3.domain;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodImplementationAdapter;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalMemberAccessor;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3impl.boi1.metadata.MetadataFactory;
import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.ms.wfc.ui.TreeNode;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DomainExplorerTest {
  private final String classPath = System.getProperty("java.class.path");

  @TempDir
  Path dir;

  @AfterEach
  void restoreClassPath() {
    System.setProperty("java.class.path", classPath);
  }

  /** Stands for a generated manager: what its retrieveMetadata answers. */
  public static class StreetsManager {
    public static IManagerMetadata retrieveMetadata() {
      IMetadataFactory f = MetadataFactory.getInstance();
      IPrimalObjectMetadata i4 = f.createPrimalObjectMetadata("int", "i4", null);
      IPrimalObjectMetadata string = f.createPrimalObjectMetadata("java.lang.String", "string", null);
      IMethodMetadata rename = f.createMethodMetadata("rename", new IParameterMetadata[] {
        f.createParameterMetadata(IParameterMetadata.SCOPE_IN, "strc", i4, null),
        f.createParameterMetadata(IParameterMetadata.SCOPE_IN, "strn", string, null) },
        f.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "old", string, null), (IMethodImplementationAdapter)NONE, null);
      return f.createManagerMetadata(StreetsManager.class.getName(), new IMethodMetadata[] { rename },
                                     new String[] { Street.class.getName() }, null);
    }
  }

  /** Stands for a generated business object. */
  public static class Street {
    public static IBusinessObjectMetadata retrieveMetadata() {
      IMetadataFactory f = MetadataFactory.getInstance();
      IMemberMetadata strn = f.createPrimalMemberMetadata("strn", f.createPrimalObjectMetadata("java.lang.String",
                                                          "string", null), 0, 0, (IPrimalMemberAccessor)NONE, null);
      return f.createBusinessObjectMetadata(Street.class.getName(), "Street", new IMethodMetadata[0],
                                            new IMemberMetadata[] { strn }, null);
    }
  }

  static final Object NONE = Proxy.newProxyInstance(DomainExplorerTest.class.getClassLoader(), new Class[] {
    IMethodImplementationAdapter.class, IPrimalMemberAccessor.class }, (p, m, a) -> null);

  @Test
  void showsTheMetadataOfTheSelectedBoiMethodAndObject() throws Exception {
    SwingDriver.assumeDisplay();
    Path rep = dir.resolve("streets.rep"); // listed directly on the class path
    Files.writeString(rep, "name=Town\nid=6072\nboi.Streets.version=1.0\nboi.Streets.manager="
                      + StreetsManager.class.getName() + "\nboi.Lost.version=1.0\nboi.Lost.manager=no.Manager\n");
    System.setProperty("java.class.path", rep.toString());
    DomainExplorer explorer = new DomainExplorer();
    Thread main = new Thread(() -> Application.run(explorer));
    main.start();
    Window w = SwingDriver.window("Domain Explorer");
    JTextPane contents = SwingDriver.find(w, JTextPane.class, p -> true);

    TreeNode domain = explorer.domainTree.getNodes()[0];
    assertEquals("", explorer.statusBar.getText());
    assertTrue(select(explorer, contents, domain).startsWith("Domain information:\n\nName:\tTown\nProduct ID:\t6072\n"
                                                              + "\nThis domain contains the following BOIs:\n\u2022\tLost\n\u2022\tStreets\n"));
    TreeNode lost = domain.getNodes()[0], streets = domain.getNodes()[1];
    assertTrue(select(explorer, contents, lost).endsWith("Manager Class:\tno.Manager\nCannot find manager class.\n"));
    assertEquals(0, lost.getNodeCount());
    assertTrue(select(explorer, contents, streets).endsWith("following methods:\n\u2022\trename\n\n"
                                                          + "This BOI supports the following objects:\n\u2022\t"
                                                          + Street.class.getName() + "\n"));

    TreeNode method = streets.getNodes()[0].getNodes()[0];
    assertEquals("Method information:\n\nName:\trename\nReturn Type:\tjava.lang.String\n\n"
                 + "The method has the following parameters:\n1.\tint\tstrc\n2.\tjava.lang.String\tstrn\n\n"
                 + "The method has the following syntax:\njava.lang.String rename(int strc, java.lang.String strn)\n",
                 select(explorer, contents, method));
    TreeNode object = streets.getNodes()[1].getNodes()[0];
    assertTrue(select(explorer, contents, object).endsWith("following members:\n\u2022\tjava.lang.String\tstrn\n"));

    JMenuBar bar = ((JFrame)w).getJMenuBar();
    JMenuItem about = bar.getMenu(2).getItem(0);
    assertEquals("About...", about.getText());
    SwingUtilities.invokeLater(about::doClick);
    Window box = SwingDriver.window("About Domain Explorer");
    assertTrue(SwingDriver.find(box, JLabel.class, l -> l.getText().contains("Example OpenWorld Adapter Version 2.3"))
               != null);
    SwingDriver.click(box, "OK");
    SwingDriver.waitFor("about box closed", () -> !box.isShowing());
    SwingDriver.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    main.join(10000);
    assertFalse(main.isAlive());
  }

  @Test
  void saysSoWhenNoDomainIsOnTheClassPath() {
    System.setProperty("java.class.path", dir.toString());
    assertEquals("Could not find domains on your system", new DomainExplorer().statusBar.getText());
  }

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
