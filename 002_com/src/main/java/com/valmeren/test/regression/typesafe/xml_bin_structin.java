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
 * Two element members (binary01, xmlnode01) and two attribute members (binary_attr01,
 * xmlnode_attr01). Throughout, byte arrays are declared as "bin.base64" and DOM nodes as
 * "xml.node".
 */
public class xml_bin_structin extends BusinessObject {

    static final String _TAG_NAME = "xml_bin_structin";
    private static final String TAG_binary01 = "binary01";
    private static final int m_binary01 = 0;
    private static final String TAG_xmlnode01 = "xmlnode01";
    private static final int m_xmlnode01 = 1;
    private static final String TAG_binary_attr01 = "binary_attr01";
    private static final int m_binary_attr01 = 2;
    private static final String TAG_xmlnode_attr01 = "xmlnode_attr01";
    private static final int m_xmlnode_attr01 = 3;
    private static final int s_memberCount = 4;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public byte[] getBinary01() {
        // In every getter, adapter and accessor of this class, 11 goes with getByteArray and 12
        // with getXMLNode. A member's number must be the same in all of them.
        return getMemberElementPrimal(m_binary01, 11).getByteArray();
    }

    public void setBinary01(byte[] binary01) {
        setMemberBusinessElementPrimal(m_binary01, PrimalVal.getInstance(binary01), TAG_binary01);
    }

    public boolean hasBinary01() {
        return hasMethod(m_binary01);
    }

    public Node getXmlnode01() {
        return getMemberElementPrimal(m_xmlnode01, 12).getXMLNode();
    }

    public void setXmlnode01(Node xmlnode01) {
        setMemberBusinessElementPrimal(m_xmlnode01, PrimalVal.getInstance(xmlnode01), TAG_xmlnode01);
    }

    public boolean hasXmlnode01() {
        return hasMethod(m_xmlnode01);
    }

    /**
     * Attribute values are read and written by tag name rather than by member index, so
     * TAG_binary_attr01 must equal the name given to the attribute accessor.
     */
    public byte[] getBinary_attr01() {
        return attributeToPrimalVal(TAG_binary_attr01, 11).getByteArray();
    }

    public void setBinary_attr01(byte[] binary_attr01) {
        primalValToAttribute(PrimalVal.getInstance(binary_attr01), TAG_binary_attr01);
    }

    public Node getXmlnode_attr01() {
        return attributeToPrimalVal(TAG_xmlnode_attr01, 12).getXMLNode();
    }

    public void setXmlnode_attr01(Node xmlnode_attr01) {
        primalValToAttribute(PrimalVal.getInstance(xmlnode_attr01), TAG_xmlnode_attr01);
    }

    public xml_bin_structin() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Ten slots: get, has and set for each element member, but only get and set for each
            // attribute member, which has no has method.
            IMethodMetadata[] methods = new IMethodMetadata[10];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // binary01
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binary01", pom, null);
            methods[0] = factory.createMethodMetadata("getBinary01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 18, new int[]{m_binary01, 11}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBinary01", pom, null);
            methods[1] = factory.createMethodMetadata("hasBinary01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 19, new int[]{m_binary01}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary01", pom, null);
            methods[2] = factory.createMethodMetadata("setBinary01", params, null,
                    createBoMethodAdapter(xml_bin_structin.class, 22, new int[]{m_binary01, 11}, new String[]{TAG_binary01}, null), null);

            // xmlnode01
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "xmlnode01", pom, null);
            methods[3] = factory.createMethodMetadata("getXmlnode01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 18, new int[]{m_xmlnode01, 12}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasXmlnode01", pom, null);
            methods[4] = factory.createMethodMetadata("hasXmlnode01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 19, new int[]{m_xmlnode01}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "xmlnode01", pom, null);
            methods[5] = factory.createMethodMetadata("setXmlnode01", params, null,
                    createBoMethodAdapter(xml_bin_structin.class, 22, new int[]{m_xmlnode01, 12}, new String[]{TAG_xmlnode01}, null), null);

            // binary_attr01 (attribute)
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binary_attr01", pom, null);
            // An attribute adapter carries just the type number in its int array and the tag in
            // its string array. An element adapter instead puts the member index first.
            methods[6] = factory.createMethodMetadata("getBinary_attr01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 23, new int[]{11}, new String[]{TAG_binary_attr01}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary_attr01", pom, null);
            methods[7] = factory.createMethodMetadata("setBinary_attr01", params, null,
                    createBoMethodAdapter(xml_bin_structin.class, 24, new int[]{11}, new String[]{TAG_binary_attr01}, null), null);

            // xmlnode_attr01 (attribute)
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "xmlnode_attr01", pom, null);
            methods[8] = factory.createMethodMetadata("getXmlnode_attr01", params, result,
                    createBoMethodAdapter(xml_bin_structin.class, 23, new int[]{12}, new String[]{TAG_xmlnode_attr01}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "xmlnode_attr01", pom, null);
            methods[9] = factory.createMethodMetadata("setXmlnode_attr01", params, null,
                    createBoMethodAdapter(xml_bin_structin.class, 24, new int[]{12}, new String[]{TAG_xmlnode_attr01}, null), null);

            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            members[m_binary01] = factory.createPrimalMemberMetadata("binary01", pom, 1, 1,
                    createPrimalMemberAccessor(xml_bin_structin.class, pom, 11, 1, 1, m_binary01, -1, TAG_binary01), null, false, false);

            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            members[m_xmlnode01] = factory.createPrimalMemberMetadata("xmlnode01", pom, 1, 1,
                    createPrimalMemberAccessor(xml_bin_structin.class, pom, 12, 1, 1, m_xmlnode01, -1, TAG_xmlnode01), null, false, false);

            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            // Attribute members use createAttributeMemberAccessor and pass true as the last flag,
            // where element members pass false.
            members[m_binary_attr01] = factory.createPrimalMemberMetadata("binary_attr01", pom, 1, 1,
                    createAttributeMemberAccessor(xml_bin_structin.class, pom, 11, 1, 1, TAG_binary_attr01), null, false, true);

            pom = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
            members[m_xmlnode_attr01] = factory.createPrimalMemberMetadata("xmlnode_attr01", pom, 1, 1,
                    createAttributeMemberAccessor(xml_bin_structin.class, pom, 12, 1, 1, TAG_xmlnode_attr01), null, false, true);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.xml_bin_structin", "xml_bin_structin", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "xml_bin_structin",
            "com.valmeren.test.regression.typesafe.xml_bin_structin"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(xml_bin_structin.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_binary01, new int[]{m_binary01, -1, -1});
        s_elementsByTagName.put(TAG_xmlnode01, new int[]{m_xmlnode01, -1, -1});
        // Attribute members still get a member index and a row here, so s_memberCount counts all
        // four members.
        s_elementsByTagName.put(TAG_binary_attr01, new int[]{m_binary_attr01, -1, -1});
        s_elementsByTagName.put(TAG_xmlnode_attr01, new int[]{m_xmlnode_attr01, -1, -1});
        s_metadata = null;
    }
}
