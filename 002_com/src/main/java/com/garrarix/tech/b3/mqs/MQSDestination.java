package com.garrarix.tech.b3.mqs;

import com.garrarix.tech.logutil.ILog;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;

import java.io.IOException;

/**
 * A queue that a transport puts messages to: the request queue that an MQSeries URI
 * names, on the queue manager it names, opened through the transport's output queue manager.
 */
class MQSDestination {
    private ILog log = MQSProperties.s_log;

    private final MQSTransport transport;
    private final MQQueue queue;

    MQSDestination(MQSTransport transport, URI uri) throws MQException, BusException {
	this.transport = transport;
	MQSProperties props = MQSProperties.getProperties(uri);
	log.message("-> mQQueueManager.accessQueue()... (destination "+uri+")");
	// Opened for output only. Opening fails while the queue manager is quiescing. The tentative
	// queue manager name says which queue manager holds the request queue.
	queue = transport.getOutputQueueManager().accessQueue(props.requestQueueName,
		MQC.MQOO_OUTPUT|MQC.MQOO_FAIL_IF_QUIESCING,
		props.tentativeQueueManagerName, "", "");
	log.message("<- mQQueueManager.accessQueue(). (destination)");
    }

    /**
     * Puts the data as one message (with the transport's RFH header, if it has one),
     * naming the transport's request queue to reply to.
     */
    synchronized void put(byte[] data) throws MQException, IOException {
	MQMessage output = new MQMessage();
	output.messageType = MQC.MQMT_DATAGRAM;
	output.format = transport.props.format;
	// UTF-8
	output.characterSet = 1208;
	output.replyToQueueName = transport.props.requestQueueName;
	output.replyToQueueManagerName = transport.getReplyToQueueManagerName();
	// Any RFH header has to come before the data, since it precedes the body in the message.
	transport.writeRFH(output);
	output.write(data);
	MQPutMessageOptions mqpo = new MQPutMessageOptions();
	// Put under syncpoint, so the message only becomes visible at the commit below.
	mqpo.options = MQC.MQPMO_SYNCPOINT|MQC.MQPMO_FAIL_IF_QUIESCING;
	log.message("-> mQQueue.put()... (destination)");
	queue.put(output, mqpo);
	log.message("<- mQQueue.put(). (destination)\n-> mQQueueManager.commit()... (outputQM)");
	// The commit is on the output queue manager, so it also commits any other syncpoint work
	// pending on that connection.
	transport.getOutputQueueManager().commit();
	log.message("<- mQQueueManager.commit(). (outputQM)");
    }
}
