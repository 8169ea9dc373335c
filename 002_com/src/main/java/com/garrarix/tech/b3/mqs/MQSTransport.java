/*
 * Wraps a pair of MQ queue manager connections that receive requests from one queue and route
 * everything that is not a request elsewhere. The constructor connects, reads queue manager and
 * queue attributes, opens the request, report and backout queues, and builds the RFH header
 * settings. getRequest loops over incoming messages: it diverts poisoned messages, report messages
 * and unknown types to the backout, report or dead-letter queues, committing each diversion. Once
 * it finds a usable message, it skips any leading RFH header. writeRFH prefixes outgoing messages
 * with the same header; disconnect and finalize back out and release both connections.
 */
package com.garrarix.tech.b3.mqs;

import com.garrarix.tech.logutil.ILog;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMD;
import com.ibm.mq.MQManagedObject;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Hashtable;

class MQSTransport implements IMQSConstants {
    final private static String COPYRIGHT =
    "Copyright (c) 1999 Example Software Ltd., Sample Systems Inc.";

    /**
     * Shared across instances and only advanced through the synchronized nextNr, so the first
     * transport gets 1, the next 2, and so on; the number is appended to the class name to tell
     * instances apart in logs.
     */
    private static int count = 0;
    private final int nr = nextNr();
    final private String name = MQSTransport.class.getName() + nr;

    private ILog log = MQSProperties.s_log;
    private ILog fullLog = MQSProperties.s_fullLog;

    MQQueue deadLetterQueue = null;

    /**
     * A queue-name attribute that is all blanks means no backout queue is configured; the
     * untrimmed backoutQueueName is compared against this.
     */
    final private static String mqBlankName =
	"                                                ";

    final private String queueManagerName;

    /**
     * Two separate connections to the same queue manager, so commits and backouts on the input
     * side do not take in work done on the output side, and the reverse.
     */
    private MQQueueManager inputQueueManager;
    private MQQueueManager outputQueueManager;
    private final String replyToQueueManagerName;

    private final MQQueue requestQueue;
    /**
     * A message whose backoutCount is strictly greater than this value is treated as poisoned, but
     * only when backoutQueue is not null.
     */
    private final int backoutThreshold;
    private final String backoutQueueName;
    private final MQQueue backoutQueue;
    private final String deadLetterQueueName;
    private final MQQueue reportQueue;

    /** whether an RFH header is written to output messages */
    private final boolean mqRFH;
    final private static String	MQ_RFH_STRUC_ID = "RFH ";
    final private static int MQ_RFH_VERSION = 1;
    final private static int MQ_RFH_MIN_STRUC_LENGTH = 32;
    /**
     * Fixed 32-byte header part plus the option buffer length; it is written into the header's
     * length field.
     */
    private final int	mqRFHStrucLength;
    private final int 	mqRFHEncoding = 0x00000111;
    private final int 	mqRFHCodedCharSetId;
    private final String	mqRFHFormat;	//8 tekens
    private final int	mqRFHFlags = 0;
    private final String mqRFHOptionBuffer;

    /**
     * Caches one MQSDestination per URI so repeated lookups reuse the same object.
     */
    private final Hashtable destinations = new Hashtable();

    final MQSProperties props;

    MQQueueManager getInputQueueManager() {
	return inputQueueManager;
    }
    public String toString() {
	return getQueueManagerName();
    }
    /**
     * Everything from connecting to deriving the RFH settings runs in one try block, so any
     * MQException during setup is logged and rethrown as BusException and no half-built transport
     * escapes. The local props may be replaced partway through, and the field is set only at the
     * end.
     */
    MQSTransport(ConnectionPoint cp) throws BusException {
	fullLog.message("*> Creating new "+name+" using ConnectionPoint "
		+cp+"...\n");
	StringBuffer options;
	//init properties
	try {
	    //OPT: make URI extension of ConnectionPoint class
	    //and add properties map
	    MQSProperties props = MQSProperties.getProperties(cp.getURI());
	    // MQEnvironment settings are process-wide statics that are read when an MQQueueManager is
	    // constructed, so setting them and connecting are done together under one shared lock.
	    synchronized(IMQSConstants.ENVIRONMENT_LOCK) {
		//init environment
		if(props.mqTrace == 0) {
		    log.message("-> MQEnvironment.disableTracing()...");
		    MQEnvironment.disableTracing();
		    log.message("<- MQEnvironment.disableTracing().");
		} else {
		    log.message("-> MQEnvironment.enableTracing()...");
		    MQEnvironment.enableTracing(props.mqTrace);
		    log.message("<- MQEnvironment.enableTracing().");
		}
		// binding 2: client connection
		if(props.binding == 2) {
		    // Client-connection details are copied in only for binding 2; other bindings leave
		    // whatever values were already in MQEnvironment.
		    MQEnvironment.channel = props.channel;
		    MQEnvironment.hostname = props.hostname;
		    MQEnvironment.port = props.port;
		    MQEnvironment.password = props.password;
		}
		//init queue manager
		    fullLog.message("Connecting to input and output QueueManagers "
			    +"'"+props.tentativeQueueManagerName+"' using binding="
			    +props.binding
			    +" (channel="+props.channel
			    +", host="+props.hostname
			    +", port="+props.port
			    +", password=********"
			    +")...");
		    // The binding-2 path uses the constructor without a binding argument, so the client
		    // settings just placed in MQEnvironment decide how it connects.
		    if(props.binding == 2) {
			log.message("*> new com.ibm.mq.MQQueueManager(name)... (input)");
			inputQueueManager = new MQQueueManager(
				props.tentativeQueueManagerName);
			log.message("<* new com.ibm.mq.MQQueueManager(name). (input)\n"
				+"*> new com.ibm.mq.MQQueueManager(name)... (output)");
			outputQueueManager = new MQQueueManager(
				props.tentativeQueueManagerName);
			log.message("<* new com.ibm.mq.MQQueueManager(name). (output)");
		    } else {
			log.message("*> new com.ibm.mq.MQQueueManager(name,binding)... (input)");
			inputQueueManager = new MQQueueManager(
				props.tentativeQueueManagerName, props.binding);
			log.message("<* new com.ibm.mq.MQQueueManager(name,binding). (input)\n"
			    +"*> new com.ibm.mq.MQQueueManager(name,binding)... (output)");
			outputQueueManager = new MQQueueManager(
				props.tentativeQueueManagerName, props.binding);
			log.message("<* new com.ibm.mq.MQQueueManager(name,binding). (output)");
		    }
	    }
	    //derive
	    int[] qmSelectors = {MQC.MQCA_Q_MGR_NAME};
	    // MQQueueManager.inquire fills intAttrs for integer selectors and charAttrs for character
	    // selectors; this inquiry has only one character selector, so charAttrs is sized to a
	    // queue manager name.
	    int[] intAttrs = new int[1];
	    byte[] charAttrs = new byte[MQC.MQ_Q_MGR_NAME_LENGTH];
	    log.message("-> mQQueueManager.inquire()... (inputQM)");
	    inputQueueManager.inquire(qmSelectors, intAttrs, charAttrs);
	    log.message("<- mQQueueManager.inquire(). (inputQM)");
	    // The actual name is read back from the manager, not taken from props, and trimmed of its
	    // blank padding; it also becomes the reply-to queue manager name.
	    queueManagerName = new String(charAttrs).trim();
	    int[] dlqSelectors = {MQC.MQCA_DEAD_LETTER_Q_NAME};
	    intAttrs = new int[1];
	    charAttrs = new byte[MQC.MQ_Q_NAME_LENGTH];
	    log.message("-> mQQueueManager.inquire()... (deadLetterQ)");
	    inputQueueManager.inquire(dlqSelectors, intAttrs, charAttrs);
	    log.message("<- mQQueueManager.inquire(). (deadLetterQ)");
	    // Kept untrimmed, exactly as returned, and later used to open the dead-letter queue in
	    // putDeadLetter.
	    deadLetterQueueName = new String(charAttrs);
	    //derive defaults for RFH
	    mqRFHCodedCharSetId = props.characterSet;
	    mqRFHFormat = props.format;
	    //open request queue
	    log.message("-> mQQueueManager.accessQueue()... (requestQ)");
	    // The fourth argument is a dynamic-name pattern, used when the requested name is a model
	    // queue; in that case the manager creates a queue with a generated name, which is why the
	    // real name is checked next.
	    requestQueue = inputQueueManager.accessQueue(props.requestQueueName,
		    MQC.MQOO_INPUT_AS_Q_DEF|MQC.MQOO_INQUIRE
		    |MQC.MQOO_FAIL_IF_QUIESCING, "",
		    "BAAN.CLIENT.REQ.Q.*",
		    "");
	    log.message("<- mQQueueManager.accessQueue(). (requestQ)");
	    String realQueueName = ((MQManagedObject)requestQueue).name.trim();
	    if(!realQueueName.equals(props.requestQueueName.trim())) {
		// If the opened queue's real name differs, properties are looked up again for a URI
		// derived from that name. The connection point is updated only when its policy is
		// "variable", so later connections can reach the same queue.
		URI uri = props.deriveURI(realQueueName);
		props = MQSProperties.getProperties(uri);
		if("variable".equalsIgnoreCase(cp.getPolicy()))
		    cp.setURI(uri);
	    }

	    //open report queue
	    MQQueue rq = null;
	    // The report queue is optional: an unknown-object error leaves rq null, and getRequest
	    // then sends report messages to the dead-letter queue. Any other error ends construction.
	    try {
		log.message("-> mQQueueManager.accessQueue()... (reportQ)");
		rq = inputQueueManager.accessQueue(props.reportQueueName,
			MQC.MQOO_OUTPUT|MQC.MQOO_FAIL_IF_QUIESCING,
			"","","");
		log.message("<- mQQueueManager.accessQueue(). (reportQ)");
	    } catch(MQException mqe) {
		if(mqe.reasonCode == MQException.MQRC_UNKNOWN_OBJECT_NAME)
		    // ignore, if report queue is not defined
		    log.exception(mqe, "Report queue not defined.");
		else
		    throw mqe;
	    }
	    reportQueue = rq;
	    //derive
	    int[] reqSelectors = {MQC.MQCA_BACKOUT_REQ_Q_NAME,
		    MQC.MQIA_BACKOUT_THRESHOLD};
	    intAttrs = new int[1];
	    charAttrs = new byte[MQC.MQ_Q_NAME_LENGTH];
	    log.message("-> mqQueue.inquire()...");
	    // One character and one integer selector: the backout queue name fills charAttrs and the
	    // threshold lands in intAttrs[0].
	    requestQueue.inquire(reqSelectors, intAttrs, charAttrs);
	    log.message("<- mqQueue.inquire().");
	    backoutQueueName = new String(charAttrs);
	    backoutThreshold = intAttrs[0];
	    // With no backout queue, getRequest never treats a message as poisoned, whatever its
	    // backout count.
	    if(backoutQueueName.equals(mqBlankName))
		backoutQueue = null;
	    else {
		//open backout
		log.message("-> mQQueueManager.accessQueue()... (backoutQ)");
		backoutQueue = inputQueueManager.accessQueue(
			backoutQueueName,MQC.MQOO_OUTPUT|MQC.MQOO_FAIL_IF_QUIESCING,
			"","","");
		log.message("<- mQQueueManager.accessQueue(). (backoutQ)");
	    }

	    replyToQueueManagerName = queueManagerName;
	    // setup RFH for MQS CC
	    options = new StringBuffer();
	    boolean optionsInRFH = false;
	    // Each configured option adds a "KEY value " token. For example, application group G1
	    // alone gives "OPT_APP_GRP G1 ", which is 15 characters, so mqRFHStrucLength becomes 32 +
	    // 15 = 47.
	    if(props.applicationGroupRFH != "") {
		options.append("OPT_APP_GRP "+props.applicationGroupRFH+" ");
		optionsInRFH = true;
	    }
	    if(props.messageTypeRFH != "") {
		options.append("OPT_MSG_TYPE "+props.messageTypeRFH+" ");
		optionsInRFH = true;
	    }
	    // The header is written only when at least one option was added; otherwise writeRFH leaves
	    // output messages untouched.
	    mqRFH = optionsInRFH;
	    mqRFHOptionBuffer = options.toString();
	    mqRFHStrucLength = MQ_RFH_MIN_STRUC_LENGTH
	    +mqRFHOptionBuffer.length();
	    this.props = props;
	} catch(MQException e) {
	    log.exception(e, "MQException while creating "+name+".");
	    throw new BusException(e);
	}
	fullLog.message("<* Created "+name+".");
    }

    /**
     * Writes the fields in MQRFH order: 4-byte id, version, length, encoding and character set as
     * 4-byte integers, an 8-byte format, 4-byte flags, then the options. The fixed part adds up to
     * 32 bytes, matching MQ_RFH_MIN_STRUC_LENGTH.
     */
    void writeRFH(MQMessage output) throws IOException {
	fullLog.message("-> mQTransport.writeRFH()...");
	// write Required RFH
	if(mqRFH) {
	    log.message("-> mQMessage.write(byte[])...");
	    output.write(MQ_RFH_STRUC_ID.getBytes("UTF8"));
	    log.message("<- mQMessage.write(byte[])."
		    +"\n-> mQMessage.writeInt4()...");
	    output.writeInt4(MQ_RFH_VERSION);
	    log.message("<- mQMessage.writeInt4()."
		    +"\n-> mQMessage.writeInt4()...");
	    output.writeInt4(mqRFHStrucLength);
	    log.message("<- mQMessage.writeInt4()."
		    +"\n-> mQMessage.writeInt4()...");
	    output.writeInt4(mqRFHEncoding);
	    log.message("<- mQMessage.writeInt4()."
		    +"\n-> mQMessage.writeInt4()...");
	    output.writeInt4(mqRFHCodedCharSetId);
	    log.message("<- mQMessage.writeInt4()."
		    +"\n-> mQMessage.write(byte[])...");
	    // The format is blank-padded to 8 bytes by the loop below; for example, a 3-character
	    // format gets 5 spaces. The descriptor is also marked as carrying an RFH in UTF-8, so the
	    // receiver parses the header first.
	    output.write(mqRFHFormat.getBytes("UTF8"));
	    log.message("<- mQMessage.write(byte[]).");
	    ((MQMD)output).format = "MQRFH   ";
	    // UTF-8
	    ((MQMD)output).characterSet = 1208;
	    // pad format to 8 characters
	    for(int m=8-mqRFHFormat.length(); m>0; m--) {
		log.message("-> mQMessage.write(char)...");
		output.write(' ');
		log.message("<- mQMessage.write(char).");
	    }
	    log.message("-> mQMessage.writeInt4()...");
	    output.writeInt4(mqRFHFlags);
	    log.message("<- mQMessage.writeInt4()."
		    +"\n-> mQMessage.write(byte[])...");
	    // Option bytes are written as UTF-8, so mqRFHStrucLength matches the bytes written only
	    // when the options are one byte per character.
	    output.write(mqRFHOptionBuffer.getBytes("UTF8"));
	    log.message("<- mQMessage.write(byte[]).");
	}
	fullLog.message("<- mQTransport.writeRFH().");
    }
    String getReplyToQueueManagerName() {
	return replyToQueueManagerName;
    }
    MQQueueManager getOutputQueueManager() {
	return outputQueueManager;
    }

    /**
     * All puts use syncpoint, so they become final only when getRequest commits, together with
     * removing the message from the request queue.
     */
    private void discardPoisonedMessage(MQMessage input, MQQueue requestQueue)
    throws MQException, BusException {
	fullLog.message("-> mQSTransport.discardPoisonedMessage()...");
	//put on backoutq (not if the message asks to be discarded)
	if((input.report & MQC.MQRO_DISCARD_MSG) != MQC.MQRO_DISCARD_MSG) {
	    log.message("*> new com.ibm.mq.MQPutMessageOptions()...");
	    // Default context gives the copied message context generated by the queue manager rather
	    // than the original message's.
	    MQPutMessageOptions mqpo = new MQPutMessageOptions();
	    log.message("<* new com.ibm.mq.MQPutMessageOptions().\n"
		    +"-> mQQueue.put()... (poisonedMessage)");
	    mqpo.options = MQC.MQPMO_DEFAULT_CONTEXT|MQC.MQPMO_FAIL_IF_QUIESCING
	    	|MQC.MQPMO_SYNCPOINT;
	    backoutQueue.put(input, mqpo);
	    log.message("<- mQQueue.put(). (poisonedMessage)");
	}
	//put report message for poisoned message if needed
	if((input.report & MQC.MQRO_EXCEPTION) == MQC.MQRO_EXCEPTION) {
	    MQQueue replyToQueue = null;
	    // The exception report carries MQRC_BACKED_OUT as its feedback and is sent to the reply-to
	    // queue and queue manager named in the poisoned message.
	    MQSExceptionReportMessage report =
		new MQSExceptionReportMessage(input, MQException.MQRC_BACKED_OUT);
	    try {
		log.message("-> mQQueueManger.accessQueue()... (replyToQ)");
		replyToQueue = inputQueueManager.accessQueue(input.replyToQueueName,
		    MQC.MQOO_OUTPUT|MQC.MQOO_FAIL_IF_QUIESCING,
		    input.replyToQueueManagerName, "", "");
		log.message("<- mQQueueManger.accessQueue(). (replyToQ)"
		    +"\n*> new com.ibm.mq.MQPutMessageOptions()...");
		MQPutMessageOptions rpo = new MQPutMessageOptions();
		log.message("<* new com.ibm.mq.MQPutMessageOptions()."
		    +"\n-> mQQueue.put()... (reportMessage)");
		//OPT: check, if context is accepted here, as response is by input QM
		rpo.options = MQC.MQPMO_DEFAULT_CONTEXT|MQC.MQPMO_FAIL_IF_QUIESCING
		    |MQC.MQPMO_SYNCPOINT;
		replyToQueue.put(report, rpo);
		log.message("<- mQQueue.put(). (reportMessage)");
	    } catch(MQException mqe) {
		log.exception(mqe, "MQException in mQSTranport."
			+"discardPoisonedMessage().");
		// If the report cannot be delivered, it goes to the dead-letter queue, addressed to the
		// original reply-to destination, and the error is not propagated.
		putDeadLetter(new MQSDeadLetter(
			input, input.replyToQueueName, input.replyToQueueManagerName,
			MQException.MQRC_BACKED_OUT), this.requestQueue);
	    } finally {
		// The reply-to queue is opened per report and always closed, even if the put failed.
		if(replyToQueue != null) {
		    log.message("-> mQQueue.close()... (replyToQ)");
		    replyToQueue.close();
		    log.message("<- mQQueue.close(). (replyToQ)");
		}
	    }
	}
	fullLog.message("<- mQSTransport.discardPoisonedMessage().");
    }
    /**
     * Uncommitted work on each connection is backed out before disconnecting, so messages taken
     * under syncpoint but never committed return to their queues.
     */
    void disconnect() throws MQException {
	fullLog.message("-> mQSTranport.disconnect()...");
	if(inputQueueManager != null) {
	    log.message("-> mQQueueManager.backout()... (inputQM)");
	    inputQueueManager.backout();
	    log.message("<- mQQueueManager.backout(). (inputQM)"
		+"\n-> mQQueueManager.disconnect()... (inputQM)");
	    inputQueueManager.disconnect();
	    log.message("<- mQQueueManager.disconnect(). (inputQM)");
	    // Nulling the references makes a second call, for example from finalize after an explicit
	    // disconnect, a no-op.
	    inputQueueManager = null;
	}
	if(outputQueueManager != null) {
	    log.message("-> mQQueueManager.backout()... (outputQM)");
	    outputQueueManager.backout();
	    log.message("<- mQQueueManager.backout(). (ouputQM)"
		+"\n-> mQQueueManager.disconnect()... (outputQM)");
	    outputQueueManager.disconnect();
	    log.message("<- mQQueueManager.disconnect(). (ouputQM)");
	    outputQueueManager = null;
	}
	fullLog.message("<- mQSTranport.disconnect().");
    }
    /**
     * Pre-increment makes numbering start at 1.
     */
    private static synchronized int nextNr() {
	return ++count;
    }
    MQSDestination getDestination(URI uri) throws BusException {
	fullLog.message("-> mQSTransport.getDestination()...");
	try {
	    // Builds an MQSDestination on the first request for a URI and reuses it on later requests;
	    // an MQException from building it is rethrown as BusException.
	    MQSDestination ret = (MQSDestination) destinations.get(uri);
	    if(ret == null) {
		ret = new MQSDestination(this, uri);
		destinations.put(uri, ret);
	    }
	    fullLog.message("<- mQSTransport.getDestination().");
	    return ret;
	} catch(MQException e) {
	    log.exception(e, "MQException in "+name+".getDestination().");
	    throw new BusException(e);
	}
    }

    /**
     * waits for a request message; returns false if none is available
     */
    boolean getRequest(MQMessage mqInput)
    throws MQException, BusException {
	fullLog.message("-> mQSTransport.getRequest()...");
	MQGetMessageOptions mqgmo;
	boolean validRequest = false;
	// Loops until a REQUEST, REPLY or DATAGRAM message arrives. Every other message is diverted
	// and committed, then the next one is fetched.
	try {
	    do {
		log.message("-> mQMessage.clearMessage()...");
		// The message object is reused across iterations, so its contents and IDs are reset so
		// that get matches any message instead of the IDs of the last one.
		mqInput.clearMessage();
		log.message("<- mQMessage.clearMessage()."
			+"\n*> Creating new com.ibm.mq.MQGetMessageOptions...");
		mqgmo = new MQGetMessageOptions();
		log.message("<* Created new com.ibm.mq.MQGetMessageOptions.");
		mqgmo.options = props.requestQueueGetOptions;
		mqgmo.waitInterval = props.waitInterval;
		mqInput.correlationId = MQC.MQCI_NONE;
		mqInput.messageId = MQC.MQMI_NONE;
		// UTF-8
		mqInput.characterSet = 1208;
		try {
		    log.message("-> mQQueue.get()...");
		    // A warning completion, such as a truncated message, is only logged, and the returned
		    // message is still handled below; any failed completion propagates.
		    requestQueue.get(mqInput, mqgmo);
		    log.message("<- mQQueue.get().");
		} catch(MQException mqe) {
		    if(mqe.completionCode == MQException.MQCC_WARNING)
			log.warning(mqe, "MQSeries Warning getting request message.");
		    else
			throw mqe;
		}

		// handle poisoned message
		if((backoutQueue != null)
			&& (mqInput.backoutCount > backoutThreshold)) {
		    // Example: with a threshold of 3, a message backed out 3 times is still processed, but
		    // on its 4th delivery (backoutCount 4) it is moved aside and never returned.
		    discardPoisonedMessage(mqInput, requestQueue);
		    //commit taking message off input queue and putting backoutq
		    log.message("-> mQQueueManager.commit()...");
		    // Commits the removal from the request queue together with the syncpoint puts made
		    // while discarding.
		    inputQueueManager.commit();
		    log.message("<- mQQueueManager.commit().");
		} else {
		    // handle message
		    switch(mqInput.messageType) {
			// Valid types leave the loop without a commit here.
			case MQC.MQMT_REQUEST:
			case MQC.MQMT_REPLY:
			case MQC.MQMT_DATAGRAM:
			    validRequest = true;
			    break;
			case MQC.MQMT_REPORT:
			    MQPutMessageOptions mqpo;
			    // Report messages are forwarded unchanged to the report queue; if that put fails,
			    // they are dead-lettered with the report queue as the intended destination and the
			    // put's reason code.
			    if(reportQueue != null) {
				log.message("*> Creating new com.ibm.mq.MQPutMessageOptions...");
				mqpo = new MQPutMessageOptions();
				log.message("<* Created new com.ibm.mq.MQPutMessageOptionns.");
				mqpo.options = MQC.MQPMO_DEFAULT_CONTEXT
				|MQC.MQPMO_FAIL_IF_QUIESCING
				|MQC.MQPMO_SYNCPOINT;
				try {
				    log.message("-> mQQueue.put()...");
				    reportQueue.put(mqInput, mqpo);
				    log.message("<- mQQueue.put().");
				} catch(MQException mqe) {
				    log.exception(mqe, "MQException thrown in mQSTranport."
					+"getRequest(): report");
				    putDeadLetter(
					    new MQSDeadLetter(mqInput,
						props.reportQueueName, queueManagerName,
						mqe.reasonCode), requestQueue);
				}
			    }
			    //no report queue defined: dead letter queue,
			    //unless the message asks to be discarded
			    else {
				// Without a report queue, the report is dead-lettered with
				// MQRC_NOT_OPEN_FOR_OUTPUT, unless its report options ask for it to be discarded.
				if((mqInput.report
				    & MQC.MQRO_DISCARD_MSG) != MQC.MQRO_DISCARD_MSG)
				    putDeadLetter(
					    new MQSDeadLetter(mqInput,
						props.requestQueueName, queueManagerName,
						MQException.MQRC_NOT_OPEN_FOR_OUTPUT), requestQueue);
			    }
			    // The commit runs whichever branch was taken, making the removal, and any forward
			    // or dead-letter put, final.
			    log.message("-> mQQueueManager.commit()...");
			    inputQueueManager.commit();
			    log.message("<- mQQueueManager.commit().");
			    break;
			default:
			    // Unknown message types are dead-lettered with MQRC_MSG_TYPE_ERROR, or simply
			    // dropped by the commit when their report options request discard.
			    if((mqInput.report
				    & MQC.MQRO_DISCARD_MSG) != MQC.MQRO_DISCARD_MSG)
				putDeadLetter(
					new MQSDeadLetter(mqInput,
					    props.requestQueueName, queueManagerName,
					    MQException.MQRC_MSG_TYPE_ERROR), requestQueue);
			    //commit taking message off input queue and putting dlq
			    log.message("-> mQQueueManager.commit()...");
			    inputQueueManager.commit();
			    log.message("<- mQQueueManager.commit().");
			    break;
		    }
		}
	    } while(!validRequest);

	} catch(MQException e) {
	    // An empty queue after the wait interval is the normal false result; every other
	    // MQException, including those from commit or the diversions, propagates to the caller.
	    if(e.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE) {
		log.exception(e, "MQException thrown in mQSTransport."
			+"getRequest(): general");
		fullLog.message("<- mQSTransport.getRequest()... (false)");
		return false;
	    } else
		throw e;
	} catch(IOException e) {
	    log.exception(e, "IOException thrown in mQSTransport."
		+"getRequest().");
	    throw new BusException(e);
	}
	// Reached only with a valid request in mqInput; the header is skipped before the caller reads
	// the body.
	stripRFH(mqInput);
	fullLog.message("<- mQSTransport.getRequest()... (true)");
	return true;
    }

    /**
     * Leaves the data offset at the start of the payload: just past an RFH header when one is
     * present, or at 0 otherwise.
     */
    private void stripRFH(MQMessage mqInput)
    throws BusException {
    	fullLog.message("-> mQSTransport.stripRFH()...");
	try {
	    //check for MQRFH
	    log.message("-> mQMessage.getDataLength()...");
	    // Messages of 3 bytes or fewer cannot hold the 4-byte id and are left unread at their
	    // current offset.
	    if(mqInput.getDataLength() > 3) {
		log.message("<- mQMessage.getDataLength()."
			+"\n-> mQMessage.readByte()... (4x)");
		byte[] rfhStart = new byte[] {
			mqInput.readByte(),	// 'R'
			mqInput.readByte(),	// 'F'
			mqInput.readByte(),	// 'H'
			mqInput.readByte()	// ' '
		};
		log.message("<- mQMessage.readByte(). (4x)");
		// The id is compared after decoding as UTF-8; any other first 4 bytes mean there is no
		// header.
		if(new String(rfhStart, "UTF8").equals(MQ_RFH_STRUC_ID)) {

		    log.message("-> mQMessage.readInt()...");
		    // version
		    mqInput.readInt4();
		    log.message("<- mQMessage.readInt()."
			+"\n-> mQMessage.readInt()...");
		    // The header's second integer is its total length, including the id; it is read using
		    // the message's encoding settings.
		    int rfhLength = mqInput.readInt4();
		    log.message("<- mQMessage.readInt().");
		    // Rejects lengths that are negative or longer than the message, so the read below
		    // cannot run past the data; the IOException becomes a BusException.
		    if(rfhLength < 0 || rfhLength > mqInput.getMessageLength())
			throw new IOException("Invalid RFH length: "+rfhLength);
		    byte[] mqRFH = new byte[rfhLength];
		    log.message("-> mQMessage.setDataOffset()...");
		    mqInput.setDataOffset(0);
		    log.message("<- mQMessage.setDataOffset()."
			+"\n-> mQMessage.readFully()...");
		    // Re-reading the whole header from offset 0 moves the offset to exactly rfhLength. For
		    // example, a 47-byte header leaves later reads starting at byte 47.
		    mqInput.readFully(mqRFH, 0, rfhLength);
		    log.message("<- mQMessage.readFully().");
		} else {
		    // back to beginning of message (without skipping)
		    log.message("-> mQMessage.setDataOffset()...");
		    mqInput.setDataOffset(0);
		    log.message("<- mQMessage.setDataOffset().");
		}
	    }
	} catch(IOException e) {
	    log.exception(e, "IOException thrown in mQTransport.stripRFH().");
	    throw new BusException(e);
	}
	fullLog.message("<- mQSTransport.stripRFH().");
    }
    /**
     * Opens the dead-letter queue named by the queue manager for each call, puts under syncpoint
     * so the caller's commit makes it final, and closes the queue in finally; a failed put
     * propagates as MQException.
     */
    private void putDeadLetter(MQSDeadLetter message, MQQueue requestQueue)
    throws MQException {
	    fullLog.message("-> mQSTransport.putDeadLetter()...");
	    try {
		//OPT: store RFH element? Otherwise we don't know the encoding,
		//etc. On the other hand, we do know the CodedCharsetId
		//ourselves (remember recovery code)
		log.message("-> mQQueueManager.accessQueue()...");
		deadLetterQueue = inputQueueManager.accessQueue(
		    deadLetterQueueName,
		    MQC.MQOO_OUTPUT|MQC.MQOO_FAIL_IF_QUIESCING,
		    "", "", "");
		log.message("<- mQQueueManager.accessQueue()."
		+"\n*> Creating new com.ibm.mq.MQPutMessageOptions()...");
		MQPutMessageOptions mqpo = new MQPutMessageOptions();
		log.message("<* Created new com.ibm.mq.MQPutMessageOptions."
		+"\n-> mQQueue.put()...");
		mqpo.options = MQC.MQPMO_DEFAULT_CONTEXT|MQC.MQPMO_FAIL_IF_QUIESCING
		|MQC.MQPMO_SYNCPOINT;
		// Default context means the dead letter's context is generated by the queue manager.
		deadLetterQueue.put(message, mqpo);
		log.message("<- mQQueue.put().");
	    } finally {
		if(deadLetterQueue != null) {
		    log.message("-> mQQueue.close()...");
		    deadLetterQueue.close();
		    log.message("<- mQQueue.close().");
		}
		fullLog.message("<- mQSTransport.putDeadLetter().");
	    }
    }

    /**
     * Releases the connections if the object is collected without an explicit disconnect; every
     * failure is logged and swallowed, because finalize has no caller to report to.
     */
    public void finalize() {
	fullLog.message("-> mQSTransport.finalize()...");
	try {
	    disconnect();
	    super.finalize();
	} catch(MQException mqe) {
	    log.exception(mqe, "MQException in "+name+".finalize().");
	} catch(Throwable t) {
	    log.exception(t, "Throwable in "+name+".finalize().");
	}
	fullLog.message("<- mQSTransport.finalize().");
    }

    /**
     * The trimmed name read back from the input queue manager during construction.
     */
    String getQueueManagerName() {
	return queueManagerName;
    }
}
