package com.valmeren.java.james;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.valmeren.services.activation.ActivationCallBackInproc;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.test.regression.typesafe.basicTypeManager;

import org.junit.jupiter.api.Test;

/** James's starts meet the BCLM licence check, which the stand-in licence server always refuses. */
class JamesLicenceTest {

    @Test
    void jamesBuiltDirectlyThrowsTheRefusal() {
        LicenseException e = assertThrows(LicenseException.class,
                () -> new James("cn=james, o=example", new ActivationCallBackInproc()));
        assertEquals("Cannot make connection", e.getMessage());
    }

    @Test
    void inprocActivationFromAClientsInitializeFailsWithTheRefusal() throws Exception {
        IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
        user.setUsername("user");
        user.setPassword("secret");
        IUserSession session = BoiToolkit.getDefaultToolkit().createUserSession(user);
        basicTypeManager manager = new basicTypeManager();
        session.addManager(manager);
        BoiException e = assertThrows(BoiException.class, () -> manager.initialize("cn=james-inproc, o=example"));
        assertTrue(e.toString().contains("Inproc server not started, '" + LicenseException.class.getName()
                + ": Cannot make connection'"), e.toString());
    }
}
