/*
 * Ties each NodeObject to a phantom reference so its native node is deleted after the wrapper is
 * garbage collected; one daemon thread blocks on the shared queue and runs cleanup for each
 * enqueued reference.
 */
package com.valmeren.xml.nom;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class NodeObjectRef extends PhantomReference<NodeObject> {

    private static final ReferenceQueue<NodeObject> s_referenceQueue = new ReferenceQueue<>();
    /**
     * Keeps every live reference strongly reachable, because a phantom reference that is itself
     * collected is never enqueued.
     */
    private static final Set<NodeObjectRef> s_allPhantomRefs = Collections.synchronizedSet(new HashSet<>());
    private static Thread s_cleanupThread;

    static {
        // Deletes the native nodes of NodeObjects that were garbage collected
        s_cleanupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        NodeObjectRef ref = (NodeObjectRef)s_referenceQueue.remove();
                        ref.cleanup();
                    }
                    catch (InterruptedException e) {
                        // Interrupting the thread is the only way out of this loop.
                        break;
                    }
                }
            }
        }, "NodeObjectRef cleanup thread");
        s_cleanupThread.setDaemon(true);
        s_cleanupThread.start();
    }

    private int m_node;

    NodeObjectRef(NodeObject nodeObject) {
        super(nodeObject, s_referenceQueue);
        // The id is copied here because get() on a phantom reference always returns null.
        m_node = nodeObject.getNode();
        s_allPhantomRefs.add(this);
    }

    private void cleanup() {
        if(m_node != 0){
            Node.delete(m_node);
        }
        clear();
    }

    @Override
    public void clear() {
        s_allPhantomRefs.remove(this);
        NodeObject.decrementInstanceCount();
        m_node = 0;
        super.clear();
    }
}
