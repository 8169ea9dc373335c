package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Business object with two single-valued members, node2 and copynode, both stored as child
 * elements. Each member has a get, a has and a set method, which is where the six method entries
 * in retrieveMetadata come from.
 */
public class copynodereturn extends BusinessObject {

    /**
     * This root tag is the same string as TAG_copynode. So the object's own element and its
     * copynode member element share the name "copynode", and s_elementsByTagName resolves that
     * name to member m_copynode.
     */
    static final String _TAG_NAME = "copynode";
    private static final String TAG_node2 = "node2";
    /**
     * Member indices address members[] in retrieveMetadata and the first slot of each
     * s_elementsByTagName entry. They must stay in the range 0 to s_memberCount - 1, here 0 and 1.
     */
    private static final int m_node2 = 0;
    private static final String TAG_copynode = "copynode";
    private static final int m_copynode = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Code 12 is used for node2 in the getter, in both adapters that carry a code, and in the
     * member accessor. Change all of them together.
     */
    public Node getNode2() {
        return getMemberElementPrimal(m_node2, 12).getXMLNode();
    }

    public void setNode2(Node node2) {
        setMemberBusinessElementPrimal(m_node2, PrimalVal.getInstance(node2), TAG_node2);
    }

    public boolean hasNode2() {
        return hasMethod(m_node2);
    }

    /**
     * A primitive int return cannot signal absence; hasCopynode is the separate presence query.
     * Code 3 here must match the 3 used for m_copynode in retrieveMetadata.
     */
    public int getCopynode() {
        return getMemberElementPrimal(m_copynode, 3).getInt();
    }

    public void setCopynode(int copynode) {
        setMemberBusinessElementPrimal(m_copynode, PrimalVal.getInstance(copynode), TAG_copynode);
    }

    public boolean hasCopynode() {
        return hasMethod(m_copynode);
    }

    /**
     * s_classElements and s_elementsByTagName are final statics set in the static block. Class
     * initialization completes before any constructor runs, so both are populated here.
     */
    public copynodereturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Has no body, but invoking a static method still triggers class initialization. That runs the
     * static block and its putBusinessObjectInfo registration.
     */
    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and caches it in s_metadata. Later calls return the
     * cached object for as long as it stays non-null.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots, from 2 members × (get, has, set). Adding an accessor means growing this
            // array and taking the next free index.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // node2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "node2", pom, null);
            methods[0] = factory.createMethodMetadata("getNode2", params, result,
                    createBoMethodAdapter(copynodereturn.class, 18, new int[]{m_node2, 12}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasNode2", pom, null);
            methods[1] = factory.createMethodMetadata("hasNode2", params, result,
                    createBoMethodAdapter(copynodereturn.class, 19, new int[]{m_node2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "node2", pom, null);
            methods[2] = factory.createMethodMetadata("setNode2", params, null,
                    createBoMethodAdapter(copynodereturn.class, 22, new int[]{m_node2, 12}, new String[]{TAG_node2}, null), null);

            // copynode
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copynode", pom, null);
            methods[3] = factory.createMethodMetadata("getCopynode", params, result,
                    createBoMethodAdapter(copynodereturn.class, 18, new int[]{m_copynode, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopynode", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopynode", params, result,
                    createBoMethodAdapter(copynodereturn.class, 19, new int[]{m_copynode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copynode", pom, null);
            methods[5] = factory.createMethodMetadata("setCopynode", params, null,
                    createBoMethodAdapter(copynodereturn.class, 22, new int[]{m_copynode, 3}, new String[]{TAG_copynode}, null), null);

            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            // The member pom repeats the Java/schema type pair used by the node2 methods. The
            // accessor's code 12 and index m_node2 match the getter above.
            members[m_node2] = factory.createPrimalMemberMetadata("node2", pom, 1, 1,
                    createPrimalMemberAccessor(copynodereturn.class, pom, 12, 1, 1, m_node2, -1, TAG_node2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copynode] = factory.createPrimalMemberMetadata("copynode", pom, 1, 1,
                    createPrimalMemberAccessor(copynodereturn.class, pom, 3, 1, 1, m_copynode, -1, TAG_copynode), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copynodereturn", "copynodereturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // Registers the class under three names: its tag, its simple class name and its fully
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "copynodereturn",
            "com.valmeren.test.regression.typesafe.copynodereturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(copynodereturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The -1 values fill the vector-index and class-index slots, because s_vectorCount is 0
        // and no vector or class element exists.
        s_elementsByTagName.put(TAG_node2, new int[]{m_node2, -1, -1});
        s_elementsByTagName.put(TAG_copynode, new int[]{m_copynode, -1, -1});
        s_metadata = null;
    }
}
