/*
 * Serves requests that arrive on a queue as buckets whose header names an operation, and sends the
 * reply for each bucket that has a header back on the queue held in m_toBVMQ. It creates user
 * sessions and connections and stores them in two per-instance tables, keyed by decimal id strings
 * taken from static counters; the id returned to the caller is the key that later requests must
 * pass. A caller creates a session before opening a connection with it, and opens a connection
 * before sending documents on it or closing it. SendBusDoc splits a raw byte payload, sends the
 * XML synchronously over the stored connection, checks the answer and returns its first
 * communication object as bytes.
 */
package com.valmeren.baanC;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusSynchronizationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.bdf.ProtocolErrors;
import com.valmeren.co.BusDoc;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.Registry;
import com.valmeren.xml.util.DOMWriter;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class ConnectionListenerImpl implements IQueueListener {
    private static final String CREATECONNECTIONUI_HEADER = "CreateConnectionUserInfo";
    private static final String CREATECONNECTIONUS_HEADER = "CreateConnectionUserSession";
    private static final String CREATEUSERSESSION_HEADER = "CreateUserSession";
    private static final String REMOVEUSERSESSION_HEADER = "RemoveUserSession";
    private static final String CLOSECONNECTION_HEADER = "CloseConnection";
    private static final String SENDBUSDOC_HEADER = "SendBusDoc";
    /**
     * Every reply is sent on this queue; m_toJVMQ is only stored and logged in this class.
     */
    private int m_toBVMQ;
    private int m_toJVMQ;
    private com.garrarix.b3impl.connection.ConnectionFactory m_connectionFactory;
    /**
     * Maps id strings such as "1" or "2" to Connection objects; both create methods fill it,
     * SendBusDocSynchronous reads it and CloseConnection removes from it.
     */
    private Hashtable m_Connections;
    /**
     * Maps id strings to user sessions; CreateUsersession fills it, CreateUSConnection reads it
     * and RemoveUserSession removes from it.
     */
    private Hashtable m_UserSessions;
    /**
     * Next id to hand out; being static, the counters are shared by every listener instance, and
     * they only ever increase, so an id is not handed out again after its entry is removed.
     */
    private static int m_ConnectionCounter = 1;
    private static int m_UserSessionCounter = 1;
    private static final String CONSTRUCTOR_TYPE = "constructor";
    private static final String UPDATE_TYPE = "update";
    private static int unusedCounter = 0;

    /**
     * Dispatches on the header string; a null bucket or a null header is logged and dropped
     * without any reply, while an unknown header still gets an error reply.
     */
    public void onReceive(IBucket bucket) {
        IBucket reply = null;

        if (bucket == null) {
            if ((Log.MASK & 0x100) == 256) {
                Log.message("ConnectionListenerImpl: onReceive without parameters");
            }
            return;
        }

        String header = bucket.getHeader();
        if (header == null) {
            if ((Log.MASK & 0x100) == 256) {
                Log.message("ConnectionListenerImpl: Received bucket, but no header containing the function to be executed. Bucket will be ignored");
            }

            return;
        }

        if ((Log.MASK & 0x100) == 256) {
            // requests that carry a password are logged without their content
            String content = (header.equals("CreateConnectionUserInfo") || header.equals("CreateUserSession"))
                    ? "<hidden>" : bucket.toString();
            Log.message(new StringBuffer().append("ConnectionListenerImpl: calling : '").append(header).append("', '")
                    .append(content).append("'").toString());
        }

        if (header.equals("CreateConnectionUserInfo")) {
            reply = CreateUIConnection(bucket.toString());
        } else if (header.equals("CreateConnectionUserSession")) {
            reply = CreateUSConnection(bucket.toString());
        } else if (header.equals("CloseConnection")) {
            reply = CloseConnection(bucket.toString());
        } else if (header.equals("SendBusDoc")) {
            // Only this branch passes the raw bytes from getBucket; every other operation parses
            // the bucket's string form.
            reply = SendBusDocSynchronous(bucket.getBucket());
        } else if (header.equals("CreateUserSession")) {
            reply = CreateUsersession(bucket.toString());
        } else if (header.equals("RemoveUserSession")) {
            reply = RemoveUserSession(bucket.toString());
        } else {
            if ((Log.MASK & 0x100) == 256) {
                Log.message("ConnectionListenerImpl Error, Found unknown Header");
            }
            reply = BucketUtils.newError("ConnectionListenerImpl Error, Found unknown Header");
        }

        if ((Log.MASK & 0x100) == 256) {
            // Replies longer than 256 characters are logged cut short with a " . . ." marker; the
            // length in parentheses is always the full size.
            String replyText = reply.toString();
            int length = replyText.length();
            if (length > 256) {
                Log.message(new StringBuffer().append("ConnectionListenerImpl: sending back on queue :'")
                        .append(this.m_toBVMQ).append("', (").append(length).append(")'").append(replyText.substring(0, 255))
                        .append(" . . .'").toString());
            } else {
                Log.message(new StringBuffer().append("ConnectionListenerImpl: sending back on queue :'")
                        .append(this.m_toBVMQ).append("', (").append(length).append(")'").append(replyText).append("'")
                        .toString());
            }
        }

        BucketUtils.send(this.m_toBVMQ, reply);
    }

    /**
     * The id is parsed to an int and formatted again, so "07" finds the key "7"; text that is not
     * a number ends in the generic catch and an error reply. An unknown id is only logged and
     * still answered with "closed".
     */
    private IBucket CloseConnection(String connectionId) {
        try {
            int id = Integer.parseInt(connectionId);
            Connection connection = (Connection) this.m_Connections.get(new StringBuffer().append("").append(id).toString());
            if (connection != null) {
                // The factory releases the connection before its table entry is removed.
                this.m_connectionFactory.releaseConnection(connection);
                this.m_Connections.remove(new StringBuffer().append("").append(id).toString());
            } else if ((Log.MASK & 0x100) == 256) {
                Log.message(new StringBuffer()
                        .append("ConnectionListenerImpl: CloseConnection, could not find connection with id : '")
                        .append(connectionId).append("'").toString());
            }
            return BucketUtils.newMessage("closed");
        } catch (BusException busException) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserSession: ")
                    .append(busException.toString()).toString());
        } catch (Exception exception) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserSession: ")
                    .append(exception.toString()).toString());
        }
    }

    /**
     * Expects "<session id>;<connect string>", e.g. "3;conn" looks up session key "3"; a missing
     * token makes nextElement throw, which becomes an error reply.
     */
    private IBucket CreateUSConnection(String request) {
        try {
            StringTokenizer tokenizer = new StringTokenizer(request, ";");
            String sessionIdText = (String) tokenizer.nextElement();
            String connectString = (String) tokenizer.nextElement();
            int sessionId = Integer.parseInt(sessionIdText);
            UserSession session = (UserSession) this.m_UserSessions
                    .get(new StringBuffer().append("").append(sessionId).toString());
            Connection connection = this.m_connectionFactory.giveConnection(connectString, session);
            // The connection is stored under the current counter value and that value is returned:
            // with the counter at 5 it is stored as "5", the counter becomes 6 and the reply is
            // "5".
            this.m_Connections.put(new StringBuffer().append("").append(m_ConnectionCounter).toString(),
                    connection);
            m_ConnectionCounter += 1;
            return BucketUtils.newMessage(
                    new StringBuffer().append("").append(m_ConnectionCounter - 1).toString());
        } catch (BusException busException) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserSession: ")
                    .append(busException.toString()).toString());
        } catch (Exception exception) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserSession: ")
                    .append(exception.toString()).toString());
        }
    }

    /**
     * Fetches the factory through getInstance and starts with empty tables.
     */
    ConnectionListenerImpl(int toBVMQ, int toJVMQ) {
        this.m_connectionFactory = com.garrarix.b3impl.connection.ConnectionFactory.getInstance();
        this.m_Connections = new Hashtable();
        this.m_UserSessions = new Hashtable();
        this.m_toBVMQ = toBVMQ;
        this.m_toJVMQ = toJVMQ;
        if ((Log.MASK & 0x100) == 256) {
            Log.message(new StringBuffer().append("ConnectionListenerImpl: Listener up and running, using ToBVMQ: ")
                    .append(this.m_toBVMQ).append("and ToJVMQ: ").append(this.m_toJVMQ).toString());
        }
    }

    // request layout: <connection id>;<timeout>;<xml>
    private IBucket SendBusDocSynchronous(byte[] data) {
        try {
            Object unused1 = null;
            Object unused2 = null;
            String rootName = null;

            int i;
            // Scans to the first ';' (byte 59); i ends on the separator, or on data.length if
            // there is none.
            for (i = 0; ((i < data.length) && (data[i] != 59)); i++) {
                ;
            }
            String connectionId = new String(data, 0, i);
            // Steps past the separator. For "12;30;<x/>" (10 bytes) the id is "12", the timeout
            // scan runs from 3 to 5 giving "30", and i becomes 6, so xmlLength is 10 - 6 = 4.
            i++;
            int start = i;

            for (; (i < data.length) && (data[i] != 59); i++) {
                ;
            }
            String timeoutText = new String(data, start, i - start);
            i++;
            // With no separator at all, i ends at data.length + 1, the length becomes -1, and the
            // array allocation throws into the generic catch.
            int xmlLength = data.length - i;
            byte[] xmlBytes = new byte[xmlLength];

            for (int k = 0; k < xmlLength; k++) {
                xmlBytes[k] = data[k + i];
            }

            // A timeout that is not a number throws NumberFormatException, which is answered by
            // the generic catch.
            int timeout = Integer.parseInt(timeoutText);

            // The id text is used as the key exactly as received, without the int round trip that
            // CloseConnection does.
            Connection connection = (Connection) this.m_Connections.get(connectionId);

            // The root element's name is kept so the checks after the send can be chosen by
            // document kind.
            Node node = XMLNode.FromByteArray2XmlElement(xmlBytes);
            if (node != null) {
                rootName = node.getNodeName();
            }

            BusDocFactoryImpl factory = new BusDocFactoryImpl();

            BusDoc request = factory.createBusDoc();

            // The new correlation id is the key under which a BusinessDocumentManager stays
            // registered only for the duration of the send; the finally block unregisters it even
            // if the send throws or times out.
            Guid correlationId = request.getHeader().generateNewCorrelationId();

            request.getDocumentElement().appendChild(node);

            Registry.registerManager(correlationId, null, null, new BusinessDocumentManager());

            BusDoc answer;
            try {
                answer = connection.sendAndWaitForAnswer(request, timeout);
            } finally {
                Registry.unRegisterManager(correlationId, null, null);
            }

            // A version mismatch between request and answer throws a BusException, which the catch
            // below turns into a "bus:" error.
            if (answer.getVersion() != request.getVersion()) {
                if ((Log.MASK & 0x100) == 256) {
                    Log.message(new StringBuffer()
                            .append("BusDoc protocol versions are not equal. request ver.= ")
                            .append(request.getVersion()).append(", reply ver.= ")
                            .append(answer.getVersion()).toString());
                }

                throw new BusException(new StringBuffer()
                        .append("BusDoc protocol versions are not equal. request ver.= ")
                        .append(request.getVersion()).append(", reply ver.= ")
                        .append(answer.getVersion()).toString());
            }

            if ((Log.MASK & 0x100) == 256) {
                Log.message(new StringBuffer()
                        .append("BusDoc Protocols are equal version = ")
                        .append(request.getVersion()).toString());
            }

            // An answer to a "constructor" document is searched for manager exceptions, and an
            // answer to an "update" document for synchronization exceptions; any other root, or no
            // parsed root, skips both checks.
            if ((rootName != null) && (rootName.equals("constructor"))) {
                ProtocolErrors.seekAndThrowManagerExceptions(answer);
            }

            if ((rootName != null) && (rootName.equals("constructor"))) {
                ProtocolErrors.seekAndThrowManagerExceptions(answer);
            }

            if ((rootName != null) && (rootName.equals("update"))) {
                // The synchronization check takes an array, so the single answer is wrapped in a
                // one-element array.
                BusDoc[] answers = new BusDoc[1];
                answers[0] = answer;
                ProtocolErrors.seekAndThrowSynchronizeExceptions(answers);
            }

            // Only the answer's first communication object is written out and returned as the
            // reply bytes.
            CommunicationObject firstCO = answer.getFirstCO();

            DOMWriter writer = new DOMWriter(firstCO);

            return BucketUtils.newMessage(writer.getBytes());
        } catch (BusSynchronizationException synchronizationException) {
            // Keeps the exception text from the first '<' to the end and prefixes it with "syn:".
            String details = synchronizationException.toString().substring(
                    synchronizationException.toString().indexOf("<"),
                    synchronizationException.toString().length());

            return BucketUtils.newError(new StringBuffer().append("syn:").append(details).toString());
        } catch (BusApplicationException applicationException) {
            // Same extraction as above, but prefixed with "app:".
            String details = applicationException.toString().substring(
                    applicationException.toString().indexOf("<"),
                    applicationException.toString().length());

            return BucketUtils.newError(new StringBuffer().append("app:").append(details).toString());
        } catch (BusException busException) {
            // Unlike the two cases above, this uses getMessage and the prefix "bus:".
            return BucketUtils
                    .newError(new StringBuffer().append("bus:").append(busException.getMessage()).toString());
        } catch (Exception exception) {
            return BucketUtils.newError(exception.toString());
        }
    }

    /**
     * The id string is used as the key exactly as received; the reply is "Removed" whether or not
     * the session existed. Connections already created from that session stay in m_Connections.
     */
    private IBucket RemoveUserSession(String sessionId) {
        try {
            if (this.m_UserSessions.containsKey(sessionId)) {
                if ((Log.MASK & 0x100) == 256) {
                    Log.message(new StringBuffer()
                            .append("ConnectionListenerImpl: Removing UserSession with id '").append(sessionId).append("'")
                            .toString());
                }
                this.m_UserSessions.remove(sessionId);
            } else if ((Log.MASK & 0x100) == 256) {
                Log.message(new StringBuffer().append("ConnectionListenerImpl: UserSession with id '").append(sessionId)
                        .append("', not found").toString());
            }

            return BucketUtils.newMessage("Removed");
        } catch (Exception exception) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: RemoveUserSession: ").append(exception.toString())
                    .toString());
        }
    }

    /**
     * Expects "<user>;<password>". StringTokenizer skips empty tokens, so "user;" yields one
     * token, and the second nextElement throws into the catch.
     */
    private IBucket CreateUsersession(String request) {
        try {
            Object unused = null;

            StringTokenizer tokenizer = new StringTokenizer(request, ";");
            String username = (String) tokenizer.nextElement();
            String password = (String) tokenizer.nextElement();

            UserInfo info = (UserInfo) BoiToolkit.getDefaultToolkit().createUserInfo();
            UserInfoCo internalObject = info.getInternalObject();

            internalObject.setPassword(password, true);
            internalObject.setUsername(username, true);

            IUserSession session = BoiToolkit.getDefaultToolkit().createUserSession((IUserInfo) info);

            // Uses its own counter, so a session "1" and a connection "1" can exist at the same
            // time in their separate tables.
            this.m_UserSessions.put(new StringBuffer().append("").append(m_UserSessionCounter).toString(),
                    session);
            m_UserSessionCounter += 1;

            if ((Log.MASK & 0x100) == 256) {
                Log.message(new StringBuffer().append("ConnectionListenerImpl: UserSession for user '")
                        .append(info.getUsername()).append("' created")
                        .toString());
            }

            // Returns the id the session was stored under, which is the counter value before the
            // increment.
            return BucketUtils.newMessage(
                    new StringBuffer().append("").append(m_UserSessionCounter - 1).toString());
        } catch (Exception exception) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: CreateUsersession: ").append(exception.toString())
                    .toString());
        }
    }

    /**
     * Expects "<user>;<password>;<connect string>". All three tokens are needed even when the user
     * is "-", e.g. "-;x;conn", because the password token is read before the user name is checked.
     */
    private IBucket CreateUIConnection(String request) {
        try {
            StringTokenizer tokenizer = new StringTokenizer(request, ";");

            String username = (String) tokenizer.nextElement();
            String password = (String) tokenizer.nextElement();
            String connectString = (String) tokenizer.nextElement();

            // info stays null for the "-" case, and that null is what giveConnection receives.
            UserInfo info = null;

            // "-" as user name means: connect without user info
            if (!username.equals("-")) {
                info = (UserInfo) BoiToolkit.getDefaultToolkit()
                        .createUserInfo();
                UserInfoCo internalObject = info.getInternalObject();

                internalObject.setPassword(password, true);
                internalObject.setUsername(username, true);
            }

            Connection connection = this.m_connectionFactory
                    .giveConnection(connectString, info);

            // Same id scheme as CreateUSConnection, and it shares the same static counter, so ids
            // are unique across both ways of creating a connection.
            this.m_Connections.put(new StringBuffer().append("").append(m_ConnectionCounter).toString(),
                    connection);
            m_ConnectionCounter += 1;

            return BucketUtils.newMessage(
                    new StringBuffer().append("").append(m_ConnectionCounter - 1).toString());
        } catch (BusException busException) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserInfo: ")
                    .append(busException.toString()).toString());
        } catch (Exception exception) {
            return BucketUtils.newError(new StringBuffer()
                    .append("Error: ConnectionListenerImpl: Create Connection With UserInfo: ")
                    .append(exception.toString()).toString());
        }
    }
}
