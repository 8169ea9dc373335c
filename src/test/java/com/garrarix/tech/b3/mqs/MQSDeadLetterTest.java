package com.garrarix.tech.b3.mqs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQDLH;

import org.junit.jupiter.api.Test;

class MQSDeadLetterTest {

    @Test
    void aDeadLetterIsTheHeaderSayingWhyAndWhereFollowedByTheWholeMessage() throws Exception {
        MQMessage input = new MQMessage();
        input.format = MQC.MQFMT_STRING;
        input.writeString("<BusDoc/>");
        input.setDataOffset(4); // partly read, as a transport leaves it
        MQSDeadLetter letter = new MQSDeadLetter(input, "BAAN.REQ", "QM1", MQException.MQRC_MSG_TYPE_ERROR);
        assertEquals(MQC.MQFMT_DEAD_LETTER_HEADER, letter.format);
        letter.setDataOffset(0);
        MQDLH dlh = new MQDLH(letter);
        assertEquals(MQException.MQRC_MSG_TYPE_ERROR, dlh.getReason());
        assertEquals("BAAN.REQ", dlh.getDestQName().trim());
        assertEquals("QM1", dlh.getDestQMgrName().trim());
        assertEquals(MQC.MQFMT_STRING, dlh.getFormat());
        assertEquals("<BusDoc/>", letter.readStringOfByteLength(letter.getDataLength()));
    }
}
