/*
 * Wraps a native node id and registers a phantom reference so the node is deleted once the wrapper
 * is collected, unless stopTracking has already handed it back to the caller.
 */
package com.valmeren.xml.nom;

import java.util.concurrent.atomic.AtomicInteger;

public class NodeObject {

    private int node;

    private NodeObjectRef m_ref; // Phantom reference

    private static AtomicInteger instanceCount = new AtomicInteger(0);

    public NodeObject(int node){
        this.node = node;

        m_ref = new NodeObjectRef(this);

        instanceCount.incrementAndGet();
    }

    static void decrementInstanceCount(){
        instanceCount.decrementAndGet();
    }

    public static int getInstanceCount(){
        return instanceCount.intValue();
    }

    public int getNode(){
        return node;
    }

    public int stopTracking(){
        int copy = node;
        node = 0;
        // Clearing the reference drops the instance count and stops any later cleanup of this
        // node.
        m_ref.clear();
        m_ref = null;
        return copy;
    }

    public void delete(){
        Node.delete(stopTracking());
    }
}
