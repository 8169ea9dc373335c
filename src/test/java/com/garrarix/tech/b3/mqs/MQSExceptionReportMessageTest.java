package com.garrarix.tech.b3.mqs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;

import org.junit.jupiter.api.Test;

class MQSExceptionReportMessageTest {

    static MQMessage request(int report) throws Exception {
        MQMessage input = new MQMessage();
        input.report = report;
        input.messageId = "message-id-0123456789012".getBytes("UTF8");
        input.correlationId = "correl-id-01234567890123".getBytes("UTF8");
        input.write(new byte[150]);
        return input;
    }

    @Test
    void theReportCarriesTheDataAndIdentifiersTheMessageAskedFor() throws Exception {
        MQMessage input = request(MQC.MQRO_EXCEPTION);
        MQSExceptionReportMessage report = new MQSExceptionReportMessage(input, MQException.MQRC_BACKED_OUT);
        assertEquals(MQC.MQMT_REPORT, report.messageType);
        assertEquals(MQException.MQRC_BACKED_OUT, report.feedback);
        assertArrayEquals(input.messageId, report.correlationId);
        assertEquals(0, report.getMessageLength());

        report = new MQSExceptionReportMessage(request(MQC.MQRO_EXCEPTION_WITH_DATA | MQC.MQRO_PASS_CORREL_ID), 1);
        assertArrayEquals(input.correlationId, report.correlationId);
        assertEquals(100, report.getMessageLength());

        input = request(MQC.MQRO_EXCEPTION_WITH_FULL_DATA | MQC.MQRO_PASS_MSG_ID);
        report = new MQSExceptionReportMessage(input, 1);
        assertArrayEquals(input.messageId, report.messageId);
        assertEquals(150, report.getMessageLength());
    }
}
