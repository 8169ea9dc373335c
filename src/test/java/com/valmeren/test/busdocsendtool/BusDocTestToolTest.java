package com.valmeren.test.busdocsendtool;

import com.ms.wfc.ui.SwingDriver;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.services.directory.file.FileDirectory;
import com.valmeren.services.log.Log;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BusDocTestToolTest {
  @TempDir
  Path dir;
  BusDocTestTool tool;

  @AfterEach
  void close() {
    if (tool != null) tool.dispose();
  }

  private static String busdoc(String header, String userinfo, String body) {
    return "<?xml version=\"1.0\"?><busdoc><header>" + header + "</header><userinfo>" + userinfo + "</userinfo>"
        + body + "</busdoc>";
  }

  /** Sends the documents from cn=client to cn=backend (inproc), the bus logging with mask 0x1020. */
  private void sendLogged(Path log, String... docs) throws Exception {
    Path file = dir.resolve("directory.xml");
    String point = "<connection-points><ConnectionPoint><identifier>p</identifier><uri>inproc://local</uri>"
        + "<policy>variable</policy></ConnectionPoint></connection-points></BusComponent>";
    Files.writeString(file, "<?xml version=\"1.0\"?><DirectoryService><BusComponent><identifier>cn=client</identifier>"
        + point + "<BusComponent><identifier>cn=backend</identifier>" + point + "</DirectoryService>");
    FileDirectory directory = new FileDirectory(file.toString(), "o=example");
    BusComponent backend = directory.retrieveBusComponent("cn=backend");
    LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
    Log.setLogFileName(log.toString());
    Log.setMask(0x1020);
    Middleware server = new Middleware(backend, m -> received.add(m.toString()));
    Middleware client = new Middleware(directory.retrieveBusComponent("cn=client"), m -> { });
    try {
      URI uri = ((ConnectionPoint)backend.getConnectionPoints().nextElement()).getURI();
      for (String doc : docs) {
        client.getConnected(uri).send(new Message(doc.getBytes(), uri));
        assertEquals(doc, received.poll(10, TimeUnit.SECONDS));
      }
    } finally {
      client.close();
      server.close();
      Log.readProperties();
    }
  }

  private java.awt.Container open() {
    tool = new BusDocTestTool();
    tool.show();
    return (java.awt.Container)SwingDriver.window("BusDoc Test Tool");
  }

  @Test
  void extractsTheRequestsOrTheRepliesOfABusLogIntoNumberedFiles() throws Exception {
    SwingDriver.assumeDisplay();
    Path log = dir.resolve("bus.log");
    String first = busdoc("<sender>cn=client</sender>", "", "<co>one</co>");
    String second = busdoc("<sender>cn=client</sender>", "", "<co>two</co>");
    sendLogged(log, first, second);
    java.awt.Container w = open();
    tool.edit1.setText(log.toString());
    tool.edit2.setText(dir.toString());
    SwingDriver.click(w, "Extract...");
    assertEquals("2 Busdocs sucessfully created out of the logfile, and write to directory '" + dir + "'.",
                 SwingDriver.answer("Success", "OK"));
    assertEquals(first, Files.readString(dir.resolve("request_0001.xml")));
    assertEquals(second, Files.readString(dir.resolve("request_0002.xml")));

    SwingDriver.click(tool.radioButton2);
    SwingDriver.click(w, "Extract...");
    SwingDriver.answer("Success", "OK");
    assertEquals(first, Files.readString(dir.resolve("reply_0001.xml")));
    assertEquals(second, Files.readString(dir.resolve("reply_0002.xml")));
  }

  @Test
  void comparesTwoDirectoriesIgnoringHeaderUserInfoAndDateTimesWhenAsked() throws Exception {
    SwingDriver.assumeDisplay();
    Path one = Files.createDirectory(dir.resolve("one"));
    Path two = Files.createDirectory(dir.resolve("two"));
    String date = "<date>2003-01-07T16:03:44</date>";
    Files.writeString(one.resolve("a.xml"), busdoc("<id>1</id>", "<user>x</user>", date));
    Files.writeString(two.resolve("a.xml"), busdoc("<id>22</id>", "<user>yy</user>", date));
    Files.writeString(one.resolve("b.xml"), busdoc("", "", date));
    Files.writeString(two.resolve("b.xml"), busdoc("", "", date.replace("16:03:44", "17:23:45")));
    java.awt.Container w = open();
    tool.edit4.setText(one.toString());
    tool.edit3.setText(two.toString());
    SwingDriver.click(w, "Compare...");
    assertEquals("found 0 files which differ, out of 2 files", SwingDriver.answer("results:", "OK"));

    SwingDriver.click(tool.checkBox1);
    SwingDriver.click(tool.checkBox3);
    SwingDriver.click(w, "Compare...");
    assertEquals("The file(s) with the name a.xml differ.", SwingDriver.answer("Difference found", "OK"));
    assertEquals("The file(s) with the name b.xml differ.", SwingDriver.answer("Difference found", "OK"));
    assertEquals("found 2 files which differ, out of 2 files", SwingDriver.answer("results:", "OK"));
  }
}
