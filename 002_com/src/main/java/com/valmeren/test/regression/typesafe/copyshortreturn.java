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
 * Business object with two single-valued element members, short2 and copyshort. Each member has
 * get, has and set, giving the six method entries below.
 */
public class copyshortreturn extends BusinessObject {

    /**
     * The root tag equals TAG_copyshort. The object's element and its copyshort member therefore
     * share a name, and the tag map resolves it to m_copyshort.
     */
    static final String _TAG_NAME = "copyshort";
    private static final String TAG_short2 = "short2";
    /**
     * Member indices address members[] and the first slot of the s_elementsByTagName entries. They
     * must stay below s_memberCount (2).
     */
    private static final int m_short2 = 0;
    private static final String TAG_copyshort = "copyshort";
    private static final int m_copyshort = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Code 2 is the value code given for short2 throughout, in the getter, adapters and member
     * accessor. A Java short holds -32768 to 32767.
     */
    public short getShort2() {
        return getMemberElementPrimal(m_short2, 2).getShort();
    }

    public void setShort2(short short2) {
        setMemberBusinessElementPrimal(m_short2, PrimalVal.getInstance(short2), TAG_short2);
    }

    public boolean hasShort2() {
        return hasMethod(m_short2);
    }

    /**
     * The int return cannot signal absence, so hasCopyshort answers presence. Code 3 must match
     * the m_copyshort entries in retrieveMetadata.
     */
    public int getCopyshort() {
        return getMemberElementPrimal(m_copyshort, 3).getInt();
    }

    public void setCopyshort(int copyshort) {
        setMemberBusinessElementPrimal(m_copyshort, PrimalVal.getInstance(copyshort), TAG_copyshort);
    }

    public boolean hasCopyshort() {
        return hasMethod(m_copyshort);
    }

    /**
     * The static block has filled s_classElements and s_elementsByTagName before this constructor
     * can run.
     */
    public copyshortreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Empty, but calling it triggers class initialization and so the registration in the static
     * block.
     */
    static void initializeClass() {}

    /**
     * Lazily built and cached in s_metadata, then reused while it stays non-null.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots, from 2 members × (get, has, set).
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // short2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "short2", pom, null);
            methods[0] = factory.createMethodMetadata("getShort2", params, result,
                    createBoMethodAdapter(copyshortreturn.class, 18, new int[]{m_short2, 2}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasShort2", pom, null);
            methods[1] = factory.createMethodMetadata("hasShort2", params, result,
                    createBoMethodAdapter(copyshortreturn.class, 19, new int[]{m_short2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "short2", pom, null);
            methods[2] = factory.createMethodMetadata("setShort2", params, null,
                    createBoMethodAdapter(copyshortreturn.class, 22, new int[]{m_short2, 2}, new String[]{TAG_short2}, null), null);

            // copyshort
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyshort", pom, null);
            methods[3] = factory.createMethodMetadata("getCopyshort", params, result,
                    createBoMethodAdapter(copyshortreturn.class, 18, new int[]{m_copyshort, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopyshort", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopyshort", params, result,
                    createBoMethodAdapter(copyshortreturn.class, 19, new int[]{m_copyshort}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copyshort", pom, null);
            methods[5] = factory.createMethodMetadata("setCopyshort", params, null,
                    createBoMethodAdapter(copyshortreturn.class, 22, new int[]{m_copyshort, 3}, new String[]{TAG_copyshort}, null), null);

            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            // The type pair ("short", "i2") and code 2 repeat those in the short2 methods. They
            // must agree with each other.
            members[m_short2] = factory.createPrimalMemberMetadata("short2", pom, 1, 1,
                    createPrimalMemberAccessor(copyshortreturn.class, pom, 2, 1, 1, m_short2, -1, TAG_short2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copyshort] = factory.createPrimalMemberMetadata("copyshort", pom, 1, 1,
                    createPrimalMemberAccessor(copyshortreturn.class, pom, 3, 1, 1, m_copyshort, -1, TAG_copyshort), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copyshortreturn", "copyshortreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The three names under which BusinessObject can find this class: tag, simple name,
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "copyshortreturn",
            "com.valmeren.test.regression.typesafe.copyshortreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(copyshortreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 marks the unused vector and class slots; this class has no vectors.
        s_elementsByTagName.put(TAG_short2, new int[]{m_short2, -1, -1});
        s_elementsByTagName.put(TAG_copyshort, new int[]{m_copyshort, -1, -1});
        s_metadata = null;
    }
}
