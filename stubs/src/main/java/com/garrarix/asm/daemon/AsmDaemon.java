/*
 * Stand-in for the Baan Application Services Manager daemon, the host that com.garrarix.asm.AsmClientAPI talks to.
 * It listens on the loopback address only and speaks AsmClientAPI's protocol: a request is "ASMRequest\0" then the
 * big-endian shorts version (2), remaining bytes, command and number of parameters, then NUL-terminated strings; a
 * response is the shorts version, remaining bytes, return code and number of messages, then NUL-terminated strings.
 *
 * Services are kept in an in-memory table of instances (environment, installation directory, service type,
 * instance name, status). Instances given to define() are plain entries whose status the start and stop commands
 * change; no program runs behind them. A start whose installation directory is "DedicatedOpenWorldServer" (as
 * com.valmeren.services.activation.ActivationServiceASM sends it: service type = bus component, instance name =
 * user, option = password) starts a dedicated OpenWorld server for that bus component: a new JVM running the
 * configured main class with the arguments <bus component> <daemon port>, in the configured directory. The server
 * reports its BusComponent back with PutInstanceID; that text is the reply to the start. A server that ends before
 * reporting has its last line of output returned instead; one that does not report within the request's timeout
 * is stopped and ASM_ESERVER_TIMEOUT returned. The stand-in does not log users in: the user and password are only
 * recorded as the instance name.
 */
package com.garrarix.asm.daemon;

import com.garrarix.asm.AsmClientAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class AsmDaemon implements Runnable {

  public static final String DEDICATED_SERVER = "DedicatedOpenWorldServer";
  public static final String DEFAULT_SERVER_CLASS = "com.valmeren.java.james.DedicatedOpenWorldServer";

  private static final short VERSION = 2;

  private final ServerSocket m_serverSocket;
  private final String m_serverClass;
  private final File m_workDir;
  private final Vector m_instances = new Vector();
  private final Vector m_pending = new Vector();

  /**
   * @param port the port to listen on, 0 for any free port
   * @param serverClass main class of the dedicated OpenWorld server
   * @param workDir working directory of started servers, null for the daemon's own
   */
  public AsmDaemon(int port, String serverClass, File workDir) throws IOException {
    m_serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    m_serverClass = serverClass;
    m_workDir = workDir;
    Thread t = new Thread(this, "AsmDaemon");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return m_serverSocket.getLocalPort();
  }

  public void close() throws IOException {
    m_serverSocket.close();
  }

  /** Defines a service instance (status defined) that the start and stop commands act on. */
  public synchronized void define(String envName, String installDir, String serviceType, String instanceName) {
    m_instances.addElement(new Instance(envName, installDir, serviceType, instanceName));
  }

  public void run() {
    while (true) {
      final Socket socket;
      try {
        socket = m_serverSocket.accept();
      } catch (IOException e) {
        return;
      }
      new Thread("AsmDaemon client") {
        public void run() {
          serve(socket);
        }
      }.start();
    }
  }

  private void serve(Socket socket) {
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      while (true) {
        String tag;
        try {
          tag = readString(in);
        } catch (EOFException e) {
          break;
        }
        if (!tag.equals("ASMRequest"))
          break;
        short version = in.readShort();
        short remaining = in.readShort();
        Vector reply = new Vector();
        int rc;
        if (version != VERSION) {
          in.skipBytes(remaining);
          rc = AsmClientAPI.ASM_EVERSION_MISMATCH;
        } else {
          short command = in.readShort();
          String[] params = new String[in.readShort()];
          for (int i = 0; i < params.length; i++)
            params[i] = readString(in);
          rc = handle(command, params, reply);
        }
        writeReply(out, rc, reply);
      }
    } catch (IOException e) {
      // the client went away
    } finally {
      try {
        socket.close();
      } catch (IOException e) {
      }
    }
  }

  private int handle(short command, String[] params, Vector reply) {
    switch (command) {
      case 1: // OpenConnection
      case 2: // CloseConnection
        return AsmClientAPI.ASM_SUCCESS;
      case 3: // GetServiceInstances
        return list(null, false, reply);
      case 4: // StartServiceInstance: env, installDir, serviceType, timeout (s) [, instanceName [, option]]
        if (params.length < 4)
          return AsmClientAPI.ASM_EPROTO_INVAL;
        if (DEDICATED_SERVER.equals(params[1]))
          return startServer(params[0], params[2], params.length > 4 ? params[4] : null, Integer.parseInt(params[3]), reply);
        return startOrStop(params, true);
      case 5: // StopServiceInstance: env, installDir, serviceType [, instanceName [, option]]
        if (params.length < 3)
          return AsmClientAPI.ASM_EPROTO_INVAL;
        return startOrStop(params, false);
      case 6: // StartAllInstances: env
      case 7: // StopAllInstances: env
        if (params.length < 1)
          return AsmClientAPI.ASM_EPROTO_INVAL;
        return list(params[0], command == 6, reply);
      case 8: // PutInstanceID: the serialized BusComponent of a started server
        if (params.length < 1)
          return AsmClientAPI.ASM_EPROTO_INVAL;
        return putInstanceID(params[0]);
      default:
        return AsmClientAPI.ASM_EPROTO_INVAL;
    }
  }

  private synchronized int startOrStop(String[] params, boolean start) {
    String instanceName = params.length > (start ? 4 : 3) ? params[start ? 4 : 3] : null;
    Instance found = null;
    for (int i = 0; i < m_instances.size(); i++) {
      Instance inst = (Instance) m_instances.elementAt(i);
      if (inst.envName.equals(params[0]) && inst.installDir.equals(params[1]) && inst.serviceType.equals(params[2])
          && (instanceName == null || inst.instanceName.equals(instanceName))) {
        found = inst;
        if ((inst.status == AsmClientAPI.ASM_ISTAT_Running) != start)
          break;
      }
    }
    if (found == null)
      return AsmClientAPI.ASM_ESERVICE_INVAL;
    if ((found.status == AsmClientAPI.ASM_ISTAT_Running) == start)
      return start ? AsmClientAPI.ASM_ESERVICE_ALREADY_STARTED : AsmClientAPI.ASM_ESERVICE_ALREADY_STOPPED;
    found.setRunning(start);
    return AsmClientAPI.ASM_SUCCESS;
  }

  /** Lists the instances (envName null: all); for StartAll/StopAll those of envName whose status changes. */
  private synchronized int list(String envName, boolean start, Vector reply) {
    for (int i = 0; i < m_instances.size(); i++) {
      Instance inst = (Instance) m_instances.elementAt(i);
      if (envName != null) {
        if (!inst.envName.equals(envName) || (inst.status == AsmClientAPI.ASM_ISTAT_Running) == start
            || (start && inst.process != null))
          continue;
        inst.setRunning(start);
      }
      reply.addElement(inst.envName);
      reply.addElement(inst.installDir);
      reply.addElement(inst.serviceType);
      reply.addElement(inst.instanceName);
      reply.addElement(Integer.toString(inst.status));
    }
    return AsmClientAPI.ASM_SUCCESS;
  }

  private int startServer(String envName, String busComponent, String user, int timeout, Vector reply) {
    final Start start = new Start(busComponent);
    Instance inst = new Instance(envName, DEDICATED_SERVER, busComponent, user == null ? "" : user);
    final Process process;
    try {
      ProcessBuilder pb = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-Duser.home=" + System.getProperty("user.home"), "-Djava.library.path=" + System.getProperty("java.library.path"),
          "-cp", System.getProperty("java.class.path"), m_serverClass, busComponent, Integer.toString(getPort())});
      pb.directory(m_workDir);
      pb.redirectErrorStream(true);
      m_pending.addElement(start);
      process = pb.start();
    } catch (IOException e) {
      m_pending.removeElement(start);
      reply.addElement(e.toString());
      return AsmClientAPI.ASM_ESERVICE_NOT_STARTED;
    }
    synchronized (this) {
      inst.process = process;
      inst.status = AsmClientAPI.ASM_ISTAT_Running;
      m_instances.addElement(inst);
    }
    new OutputReader(process, start, inst).start();
    long end = System.currentTimeMillis() + (timeout > 0 ? timeout * 1000L : AsmClientAPI.ASM_MAX_TIMEOUT);
    synchronized (start) {
      long now;
      while (start.busComponent == null && !start.ended && (now = System.currentTimeMillis()) < end) {
        try {
          start.wait(end - now);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    m_pending.removeElement(start);
    if (start.busComponent != null) {
      reply.addElement(start.busComponent);
      return AsmClientAPI.ASM_SUCCESS;
    }
    if (start.ended) {
      reply.addElement(start.lastLine);
      return AsmClientAPI.ASM_SUCCESS;
    }
    process.destroy();
    return AsmClientAPI.ASM_ESERVER_TIMEOUT;
  }

  private int putInstanceID(String serializedBusComponent) {
    String id;
    try {
      Element busComponent = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new InputSource(new StringReader(serializedBusComponent))).getDocumentElement();
      id = busComponent.getElementsByTagName("identifier").item(0).getTextContent();
    } catch (Exception e) {
      return AsmClientAPI.ASM_EPROTO_INVAL;
    }
    synchronized (m_pending) {
      for (int i = 0; i < m_pending.size(); i++) {
        Start start = (Start) m_pending.elementAt(i);
        if (start.id.equalsIgnoreCase(id)) {
          synchronized (start) {
            start.busComponent = serializedBusComponent;
            start.notifyAll();
          }
          return AsmClientAPI.ASM_SUCCESS;
        }
      }
    }
    return AsmClientAPI.ASM_ESERVICE_INVAL;
  }

  private static String readString(DataInputStream in) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte b;
    while ((b = in.readByte()) != 0)
      bos.write(b);
    return bos.toString("UTF8");
  }

  private static void writeReply(DataOutputStream out, int rc, Vector msgs) throws IOException {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int i = 0; i < msgs.size(); i++) {
      body.write(((String) msgs.elementAt(i)).getBytes("UTF8"));
      body.write(0);
    }
    out.writeShort(VERSION);
    out.writeShort(4 + body.size());
    out.writeShort(rc);
    out.writeShort(msgs.size());
    body.writeTo(out);
    out.flush();
  }

  private class Instance {
    final String envName;
    final String installDir;
    final String serviceType;
    final String instanceName;
    int status = AsmClientAPI.ASM_ISTAT_Defined;
    Process process;

    Instance(String envName, String installDir, String serviceType, String instanceName) {
      this.envName = envName;
      this.installDir = installDir;
      this.serviceType = serviceType;
      this.instanceName = instanceName;
    }

    void setRunning(boolean running) {
      status = running ? AsmClientAPI.ASM_ISTAT_Running : AsmClientAPI.ASM_ISTAT_Stopped;
      if (!running && process != null)
        process.destroy();
    }
  }

  /** A dedicated server start waiting for the server's PutInstanceID. */
  private static class Start {
    final String id;
    String busComponent;
    boolean ended;
    String lastLine = "";

    Start(String id) {
      this.id = id;
    }
  }

  /** Echoes a started server's output, keeps its last line and notes its end. */
  private class OutputReader extends Thread {
    private final Process m_process;
    private final Start m_start;
    private final Instance m_instance;

    OutputReader(Process process, Start start, Instance instance) {
      super("AsmDaemon server output");
      setDaemon(true);
      m_process = process;
      m_start = start;
      m_instance = instance;
    }

    public void run() {
      try {
        BufferedReader r = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
        String line;
        while ((line = r.readLine()) != null) {
          System.out.println("[" + m_start.id + "] " + line);
          if (line.trim().length() > 0)
            m_start.lastLine = line.trim();
        }
        m_process.waitFor();
      } catch (Exception e) {
      }
      synchronized (AsmDaemon.this) {
        m_instance.status = AsmClientAPI.ASM_ISTAT_Stopped;
      }
      synchronized (m_start) {
        if (m_start.lastLine.length() == 0)
          m_start.lastLine = "exit value " + m_process.exitValue();
        m_start.ended = true;
        m_start.notifyAll();
      }
    }
  }

  /**
   * Runs the daemon: AsmDaemon [port [env:installDir:serviceType:instanceName ...]]; port 0 or absent: 7150.
   */
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 && Integer.parseInt(args[0]) > 0 ? Integer.parseInt(args[0]) : 7150;
    AsmDaemon daemon = new AsmDaemon(port, DEFAULT_SERVER_CLASS, null);
    for (int i = 1; i < args.length; i++) {
      String[] f = args[i].split(":", 4);
      daemon.define(f[0], f[1], f[2], f[3]);
    }
    System.out.println("ASM daemon stand-in listening on " + daemon.m_serverSocket.getLocalSocketAddress());
    try {
      Thread.currentThread().join();
    } catch (InterruptedException e) {
    }
  }
}
