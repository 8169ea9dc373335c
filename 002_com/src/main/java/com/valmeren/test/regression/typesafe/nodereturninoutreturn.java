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
 * Holds two org.w3c.dom.Node members, _node at index 0 and nodereturninout at index 1, each with a
 * get, set and has method.
 */
public class nodereturninoutreturn extends BusinessObject {

    static final String _TAG_NAME = "nodereturninout";
    private static final String TAG__node = "_node";
    private static final int m__node = 0;
    private static final String TAG_nodereturninout = "nodereturninout";
    private static final int m_nodereturninout = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public Node get_node() {
        // The 12 is the type code this member also gets in its get and set adapters and its member
        // accessor, so change them together. getXMLNode returns the stored value as a Node.
        return getMemberElementPrimal(m__node, 12).getXMLNode();
    }

    public void set_node(Node _node) {
        setMemberBusinessElementPrimal(m__node, PrimalVal.getInstance(_node), TAG__node);
    }

    public boolean has_node() {
        // Presence is checked by member index alone, with no type code.
        return hasMethod(m__node);
    }

    public Node getNodereturninout() {
        return getMemberElementPrimal(m_nodereturninout, 12).getXMLNode();
    }

    public void setNodereturninout(Node nodereturninout) {
        setMemberBusinessElementPrimal(m_nodereturninout, PrimalVal.getInstance(nodereturninout), TAG_nodereturninout);
    }

    public boolean hasNodereturninout() {
        return hasMethod(m_nodereturninout);
    }

    public nodereturninoutreturn() {
        // The tables passed here are built in the static block, which finishes before any instance
        // can exist.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        // Built on the first call and cached in s_metadata, so later calls return the same object.
        if (s_metadata == null) {
            // Each member has three entries, get, has and set, so 2 members need 6 slots.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _node
            params = new IParameterMetadata[0];
            // A separate pom is built for every method and member, even when the types match.
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_node", pom, null);
            // Adapter code 18 goes with getters, 19 with has methods and 22 with setters. The int
            // array repeats the member index and the type code 12.
            methods[0] = factory.createMethodMetadata("get_node", params, result,
                    createBoMethodAdapter(nodereturninoutreturn.class, 18, new int[]{m__node, 12}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_node", pom, null);
            methods[1] = factory.createMethodMetadata("has_node", params, result,
                    createBoMethodAdapter(nodereturninoutreturn.class, 19, new int[]{m__node}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_node", pom, null);
            methods[2] = factory.createMethodMetadata("set_node", params, null,
                    createBoMethodAdapter(nodereturninoutreturn.class, 22, new int[]{m__node, 12}, new String[]{TAG__node}, null), null);

            // nodereturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "nodereturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getNodereturninout", params, result,
                    createBoMethodAdapter(nodereturninoutreturn.class, 18, new int[]{m_nodereturninout, 12}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasNodereturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasNodereturninout", params, result,
                    createBoMethodAdapter(nodereturninoutreturn.class, 19, new int[]{m_nodereturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "nodereturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setNodereturninout", params, null,
                    createBoMethodAdapter(nodereturninoutreturn.class, 22, new int[]{m_nodereturninout, 12}, new String[]{TAG_nodereturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            // The -1 is in the vector position, matching the -1 that the tag table uses for a
            // member held outside any vector.
            members[m__node] = factory.createPrimalMemberMetadata("_node", pom, 1, 1,
                    createPrimalMemberAccessor(nodereturninoutreturn.class, pom, 12, 1, 1, m__node, -1, TAG__node), null, false, false);

            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            members[m_nodereturninout] = factory.createPrimalMemberMetadata("nodereturninout", pom, 1, 1,
                    createPrimalMemberAccessor(nodereturninoutreturn.class, pom, 12, 1, 1, m_nodereturninout, -1, TAG_nodereturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.nodereturninoutreturn", "nodereturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The tag name differs from the simple class name, so both are listed along with the fully
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "nodereturninoutreturn",
            "com.valmeren.test.regression.typesafe.nodereturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(nodereturninoutreturn.class, classNames, vectors);

        // Keys are member tags and values are {member index, vector index, class index}, with -1
        // for the last two when a member is primal.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG__node, new int[]{m__node, -1, -1});
        s_elementsByTagName.put(TAG_nodereturninout, new int[]{m_nodereturninout, -1, -1});
        s_metadata = null;
    }
}
