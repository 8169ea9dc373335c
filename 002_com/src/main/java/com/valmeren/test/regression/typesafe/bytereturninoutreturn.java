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

/**
 * Result of the bytereturninout call. It holds the returned inout value _byte and the function's
 * own return value.
 */
public class bytereturninoutreturn extends BusinessObject {

    /**
     * Same string as TAG_bytereturninout, so the object and its return element share a tag.
     */
    static final String _TAG_NAME = "bytereturninout";
    private static final String TAG__byte = "_byte";
    /**
     * Indices must stay contiguous from 0 and below s_memberCount.
     */
    private static final int m__byte = 0;
    private static final String TAG_bytereturninout = "bytereturninout";
    private static final int m_bytereturninout = 1;
    private static final int s_memberCount = 2;
    /**
     * No repeated members, hence no vectors.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public byte get_byte() {
        // Code 1 belongs to the byte members here. It must agree with the adapters and the
        // accessor for the same member.
        return getMemberElementPrimal(m__byte, 1).getByte();
    }

    public void set_byte(byte _byte) {
        setMemberBusinessElementPrimal(m__byte, PrimalVal.getInstance(_byte), TAG__byte);
    }

    public boolean has_byte() {
        return hasMethod(m__byte);
    }

    public byte getBytereturninout() {
        return getMemberElementPrimal(m_bytereturninout, 1).getByte();
    }

    public void setBytereturninout(byte bytereturninout) {
        setMemberBusinessElementPrimal(m_bytereturninout, PrimalVal.getInstance(bytereturninout), TAG_bytereturninout);
    }

    public boolean hasBytereturninout() {
        return hasMethod(m_bytereturninout);
    }

    /**
     * Every instance is built on the same static tag table and class array.
     */
    public bytereturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Empty; invoking it triggers class initialization and with it the registration below.
     */
    static void initializeClass() {}

    /**
     * Lazily built, then cached in s_metadata.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six entries, three accessor methods for each of the two members.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _byte
            params = new IParameterMetadata[0];
            // A Java byte maps to the DLL type i1.
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_byte", pom, null);
            methods[0] = factory.createMethodMetadata("get_byte", params, result,
                    createBoMethodAdapter(bytereturninoutreturn.class, 18, new int[]{m__byte, 1}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_byte", pom, null);
            methods[1] = factory.createMethodMetadata("has_byte", params, result,
                    createBoMethodAdapter(bytereturninoutreturn.class, 19, new int[]{m__byte}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_byte", pom, null);
            methods[2] = factory.createMethodMetadata("set_byte", params, null,
                    createBoMethodAdapter(bytereturninoutreturn.class, 22, new int[]{m__byte, 1}, new String[]{TAG__byte}, null), null);

            // bytereturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "bytereturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getBytereturninout", params, result,
                    createBoMethodAdapter(bytereturninoutreturn.class, 18, new int[]{m_bytereturninout, 1}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBytereturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasBytereturninout", params, result,
                    createBoMethodAdapter(bytereturninoutreturn.class, 19, new int[]{m_bytereturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "bytereturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setBytereturninout", params, null,
                    createBoMethodAdapter(bytereturninoutreturn.class, 22, new int[]{m_bytereturninout, 1}, new String[]{TAG_bytereturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            // The code 1 and index -1 must match the getter and the tag table entry for _byte.
            members[m__byte] = factory.createPrimalMemberMetadata("_byte", pom, 1, 1,
                    createPrimalMemberAccessor(bytereturninoutreturn.class, pom, 1, 1, 1, m__byte, -1, TAG__byte), null, false, false);

            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            members[m_bytereturninout] = factory.createPrimalMemberMetadata("bytereturninout", pom, 1, 1,
                    createPrimalMemberAccessor(bytereturninoutreturn.class, pom, 1, 1, 1, m_bytereturninout, -1, TAG_bytereturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.bytereturninoutreturn", "bytereturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // Registered under tag, short name and full name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "bytereturninoutreturn",
            "com.valmeren.test.regression.typesafe.bytereturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(bytereturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 for vector and class index marks a plain member outside any vector.
        s_elementsByTagName.put(TAG__byte, new int[]{m__byte, -1, -1});
        s_elementsByTagName.put(TAG_bytereturninout, new int[]{m_bytereturninout, -1, -1});
        s_metadata = null;
    }
}
