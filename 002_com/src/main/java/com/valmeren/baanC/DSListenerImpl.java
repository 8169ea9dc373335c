/*
 * Answers directory lookups that arrive on a queue. A "retrieveComponent" bucket carries a
 * component name, and that component's directory entry is written out as XML and sent back on
 * m_toBVMQ, or an error bucket is sent if the lookup fails. The directory service lives in a
 * static field that the constructor or the static createAnonymousComponent creates on first use,
 * and all instances share it. "retrieveAllComponents" is accepted without any reply, and any other
 * header is only logged.
 */
package com.valmeren.baanC;

import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.log.Log;
import com.valmeren.xml.util.DOMWriter;

public class DSListenerImpl implements IQueueListener {
    private int m_toBVMQ;
    private int m_toJVMQ;
    /**
     * Created on first need by either the constructor or createAnonymousComponent, and then reused
     * by both.
     */
    private static Directory s_directoryService = null;
    private static final String RETRIEVE_COMPONENT = "retrieveComponent";
    private static final String RETRIEVE_ALL_COMPONENTS = "retrieveAllComponents";

    /**
     * Replies on the queue given by the caller rather than on an instance queue; a directory
     * failure is sent there as an error prefixed with "Error: ".
     */
    public static void createAnonymousComponent(int queue, String componentName, String componentType) {
        try {
            if (s_directoryService == null) {
                DirectoryServiceProvider provider = new DirectoryServiceProvider();
                s_directoryService = provider.getDirectoryService();
            }

            DirectoryEntry entry = s_directoryService.createAnonymousComponent(componentName, componentType,
                    "");

            BucketUtils.send(queue, BucketUtils.newMessage(new DOMWriter(entry.toDOM()).toString()));
        } catch (DirectoryException directoryException) {
            BucketUtils.send(queue, BucketUtils.newError(new StringBuffer().append("Error: ").append(directoryException).toString()));
        }
    }

    /**
     * If creating the directory service throws DirectoryException, no listener is constructed.
     */
    DSListenerImpl(int toBVMQ, int toJVMQ) throws DirectoryException {
        this.m_toBVMQ = toBVMQ;
        this.m_toJVMQ = toJVMQ;

        if (s_directoryService == null) {
            DirectoryServiceProvider provider = new DirectoryServiceProvider();
            s_directoryService = provider.getDirectoryService();
        }
    }

    /**
     * A null bucket is dropped silently; only the retrieveComponent path ever sends a reply.
     */
    public void onReceive(IBucket bucket) {
        if (bucket == null) {
            return;
        }

        String header = bucket.getHeader();
        if (header == null) {
            Log.message("Received bucket, but no header containing the function to be executed. Bucket will be ignored");
            return;
        }
        if ((Log.MASK & 0x100) == 256) {
            Log.message(new StringBuffer().append("New bucket on queue ").append(this.m_toJVMQ)
                    .append("; will try to invoke: ").append(header).toString());
        }
        if (header.equals("retrieveComponent")) {
            retrieveComponent(bucket);
        } else if (header.equals("retrieveAllComponents")) {
            return;
        } else {
            Log.message(new StringBuffer().append("Received request to invoke unknown method: ").append(header).toString());
        }
    }

    /**
     * The bucket's whole string form is the component name; exactly one reply, either the entry or
     * an error, is sent for each call.
     */
    private void retrieveComponent(IBucket bucket) {
        String componentName = bucket.toString();

        IBucket reply = null;
        try {
            DirectoryEntry entry = s_directoryService.retrieveBusComponent(componentName);
            reply = BucketUtils.newMessage(new DOMWriter(entry.toDOM()).toString());
            if ((Log.MASK & 0x100) == 256) {
                // When logging is on, the entry is converted to DOM a second time for the
                // formatted log output.
                Log.nicexmlmessage(entry.toDOM());
            }
        } catch (DirectoryException directoryException) {
            reply = BucketUtils.newError(directoryException.toString());
        }

        BucketUtils.send(this.m_toBVMQ, reply);
    }
}
