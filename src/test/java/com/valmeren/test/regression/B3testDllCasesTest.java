package com.valmeren.test.regression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valmeren.java.james.JamesBehindLicence;
import com.valmeren.java.james.JamesServerImpl;
import com.valmeren.test.regression.typesafe.basicTypeManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * B3test's DLL-call cases (4: Testcode_Function, 6: Testcode_BIN_XML) against James serving otmboab3server
 * behind the licence (JamesBehindLicence). The checks that cannot pass against James are named.
 */
class B3testDllCasesTest {

    /** The checks of a run that ended in "ERROR !!!". */
    private static List<String> failedChecks(String log) {
        // A line "----- name -----" starts a check, and each later "ERROR !!!" adds that name. An
        // error before any header adds null. The substring drops the six-character marker on both
        // sides.
        List<String> failed = new ArrayList<>();
        String check = null;
        for (String line : log.split("\n")) {
            line = line.trim();
            if (line.startsWith("----- ") && line.endsWith(" -----"))
                check = line.substring(6, line.length() - 6);
            else if (line.equals("ERROR !!!"))
                failed.add(check);
        }
        return failed;
    }

    /**
     * Runs one case against a freshly started James component and returns everything it printed.
     * Stdout is restored and the component stopped even when the case throws. The log is then
     * echoed to the real stdout so it still shows.
     */
    private static String run(Runnable testCase) throws Exception {
        JamesServerImpl server = JamesBehindLicence.create();
        int id = server.startComponent("cn=james, o=example");
        assertTrue(id > 0);
        // The cases read this static to find their server, so it is set before each run.
        B3test.server_comp = "cn=james, o=example";
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            testCase.run();
        } finally {
            System.setOut(out);
            server.stopComponent(id);
        }
        out.print(log);
        return log.toString();
    }

    @Test
    void case4DllCallsPassButTheExitThatJamesCannotServe() throws Exception {
        String log = run(Testcode_Function::test_DLLcall_functionality);
        // dllexit: James answers the exception a served method throws with an application error
        // (JamesServerImpl.dispatch), the check wants a plain BoiException. The call "without the Scope
        // attribute" passes: a BaanDllCallParameterSpec always has a scope, so the manager calls copyint
        // with its scopes.
        assertEquals(List.of("Call a DLL function that results in a fatal exit of the xml handler"), failedChecks(log));
        assertTrue(log.contains("BoiApplicationException instead of BoiException"), log);
        assertTrue(log.contains("closing this manager"), log);
    }

    @Test
    void theServedCopybooleanCopiesFalse() throws Exception {
        // Starts true so the assertion fails if the call never assigns it.
        boolean[] copied = {true};
        run(() -> {
            try {
                basicTypeManager mgr = new basicTypeManager();
                mgr.initialize(B3test.server_comp);
                copied[0] = mgr.copyboolean(false).getBoolean2();
                mgr.close();
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions. The server is still stopped by run's
                // finally.
                throw new RuntimeException(e);
            }
        });
        assertFalse(copied[0]);
    }

    @Test
    void case6BinaryAndXmlNodeCallsPass() throws Exception {
        String log = run(Testcode_BIN_XML::test_BIN_XML_Datatype);
        assertEquals(List.of(), failedChecks(log));
        assertTrue(log.contains("closing this manager"), log);
    }
}
