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
 * Result of the binreturninout call. It holds the inout value _bin as returned and the function's
 * own return value under the call's name.
 */
public class binreturninoutreturn extends BusinessObject {

    /**
     * Same text as TAG_binreturninout, so the object and its return-value element share one tag.
     */
    static final String _TAG_NAME = "binreturninout";
    private static final String TAG__bin = "_bin";
    /**
     * Member indices must run from 0 to s_memberCount - 1. They index the members array and the
     * tag table.
     */
    private static final int m__bin = 0;
    private static final String TAG_binreturninout = "binreturninout";
    private static final int m_binreturninout = 1;
    private static final int s_memberCount = 2;
    /**
     * No member repeats, so there are no vectors and s_classElements stays empty.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public byte[] get_bin() {
        // The 11 must equal the code given for this member in the adapters and the accessor in
        // retrieveMetadata.
        return getMemberElementPrimal(m__bin, 11).getByteArray();
    }

    public void set_bin(byte[] _bin) {
        setMemberBusinessElementPrimal(m__bin, PrimalVal.getInstance(_bin), TAG__bin);
    }

    /**
     * Answers through hasMethod with the member index, like the other has methods.
     */
    public boolean has_bin() {
        return hasMethod(m__bin);
    }

    public byte[] getBinreturninout() {
        return getMemberElementPrimal(m_binreturninout, 11).getByteArray();
    }

    public void setBinreturninout(byte[] binreturninout) {
        setMemberBusinessElementPrimal(m_binreturninout, PrimalVal.getInstance(binreturninout), TAG_binreturninout);
    }

    public boolean hasBinreturninout() {
        return hasMethod(m_binreturninout);
    }

    /**
     * Every instance shares the static tag table and class array built in the static block.
     */
    public binreturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * The body is empty because calling it only forces the static block to run, which registers
     * the class.
     */
    static void initializeClass() {}

    /**
     * Built on the first call and cached in s_metadata.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six entries: get, has and set for each of the two members.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _bin
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_bin", pom, null);
            methods[0] = factory.createMethodMetadata("get_bin", params, result,
                    createBoMethodAdapter(binreturninoutreturn.class, 18, new int[]{m__bin, 11}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_bin", pom, null);
            methods[1] = factory.createMethodMetadata("has_bin", params, result,
                    createBoMethodAdapter(binreturninoutreturn.class, 19, new int[]{m__bin}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_bin", pom, null);
            methods[2] = factory.createMethodMetadata("set_bin", params, null,
                    createBoMethodAdapter(binreturninoutreturn.class, 22, new int[]{m__bin, 11}, new String[]{TAG__bin}, null), null);

            // binreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getBinreturninout", params, result,
                    createBoMethodAdapter(binreturninoutreturn.class, 18, new int[]{m_binreturninout, 11}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBinreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasBinreturninout", params, result,
                    createBoMethodAdapter(binreturninoutreturn.class, 19, new int[]{m_binreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setBinreturninout", params, null,
                    createBoMethodAdapter(binreturninoutreturn.class, 22, new int[]{m_binreturninout, 11}, new String[]{TAG_binreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            // The -1 matches the vector index -1 in the tag table; this member sits outside any
            // vector.
            members[m__bin] = factory.createPrimalMemberMetadata("_bin", pom, 1, 1,
                    createPrimalMemberAccessor(binreturninoutreturn.class, pom, 11, 1, 1, m__bin, -1, TAG__bin), null, false, false);

            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            members[m_binreturninout] = factory.createPrimalMemberMetadata("binreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(binreturninoutreturn.class, pom, 11, 1, 1, m_binreturninout, -1, TAG_binreturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.binreturninoutreturn", "binreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The class is registered under the tag, the short name and the full name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "binreturninoutreturn",
            "com.valmeren.test.regression.typesafe.binreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(binreturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Each entry maps a tag to member index, vector index and class index. -1 marks a plain
        // member.
        s_elementsByTagName.put(TAG__bin, new int[]{m__bin, -1, -1});
        s_elementsByTagName.put(TAG_binreturninout, new int[]{m_binreturninout, -1, -1});
        s_metadata = null;
    }
}
