package com.valmeren.test.busdocsendtool;

import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.SwingDriver;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;
import com.valmeren.services.runtime.BusProperties;
import com.valmeren.xml.util.DOMWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.ParserFactory;
import sun.reflect.ReflectionFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

class BusdocSendToolTest {
  static final String TOOL = "com.valmeren.test.busdocsendtool.BusdocSendTool";
  static final String BACKEND = "cn=tool-backend, o=example";
  static final String ADAPTER = "com.garrarix.b3impl.about.AdapterComponentInfo";

  /**
   * The program's start in a JVM of its own. No argument: types a wrong key into the licence dialog and
   * presses Proceed. "missing" or a version: starts with no AdapterComponentInfo or with one of that version
   * (a class loader of this test) and prints the message box's text.
   */
  public static class Start {
    public static void main(String[] args) throws Exception {
      ClassLoader loader = Start.class.getClassLoader();
      if (args.length > 0) loader = new AdapterLoader(args[0]);
      Thread driver = new Thread(() -> {
        if (args.length > 0) {
          Container box = (Container)SwingDriver.window("Support Tool for OpenWorld 2.3:");
          System.out.println(SwingDriver.find(box, JOptionPane.class, p -> true).getMessage());
          SwingDriver.click(box, "OK");
          return;
        }
        Container w = (Container)SwingDriver.window("Enter License Key");
        JPasswordField key = SwingDriver.find(w, JPasswordField.class, f -> true);
        SwingDriver.onEdt(() -> key.setText("0123456789abcdef"));
        SwingDriver.click(w, "Proceed");
      });
      driver.setDaemon(true);
      driver.start();
      loader.loadClass(TOOL).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
    }
  }

  /** Loads the program's classes itself; AdapterComponentInfo is absent or answers another version. */
  static class AdapterLoader extends URLClassLoader {
    private final String version;

    AdapterLoader(String version) throws Exception {
      super(urls(), ClassLoader.getPlatformClassLoader());
      this.version = version;
    }

    private static URL[] urls() throws Exception {
      String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
      URL[] urls = new URL[path.length];
      for (int i = 0; i < path.length; i++) urls[i] = new File(path[i]).toURI().toURL();
      return urls;
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException {
      if (!name.equals(ADAPTER)) return super.findClass(name);
      if (version.equals("missing")) throw new ClassNotFoundException(name);
      try {
        byte[] b = getResourceAsStream(name.replace('.', '/') + ".class").readAllBytes();
        for (int i = 0; i + 6 <= b.length; i++) {
          if (b[i] == 1 && b[i + 1] == 0 && b[i + 2] == 3 && b[i + 3] == '2' && b[i + 4] == '.' && b[i + 5] == '3') {
            System.arraycopy(version.getBytes(), 0, b, i + 3, 3);
          }
        }
        return defineClass(name, b, 0, b.length);
      } catch (java.io.IOException e) {
        throw new ClassNotFoundException(name, e);
      }
    }
  }

  private static Process start(String... args) throws Exception {
    String[] command = new String[4 + args.length];
    command[0] = System.getProperty("java.home") + "/bin/java";
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = Start.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
  }

  private static String exits(Process p, int code) throws Exception {
    if (!p.waitFor(60, TimeUnit.SECONDS)) {
      p.destroyForcibly();
      fail("still running");
    }
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(code, p.exitValue());
    return out;
  }

  @Test
  void aWrongLicenceKeyEndsTheProgramWithExitCodeMinusOne() throws Exception {
    SwingDriver.assumeDisplay();
    exits(start(), 255);
  }

  @Test
  void withoutAdapter23TheVersionGateEndsTheProgramWithExitCodeMinusTwo() throws Exception {
    SwingDriver.assumeDisplay();
    assertEquals("OpenWorld Adapter 2.3 Not installed,\nOr classpath is not correct\n", exits(start("missing"), 254));
    assertEquals("Found Adapter version 2.2\nRequired: OpenWorld Adapter 2.3 and the CLASSPATH environment\n"
                 + "variable must contain the proper b3.jar.\n", exits(start("2.2"), 254));
  }

  //------------------------------------------------------------------ behind the licence

  BusdocSendTool tool;
  Container window;

  @AfterEach
  void close() {
    if (tool != null) tool.dispose();
  }

  /**
   * The tool's window without its constructor's licence dialog (tests only): the form's pieces as its field
   * initialisers and initForm make them, then the constructor's steps after the dialog.
   */
  private void openBehindTheLicence() throws Exception {
    tool = (BusdocSendTool)ReflectionFactory.getReflectionFactory()
        .newConstructorForSerialization(BusdocSendTool.class, Form.class.getConstructor()).newInstance();
    for (Field f : BusdocSendTool.class.getDeclaredFields()) {
      if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
      f.setAccessible(true);
      f.set(tool, f.getType() == byte[].class ? new byte[256000] : f.getType().getConstructor().newInstance());
    }
    Method initForm = BusdocSendTool.class.getDeclaredMethod("initForm");
    initForm.setAccessible(true);
    initForm.invoke(tool);
    tool.label1.setText(BusProperties.getProperties().getProperty("bus.services.directory.ServerURL"));
    tool.edit4.setText(BusProperties.getProperties().getProperty("bus.bdf.manager.timeout"));
    tool.show();
    window = (Container)SwingDriver.window("XML BusDoc Sender & Receiver");
  }

  /** Drops files onto the Swing field that shows text, as the desktop does. */
  private void drop(String text, String... paths) {
    JTextField field = SwingDriver.find(window, JTextField.class, f -> text.equals(f.getText()));
    DropTarget target = field.getDropTarget();
    SwingDriver.onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new java.awt.Point(),
                                                                  DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() {
        java.util.List<File> files = new java.util.ArrayList<>();
        for (String p : paths) files.add(new File(p));
        return new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.javaFileListFlavor };
          }

          public boolean isDataFlavorSupported(DataFlavor f) {
            return DataFlavor.javaFileListFlavor.equals(f);
          }

          public Object getTransferData(DataFlavor f) {
            return files;
          }
        };
      }

      public void acceptDrop(int action) {
      }

      public void dropComplete(boolean success) {
      }
    }));
  }

  @Test
  void aFileDroppedOnAFieldFillsThatField() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    tool.edit1.setText("one");
    tool.edit2.setText("two");
    settle();
    drop("two", "/tmp/in");
    assertEquals("/tmp/in", tool.edit2.getText());
    assertEquals("one", tool.edit1.getText());
    drop("one", "/tmp/a.xml", "/tmp/b.xml");
    assertEquals("/tmp/a.xml;/tmp/b.xml", tool.edit1.getText());
  }

  @Test
  void closingSavesTheSettingsButNotThePassword() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    tool.edit5.setText("jan");
    tool.edit6.setText("secret");
    settle();
    Path ini = Path.of("busdocsendtool.ini"); // written in the working directory
    try {
      tool.close();
      try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(Files.newInputStream(ini))) {
        for (int i = 0; i < 5; i++) in.readObject();
        assertEquals("jan", in.readObject());
        assertEquals("", in.readObject());
      }
    } finally {
      Files.deleteIfExists(ini);
    }
  }

  /**
   * A backend component played by the test: keeps every request and answers its action with a reply on it,
   * unless the action is "silent".
   */
  static class Backend implements BusListener {
    final LinkedBlockingQueue<BusDoc> requests = new LinkedBlockingQueue<>();
    final Middleware middleware;

    final BusComponent component = new BusComponent(new Hashtable());

    /** Binds a socket of its own and enters the component into the directory in use (not saved). */
    Backend() throws Exception {
      component.setIdentifier(BACKEND);
      ConnectionPoint point = new ConnectionPoint("tool-backend-socket", URI.createURI("socket://127.0.0.1"));
      point.setPolicy("variable");
      Vector points = new Vector();
      points.addElement(point);
      component.setConnectionPoints(points);
      middleware = new Middleware(component, this);
      ((FileDirectory)new DirectoryServiceProvider().getDirectoryService()).register(component);
    }

    public void onReceive(Message m) {
      try {
        BusDoc request = parse(m.getText());
        requests.add(request);
        String asked = request.getControl().getAction().getActionType();
        if (asked.equals("silent")) return;
        BusDoc reply = request.createReply();
        reply.addCO(control(false, "re:" + asked));
        Message answer = reply.toMessage();
        if (answer.HasMessageDigest()) answer.addMessageDigest();
        middleware.getConnected(answer.getURI()).send(answer);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  static Backend backend;
  static java.util.List<Object> shipped;

  @BeforeAll
  static void startBackend() throws Exception {
    BusProperties.getProperties();
    shipped = java.util.Collections.list(new DirectoryServiceProvider().getDirectoryService().findAllBusComponents(0));
    backend = new Backend();
  }

  /** Stops the backend and takes it and the client components the sends entered out of the directory in use. */
  @AfterAll
  static void stopBackend() throws Exception {
    backend.middleware.close();
    FileDirectory directory = (FileDirectory)new DirectoryServiceProvider().getDirectoryService();
    for (Object c : java.util.Collections.list(directory.findAllBusComponents(0))) {
      if (!shipped.contains(c)) directory.unregister((BusComponent)c);
    }
  }

  static BusDoc parse(byte[] bytes) throws Exception {
    org.xml.sax.Parser parser = ParserFactory.makeParser();
    EventDelegator delegator = new EventDelegator();
    parser.setDocumentHandler(delegator);
    parser.parse(new InputSource(new ByteArrayInputStream(bytes)));
    return delegator.getBusDoc();
  }

  private static com.valmeren.co.Control control(boolean request, String action) {
    BusDocFactory f = new BusDocFactoryImpl();
    com.valmeren.co.Control c = f.createControl();
    if (request) c.setTypeIsRequestForAction(); else c.setTypeIsReplyOnAction();
    Action a = f.createAction();
    a.setActionType(action);
    c.setAction(a);
    return c;
  }

  /** A BusDoc file asking for the action. */
  private static String request(Path file, String action) throws Exception {
    BusDoc doc = new BusDocFactoryImpl().createBusDoc();
    doc.addCO(control(true, action));
    Files.writeString(file, new DOMWriter(doc).toString());
    return file.toString();
  }

  private static String answered(Path reply) throws Exception {
    com.valmeren.co.Control c = parse(Files.readAllBytes(reply)).getControl();
    assertTrue(c.getTypeIsReplyOnAction());
    return c.getAction().getActionType();
  }

  /** Waits until the window has handled the events so far. */
  private static void settle() {
    SwingDriver.onEdt(() -> { });
  }

  @TempDir
  Path dir;

  @Test
  void sendsOneBusDocFileToAComponentAndSavesTheReply() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    backend.requests.clear();
    tool.edit1.setText(request(dir.resolve("ping.xml"), "ping"));
    tool.edit3.setText(dir.resolve("reply.xml").toString());
    tool.comboBox1.setText(BACKEND);
    tool.edit4.setText("10000");
    SwingDriver.click(tool.button1);
    settle();
    assertEquals("Ready for some action . . .", tool.statusBar1.getText());
    BusDoc received = backend.requests.poll();
    assertEquals(BACKEND, received.getHeader().getReceiver().getComponent().getIdentifier());
    assertFalse(received.getFirstCO() instanceof UserInfoCo);
    assertEquals("re:ping", answered(dir.resolve("reply.xml")));
  }

  @Test
  void sendsTheUserInfoWhenAsked() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    backend.requests.clear();
    tool.edit1.setText(request(dir.resolve("ping.xml"), "ping"));
    tool.edit3.setText(dir.resolve("reply.xml").toString());
    tool.comboBox1.setText(BACKEND);
    tool.edit4.setText("10000");
    tool.edit5.setText("jan");
    tool.edit6.setText("secret");
    SwingDriver.click(tool.checkBox1);
    SwingDriver.click(tool.button1);
    settle();
    UserInfoCo user = (UserInfoCo)backend.requests.poll().getFirstCO();
    assertEquals("jan", user.getUsername(false));
    assertEquals("secret", user.getPassword());
    assertEquals("re:ping", answered(dir.resolve("reply.xml")));
  }

  @Test
  void batchSendsADirectoryWithTheTimeoutGivenAndWritesAReplyOnEachFile() throws Exception {
    SwingDriver.assumeDisplay();
    Path in = Files.createDirectory(dir.resolve("in"));
    Path out = Files.createDirectory(dir.resolve("out"));
    request(in.resolve("a.xml"), "first");
    request(in.resolve("b.XML"), "silent");
    request(in.resolve("c.xml"), "third");
    Files.writeString(in.resolve("notes.txt"), "not sent");
    openBehindTheLicence();
    tool.edit2.setText(in.toString());
    tool.edit7.setText(out.toString());
    tool.comboBox1.setText(BACKEND);
    tool.edit4.setText("1500");
    SwingDriver.click(tool.button12);
    assertTrue(SwingDriver.answer("BusDocTool BusException", "OK").endsWith(" file :b.XML"));
    settle();
    assertEquals("re:first", answered(out.resolve("reply_on_a.xml")));
    assertEquals("re:third", answered(out.resolve("reply_on_c.xml")));
    assertEquals(2, out.toFile().list().length);
  }

  @Test
  void showsTheHeaderAndTheWholeBusDocOfAFile() throws Exception {
    SwingDriver.assumeDisplay();
    String file = request(dir.resolve("ping.xml"), "ping");
    String id = parse(Files.readAllBytes(Path.of(file))).getHeader().getCorrelationId().toString();
    openBehindTheLicence();
    tool.edit1.setText(file);
    SwingDriver.click(tool.button2);
    String header = SwingDriver.answer("header", "OK");
    assertTrue(header.startsWith("<header>") && header.contains(id), header);

    Path shown = Path.of("c:\\~temp.xml"); // written in the working directory; notepad.exe is absent here
    try {
      SwingDriver.click(tool.button6);
      settle();
      String whole = Files.readString(shown);
      assertTrue(whole.contains(id) && whole.contains("ping") && whole.contains("\n    <header>"), whole);
    } finally {
      Files.deleteIfExists(shown);
    }
  }

  @Test
  void loadsTheComponentsListFromTheDirectoryOnce() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    JComboBox box = SwingDriver.find(window, JComboBox.class, b -> true);
    java.util.List<String> items = new java.util.ArrayList<>();
    for (int n = 0; n < 2; n++) {
      Component arrow = SwingDriver.find(box, JButton.class, b -> true);
      SwingDriver.onEdt(() -> arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false,
                                                                 MouseEvent.BUTTON1)));
      settle();
      items.clear();
      for (int i = 0; i < box.getItemCount(); i++) items.add(String.valueOf(box.getItemAt(i)));
      assertTrue(items.containsAll(java.util.List.of("cn=client, o=example", "cn=server, o=example",
                                                     "cn=backend, o=example", BACKEND)), items.toString());
      assertEquals(new java.util.HashSet<>(items).size(), items.size());
    }
  }

  @Test
  void startOpensTheBusDocTestTool() throws Exception {
    SwingDriver.assumeDisplay();
    openBehindTheLicence();
    SwingDriver.click(window, "Start!");
    Window w = SwingDriver.window("BusDoc Test Tool");
    SwingDriver.onEdt(w::dispose);
  }
}
