package com.garrarix.tech.b3.mqs;

import com.valmeren.exception.BusException;
import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * The exception report for a message that asked for one: a report message with the
 * reason as feedback, identified as the message's MQRO_PASS_MSG_ID and MQRO_PASS_CORREL_ID
 * options say, carrying none, the first 100 bytes or all of the message's data as its
 * MQRO_EXCEPTION, MQRO_EXCEPTION_WITH_DATA or MQRO_EXCEPTION_WITH_FULL_DATA option asks.
 */
class MQSExceptionReportMessage extends MQMessage {
    /**
     * Every field is set from the input before any data is written, so the report keeps the
     * input's priority and persistence whether or not it carries data.
     */
    MQSExceptionReportMessage(MQMessage input, int reason) throws BusException {
	messageType = MQC.MQMT_REPORT;
	feedback = reason;
	priority = input.priority;
	persistence = input.persistence;
	messageId = ((input.report & MQC.MQRO_PASS_MSG_ID) != 0)
	    ? input.messageId : MQC.MQMI_NONE;
	correlationId = ((input.report & MQC.MQRO_PASS_CORREL_ID) != 0)
	    ? input.correlationId : input.messageId;
	try {
	    int length = input.getMessageLength();
	    // Each option is compared as its whole mask, full data first. For example, a 250-byte
	    // message with MQRO_EXCEPTION_WITH_DATA gives 100 bytes, while plain MQRO_EXCEPTION gives
	    // 0.
	    if((input.report & MQC.MQRO_EXCEPTION_WITH_FULL_DATA)
		    != MQC.MQRO_EXCEPTION_WITH_FULL_DATA)
		length = ((input.report & MQC.MQRO_EXCEPTION_WITH_DATA)
			== MQC.MQRO_EXCEPTION_WITH_DATA) ? Math.min(length, 100) : 0;
	    if(length > 0) {
		// Format, encoding and character set are copied only when data goes with the report, since
		// they describe that data.
		format = input.format;
		encoding = input.encoding;
		characterSet = input.characterSet;
		byte[] data = new byte[length];
		// Reads from the start of the input whatever has been read from it before.
		input.setDataOffset(0);
		input.readFully(data);
		write(data);
	    }
	} catch(IOException e) {
	    throw new BusException(e);
	}
    }
}
