package com.garrarix.tech.b3.mqs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.mq.MQC;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;

import org.junit.jupiter.api.Test;

class MQSPropertiesTest {

    /**
     * Malformed settings surface as BusException from getProperties.
     */
    static MQSProperties read(String uri) throws Exception {
        return MQSProperties.getProperties(URI.createURI(uri));
    }

    @Test
    void readsEverySettingFromTheUri() throws Exception {
        // The URI layout is host:port/queueManager/requestQueue, then query settings. getOptions
        // accepts a hex value such as 0x2001.
        MQSProperties p = read("MQSeries://mqhost:1415/QM1/BAAN.REQ?binding=2&channel=CH.1&password=secret&trace=3"
                + "&characterSet=819&format=MQHRF&reportQueue=REP.Q&getOptions=0x2001&waitInterval=250"
                + "&applicationGroup=grp&messageType=typ");
        assertEquals("mqhost", p.hostname);
        assertEquals(1415, p.port);
        assertEquals("QM1", p.tentativeQueueManagerName);
        assertEquals("BAAN.REQ", p.requestQueueName);
        assertEquals(2, p.binding);
        assertEquals("CH.1", p.channel);
        assertEquals("secret", p.password);
        assertEquals(3, p.mqTrace);
        assertEquals(819, p.characterSet);
        assertEquals("MQHRF", p.format);
        assertEquals("REP.Q", p.reportQueueName);
        assertEquals(0x2001, p.requestQueueGetOptions);
        assertEquals(250, p.waitInterval);
        assertEquals("grp", p.applicationGroupRFH);
        assertEquals("typ", p.messageTypeRFH);
    }

    @Test
    void settingsNotGivenTakeTheirDefaultsAndUnsetRfhOptionsAreTheEmptyLiteral() throws Exception {
        // Without port, manager or queue the defaults apply: port 1414, an empty manager name and
        // SYSTEM.DEFAULT.MODEL.QUEUE. An empty applicationGroup value still yields the "" literal.
        MQSProperties p = read("MQSeries://mqhost/?applicationGroup=");
        assertEquals("mqhost", p.hostname);
        assertEquals(1414, p.port);
        assertEquals("", p.tentativeQueueManagerName);
        assertEquals("SYSTEM.DEFAULT.MODEL.QUEUE", p.requestQueueName);
        assertEquals(2, p.binding);
        assertEquals("SYSTEM.DEF.SVRCONN", p.channel);
        assertEquals(MQC.MQFMT_STRING, p.format);
        // The default get options combine wait, syncpoint, fail-if-quiescing and convert.
        assertEquals(MQC.MQGMO_WAIT | MQC.MQGMO_SYNCPOINT | MQC.MQGMO_FAIL_IF_QUIESCING | MQC.MQGMO_CONVERT,
                p.requestQueueGetOptions);
        // MQSTransport tells "unset" by identity with ""
        assertSame("", p.applicationGroupRFH);
        assertSame("", p.messageTypeRFH);
    }

    @Test
    void aUriWithABadSettingIsRefused() {
        // A non-numeric value, an unknown key and a key without "=" each refuse the whole URI.
        for (String uri : new String[] { "MQSeries://mqhost/Q?waitInterval=soon",
                "MQSeries://mqhost/Q?colour=blue", "MQSeries://mqhost/Q?trace" }) {
            assertThrows(BusException.class, () -> read(uri), uri);
        }
    }

    @Test
    void theDerivedUriNamesTheQueueTheQueueManagerMadeAndKeepsTheSettings() throws Exception {
        // deriveURI swaps only the queue name and keeps host, port, manager and query.
        MQSProperties p = read("MQSeries://mqhost:1415/QM1/MODEL.Q?channel=CH.1");
        URI derived = p.deriveURI("BAAN.CLIENT.REQ.Q.4F2A");
        assertEquals("MQSeries://mqhost:1415/QM1/BAAN.CLIENT.REQ.Q.4F2A?channel=CH.1", derived.toString());
        assertEquals("MQSeries://mqhost/Q2", read("MQSeries://mqhost").deriveURI("Q2").toString());
    }
}
