package com.garrarix.tech.b3.mqs;

import com.valmeren.exception.BusException;
import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQDLH;

import java.io.IOException;

/**
 * A message for the dead-letter queue: a dead-letter header (MQDLH) saying why and to
 * which queue the message could not go, followed by the whole message, under the
 * message's own descriptor.
 */
class MQSDeadLetter extends MQMessage {
    MQSDeadLetter(MQMessage input, String queueName, String queueManagerName, int reason)
    throws BusException {
	// The descriptor fields are copied so the dead letter keeps the message's ids, expiry,
	// persistence and reply-to queue.
	report = input.report;
	messageType = input.messageType;
	expiry = input.expiry;
	feedback = input.feedback;
	priority = input.priority;
	persistence = input.persistence;
	messageId = input.messageId;
	correlationId = input.correlationId;
	replyToQueueName = input.replyToQueueName;
	replyToQueueManagerName = input.replyToQueueManagerName;
	// The format now names the dead-letter header. The header carries the input's own format,
	// encoding and character set, so readers know what follows it.
	format = MQC.MQFMT_DEAD_LETTER_HEADER;
	MQDLH dlh = new MQDLH();
	dlh.setReason(reason);
	dlh.setDestQName(queueName);
	dlh.setDestQMgrName(queueManagerName);
	dlh.setEncoding(input.encoding);
	dlh.setCodedCharSetId(input.characterSet);
	dlh.setFormat(input.format);
	try {
	    dlh.write(this);
	    // Rewinds to the start so the whole input message is copied even if it was already read.
	    input.setDataOffset(0);
	    byte[] data = new byte[input.getMessageLength()];
	    input.readFully(data);
	    write(data);
	} catch(IOException e) {
	    throw new BusException(e);
	}
    }
}
