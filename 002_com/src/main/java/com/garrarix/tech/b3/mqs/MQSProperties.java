package com.garrarix.tech.b3.mqs;

import com.garrarix.tech.logutil.BusLog;
import com.garrarix.tech.logutil.ILog;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.log.Log;
import com.ibm.mq.MQC;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The settings of an MQSeries connection point, all read from its URI:
 * <pre>
 * MQSeries://hostname[:port][/[queueManager/]requestQueue][?setting=value[&amp;setting=value]...]
 * </pre>
 * <i>hostname</i> and <i>port</i> name the queue manager's listener for a client connection
 * (port 1414 when not given); <i>queueManager</i> names the queue manager (none: the default
 * one); <i>requestQueue</i> is the queue the connection point reads its requests from, and the
 * queue others put their messages to. Without one (as in a client's default connection point)
 * it is the model queue SYSTEM.DEFAULT.MODEL.QUEUE, from which the queue manager makes a queue
 * of the connection point's own. The settings (and their values when not given):
 * <UL>
 * <LI>binding: 2 for a client connection over channel, hostname and port, else the MQCNO_*
 *     options of a bindings connection (2)</LI>
 * <LI>channel: the server connection channel (SYSTEM.DEF.SVRCONN)</LI>
 * <LI>password: the password of the client connection (none)</LI>
 * <LI>trace: the MQ client trace level, 0 for no trace (0)</LI>
 * <LI>characterSet: the coded character set of the RFH header (1208, UTF-8)</LI>
 * <LI>format: the format of the data (MQSTR)</LI>
 * <LI>reportQueue: the queue report messages that arrive are put to (BAAN.REPORT.Q; when it
 *     does not exist they go to the dead-letter queue)</LI>
 * <LI>getOptions: the MQGMO_* options of getting a request
 *     (MQGMO_WAIT|MQGMO_SYNCPOINT|MQGMO_FAIL_IF_QUIESCING|MQGMO_CONVERT)</LI>
 * <LI>waitInterval: the milliseconds getting a request waits (1000)</LI>
 * <LI>applicationGroup, messageType: the OPT_APP_GRP and OPT_MSG_TYPE options of the RFH header
 *     written before the data of each message; without either no RFH header is written (none)</LI>
 * </UL>
 * Numbers may be given in decimal or, with 0x before them, in hexadecimal.
 */
class MQSProperties {
    static ILog s_log = new BusLog(Log.CONNECTION);
    /**
     * Logs only when both the CONNECTION and FULL bits are on, since BusLog needs every bit of its
     * mask.
     */
    static ILog s_fullLog = new BusLog(Log.CONNECTION|Log.FULL);

    private final URI uri;

    int mqTrace;
    int binding;
    String channel;
    String hostname;
    int port;
    String password;
    String tentativeQueueManagerName;
    String requestQueueName;
    String reportQueueName;
    int characterSet;
    String format;
    int requestQueueGetOptions;
    int waitInterval;
    /** "" when not given */
    String applicationGroupRFH;
    /** "" when not given */
    String messageTypeRFH;

    /**
     * Reads the settings from the URI of a connection point.
     *
     * @throws BusException when the URI has a setting that is unknown or has no value,
     *	or a number that is not one.
     */
    static MQSProperties getProperties(URI uri) throws BusException {
	return new MQSProperties(uri);
    }

    private MQSProperties(URI uri) throws BusException {
	this.uri = uri;
	Hashtable settings = new Hashtable();
	String remainder = uri.getRemainder();
	if(remainder.length() > 0) {
	    // The first character of the remainder, the '?' of the URI form, is skipped. Empty tokens
	    // from "&&" are dropped by the tokenizer.
	    StringTokenizer st = new StringTokenizer(remainder.substring(1), "&");
	    while(st.hasMoreTokens()) {
		String setting = st.nextToken();
		int eq = setting.indexOf('=');
		if(eq < 0)
		    throw new BusException("MQSeries setting '"+setting
			    +"' without a value in "+uri);
		// A setting given twice keeps the later value. A setting such as "channel=" is stored, and
		// string() then treats it as not given.
		settings.put(setting.substring(0, eq), setting.substring(eq+1));
	    }
	}
	hostname = uri.getHost();
	// A negative port means the URI gave none.
	port = (uri.getPort() < 0) ? 1414 : uri.getPort();
	String path = uri.getPath();
	// Everything before the last slash names the queue manager, the rest the queue. For example,
	// "QM1/REQ.Q" gives "QM1" and "REQ.Q", and "REQ.Q" gives "" and "REQ.Q".
	int slash = path.lastIndexOf('/');
	tentativeQueueManagerName = (slash < 0) ? "" : path.substring(0, slash);
	requestQueueName = path.substring(slash+1);
	if(requestQueueName.length() == 0)
	    requestQueueName = "SYSTEM.DEFAULT.MODEL.QUEUE";

	// Each read removes its setting from the table. Every read must come before the check below,
	// which treats what is left as unknown.
	binding = number(settings, "binding", 2);
	channel = string(settings, "channel", "SYSTEM.DEF.SVRCONN");
	password = string(settings, "password", "");
	mqTrace = number(settings, "trace", 0);
	characterSet = number(settings, "characterSet", 1208);
	format = string(settings, "format", MQC.MQFMT_STRING);
	reportQueueName = string(settings, "reportQueue", "BAAN.REPORT.Q");
	requestQueueGetOptions = number(settings, "getOptions", MQC.MQGMO_WAIT
		|MQC.MQGMO_SYNCPOINT|MQC.MQGMO_FAIL_IF_QUIESCING|MQC.MQGMO_CONVERT);
	waitInterval = number(settings, "waitInterval", 1000);
	applicationGroupRFH = string(settings, "applicationGroup", "");
	messageTypeRFH = string(settings, "messageType", "");
	if(!settings.isEmpty())
	    throw new BusException("Unknown MQSeries setting(s) "+settings.keySet()
		    +" in "+uri);
    }

    private static String string(Hashtable settings, String name, String deflt) {
	String value = (String) settings.remove(name);
	// An empty value counts as not given and yields the default.
	return (value == null || value.length() == 0) ? deflt : value;
    }

    private int number(Hashtable settings, String name, int deflt) throws BusException {
	String value = string(settings, name, null);
	try {
	    // Integer.decode also takes "#" for hexadecimal, a sign, and a leading 0 for octal, so
	    // "010" is 8.
	    return (value == null) ? deflt : Integer.decode(value).intValue();
	} catch(NumberFormatException e) {
	    throw new BusException("MQSeries setting "+name+"="+value
		    +" is not a number in "+uri);
	}
    }

    /**
     * The URI of the same connection point with another request queue (the queue
     * that the queue manager made from a model queue), keeping every setting.
     */
    URI deriveURI(String queueName) throws BusException {
	// A queue manager name gets the slash back; none leaves the path as the queue name alone.
	String qm = tentativeQueueManagerName.length() == 0 ? ""
	    : tentativeQueueManagerName+"/";
	// The URI's own port is passed, not the port field, so a URI without a port still has none
	// rather than 1414.
	return URI.createURI(uri.getProtocol(), hostname, uri.getPort(), qm,
		queueName+uri.getRemainder());
    }
}
