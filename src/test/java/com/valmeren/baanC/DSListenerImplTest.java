package com.valmeren.baanC;

import static com.valmeren.baanC.BaanTestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrarix.baanvm.BaanVMImpl;
import com.valmeren.baanC.BaanTestSupport.Queue3GL;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The directory for 3GL: component look-ups on a queue, the 4GL location service, anonymous components. */
class DSListenerImplTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void directory() throws Exception {
        BaanTestSupport.useDirectory(dir);
    }

    @AfterAll
    static void shipped() throws Exception {
        BaanTestSupport.restore();
    }

    @Test
    void answersLookUpsFrom3GL() throws Exception {
        Queue3GL toBVM = new Queue3GL(201);
        // The listener reads look-ups from queue 200 and answers on 201.
        new BaanVMImpl().installListener(200, new DSListenerImpl(201, 200));

        put(200, "retrieveComponent", "cn=busserver, o=example");
        String found = toBVM.next();
        assertTrue(found.startsWith("Ok:") && found.contains("<identifier>cn=busserver, o=example</identifier>"), found);
        put(200, "retrieveComponent", "cn=nobody, o=example");
        assertTrue(toBVM.next().startsWith("Failed:"));
    }

    @Test
    void locatesComponentsByCategoryFor4GL() throws Exception {
        Queue3GL located = new Queue3GL(210);
        // "finance" in lower case still finds the component whose category is "Finance".
        BusConnection.initialize4GLLocationService("finance", 210);
        String add = located.next();
        assertTrue(add.startsWith("add:") && add.contains("cn=located, o=example"), add);
        // No second bucket within 500 ms: no component other than "located" is added.
        assertEquals(null, located.buckets.poll(500, TimeUnit.MILLISECONDS), "only the component of the category");
    }

    @Test
    void createsAnAnonymousComponentFor3GL() throws Exception {
        Queue3GL created = new Queue3GL(220);
        DSListenerImpl.createAnonymousComponent(220, "cn=baan3gl", "3GL client");
        String component = created.next();
        assertTrue(component.startsWith("Ok:") && component.contains("<identifier>cn=baan3gl</identifier>"), component);
        // The same name again: the second component gets the identifier prefixed with "_".
        DSListenerImpl.createAnonymousComponent(220, "cn=baan3gl", "3GL client");
        assertTrue(created.next().contains("<identifier>_cn=baan3gl</identifier>"), "the name is taken: another one");
    }
}
