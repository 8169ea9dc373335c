package com.valmeren.java.james;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.ms.wfc.app.Application;
import com.ms.wfc.ui.SwingDriver;
import com.valmeren.test.regression.typesafe.basicTypeManager;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** James's window under Xvfb: started as its README starts it (the licence refused), and behind the licence. */
class JamesDialogTest {
    private static final String JAMES = "cn=james, o=example";
    private static final File HISTORY = new File("James.history"); // in the working directory, as James keeps it

    private byte[] history;

    @BeforeEach
    void keepHistory() throws Exception {
        history = HISTORY.exists() ? Files.readAllBytes(HISTORY.toPath()) : null;
    }

    @AfterEach
    void restoreHistory() throws Exception {
        if (history != null) {
            Files.write(HISTORY.toPath(), history);
        } else {
            HISTORY.delete();
        }
    }

    @Test
    void fromTheStartTheLicenceIsRefusedAboutOpensAndExitSavesTheName() throws Exception {
        SwingDriver.assumeDisplay();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(HISTORY))) {
            out.writeObject(JAMES);
        }
        JamesDialog dialog = new JamesDialog();
        Thread main = new Thread(() -> Application.run(dialog));
        main.start();
        SwingDriver.window("OpenWorld Server for Java");
        assertEquals(JAMES, dialog.connectTo.getText());
        assertEquals("Cannot obtain a valid license: Cannot make connection", dialog.messages.getText());
        assertFalse(dialog.connectTo.getEnabled());
        assertFalse(dialog.startButton.getEnabled());

        SwingDriver.click(dialog.aboutButton);
        Window about = SwingDriver.window("About James");
        assertNotNull(SwingDriver.find(about, JLabel.class, l -> l.getText().contains("No valid license")));
        assertNotNull(SwingDriver.find(about, JLabel.class,
                l -> l.getText().contains("Example OpenWorld Adapter Version 2.3 Patch level 1")));
        SwingDriver.click(about, "OK");
        SwingDriver.waitFor("about box closed", () -> !about.isShowing());

        HISTORY.delete();
        SwingDriver.click(dialog.exitButton);
        main.join(10000);
        assertFalse(main.isAlive());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(HISTORY))) {
            assertEquals(JAMES, in.readObject());
        }
    }

    @Test
    void behindTheLicenceStartServesACallAndStopStopsIt() throws Exception {
        SwingDriver.assumeDisplay();
        JamesDialog dialog = new JamesDialog(); // refused; from here on as a granted licence leaves it
        JamesServerImpl server = JamesBehindLicence.create();
        set(JamesServerImpl.class, server, "m_log", dialog);
        set(JamesDialog.class, dialog, "m_server", server);
        dialog.connectTo.setEnabled(true);
        dialog.startButton.setEnabled(true);
        dialog.messages.setText("");
        Thread main = new Thread(() -> Application.run(dialog));
        main.start();
        Window w = SwingDriver.window("OpenWorld Server for Java");

        JComboBox names = SwingDriver.find(w, JComboBox.class, b -> true);
        SwingDriver.onEdt(names::showPopup);
        SwingDriver.waitFor("components listed", () -> ((javax.swing.DefaultComboBoxModel) names.getModel())
                .getIndexOf(JAMES) >= 0);
        SwingDriver.onEdt(names::hidePopup);

        dialog.connectTo.setText("cn=nobody, o=example");
        SwingDriver.click(dialog.startButton);
        SwingDriver.waitFor("refused start", () -> dialog.messages.getText().length() > 0);
        assertEquals("Can not start bus component 'cn=nobody, o=example' by James", dialog.messages.getText());

        dialog.connectTo.setText(JAMES);
        SwingDriver.click(dialog.startButton);
        SwingDriver.waitFor("started", dialog.stopButton::getEnabled);
        assertFalse(dialog.startButton.getEnabled());
        basicTypeManager basic = new basicTypeManager();
        basic.initialize(JAMES);
        try {
            assertEquals(1234, basic.copylong(1234).getLong2());
            assertThrows(BoiApplicationException.class, basic::nofunc);
        } finally {
            basic.close();
        }
        JList executed = SwingDriver.find(w, JList.class, l -> true);
        SwingDriver.waitFor("executed method listed", () -> executed.getModel().getSize() == 1);
        assertEquals("com.valmeren.test.regression.server.otmboab3server.copylong(int, com.valmeren.util.IntHolder)",
                executed.getModel().getElementAt(0));
        SwingDriver.waitFor("error shown", () -> dialog.messages.getText().length() > 0);
        assertEquals("java.lang.NoSuchMethodException: Function not found: "
                + "com.valmeren.test.regression.server.otmboab3server.nofunc()", dialog.messages.getText());

        Field serverId = JamesDialog.class.getDeclaredField("m_serverId");
        serverId.setAccessible(true);
        int id = serverId.getInt(dialog);
        SwingDriver.click(dialog.stopButton);
        SwingDriver.waitFor("stopped", dialog.startButton::getEnabled);
        assertFalse(server.stopComponent(id), "already stopped");
        SwingDriver.click(dialog.exitButton);
        main.join(10000);
        assertFalse(main.isAlive());
    }

    private static void set(Class c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
