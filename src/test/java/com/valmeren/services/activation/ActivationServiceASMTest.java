package com.valmeren.services.activation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.asm.daemon.AsmDaemon;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3impl.boi1.UserInfo;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.file.FileDirectory;
import com.valmeren.test.regression.typesafe.basicTypeManager;
import com.valmeren.test.regression.typesafe.copylongreturn;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActivationServiceASMTest {

    @TempDir
    Path dir;

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The directory's asm component: its server listens on serverPort, the ASM daemon on asmPort. */
    static String directory(int serverPort, int asmPort) {
        return "<?xml version=\"1.0\"?>\n<DirectoryService>\n"
                + "  <BusComponent><identifier>cn=asmserver, o=example</identifier><ownerid>OpenWorld</ownerid>\n"
                + "    <companynumber>100</companynumber>\n"
                + "    <connection-points><ConnectionPoint><identifier>asm-socket</identifier>"
                + "<uri>socket://127.0.0.1:" + serverPort + "</uri><policy>fixed</policy>"
                + "<preferredconnection>true</preferredconnection></ConnectionPoint></connection-points>\n"
                + "    <Activation><type>asm</type><servicereference>127.0.0.1:" + asmPort + ":prod</servicereference>"
                + "<activationpolicy>shared</activationpolicy><servertimeout>5</servertimeout></Activation>\n"
                + "  </BusComponent>\n</DirectoryService>\n";
    }

    BusComponent component(int serverPort, int asmPort) throws Exception {
        Path file = dir.resolve("directory.xml");
        Files.writeString(file, directory(serverPort, asmPort));
        return new FileDirectory(file.toString(), "o=example").retrieveBusComponent("cn=asmserver, o=example");
    }

    static UserInfo user() {
        UserInfo user = new UserInfo();
        user.setUsername("jo");
        user.setPassword("secret");
        return user;
    }

    @Test
    void activatesFromAClientsInitializeAndDeactivatesOnClose() throws Exception {
        Files.writeString(dir.resolve("bus.properties"), Files.readString(Paths.get("bus.properties")));
        Files.copy(Paths.get("James.cfg"), dir.resolve("James.cfg"));
        AsmDaemon daemon = new AsmDaemon(0, DedicatedServerBehindLicence.class.getName(), dir.toFile());
        try {
            int serverPort = freePort();
            BusComponent bc = component(serverPort, daemon.getPort());
            ((FileDirectory) new DirectoryServiceProvider().getDirectoryService()).register(bc);
            IUserSession session = BoiToolkit.getDefaultToolkit().createUserSession(user());
            basicTypeManager manager = new basicTypeManager();
            session.addManager(manager);
            manager.initialize("cn=asmserver, o=example");
            copylongreturn r = manager.copylong(1234);
            assertEquals(1234, r.getLong2());
            manager.close();

            boolean listening = true;
            for (int i = 0; i < 50 && listening; i++) {
                Thread.sleep(100);
                try (Socket s = new Socket("127.0.0.1", serverPort)) {
                } catch (ConnectException e) {
                    listening = false;
                }
            }
            assertFalse(listening, "the deactivated server ends");
        } finally {
            daemon.close();
        }
    }

    @Test
    void dedicatedJavaServerStartedByTheDaemonIsRefusedItsLicence() throws Exception {
        AsmDaemon daemon = new AsmDaemon(0, AsmDaemon.DEFAULT_SERVER_CLASS, null);
        try {
            BusComponent bc = component(freePort(), daemon.getPort());
            BusException e = assertThrows(BusException.class,
                    () -> new ActivationServiceASM().Activate(bc, user().getInternalObject()));
            assertTrue(e.getMessage().startsWith("Activation: OpenWorld server not automatically started, error : '"), e.getMessage());
            assertTrue(e.getMessage().contains("LicenseException"), e.getMessage());
        } finally {
            daemon.close();
        }
    }

    @Test
    void daemonNotRunning() throws Exception {
        int port = freePort();
        BusComponent bc = component(freePort(), port);
        BusException e = assertThrows(BusException.class, () -> new ActivationServiceASM().Activate(bc, user().getInternalObject()));
        assertTrue(e.getMessage().equals("Activation: Cannot open connection to ASM, host=127.0.0.1 port=" + port), e.getMessage());
    }
}
