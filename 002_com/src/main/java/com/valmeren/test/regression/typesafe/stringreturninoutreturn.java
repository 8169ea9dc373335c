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
 * Business object with two String members, _string and stringreturninout. Each has get, set and
 * has accessors that retrieveMetadata also describes.
 */
public class stringreturninoutreturn extends BusinessObject {

    /**
     * The tag name drops the "return" suffix that the class name carries. Both names, plus the
     * qualified one, are registered in the static block.
     */
    static final String _TAG_NAME = "stringreturninout";
    private static final String TAG__string = "_string";
    private static final int m__string = 0;
    private static final String TAG_stringreturninout = "stringreturninout";
    /**
     * Indexes into the members array and the tag map. They must be distinct and lower than
     * s_memberCount, or the members array overflows.
     */
    private static final int m_stringreturninout = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public String get_string() {
        // Code 7 must agree with the code given to this member's get and set adapters and to its
        // member accessor.
        return getMemberElementPrimal(m__string, 7).getString();
    }

    public void set_string(String _string) {
        setMemberBusinessElementPrimal(m__string, PrimalVal.getInstance(_string), TAG__string);
    }

    public boolean has_string() {
        return hasMethod(m__string);
    }

    public String getStringreturninout() {
        return getMemberElementPrimal(m_stringreturninout, 7).getString();
    }

    public void setStringreturninout(String stringreturninout) {
        setMemberBusinessElementPrimal(m_stringreturninout, PrimalVal.getInstance(stringreturninout), TAG_stringreturninout);
    }

    public boolean hasStringreturninout() {
        return hasMethod(m_stringreturninout);
    }

    /**
     * Passes the static tables from the static block to the base class. Those tables are assigned
     * during class initialization, which always finishes before this constructor runs.
     */
    public stringreturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        // Metadata is built once on the first call and then returned from the cache.
        if (s_metadata == null) {
            // Six entries, three per member in get, has, set order. s_memberCount sizes members,
            // but this count is written out and must be kept at three times the member count.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _string
            params = new IParameterMetadata[0];
            // The Java type and the schema type "string" are repeated in every metadata entry for
            // this member and must be changed together.
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_string", pom, null);
            methods[0] = factory.createMethodMetadata("get_string", params, result,
                    createBoMethodAdapter(stringreturninoutreturn.class, 18, new int[]{m__string, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_string", pom, null);
            methods[1] = factory.createMethodMetadata("has_string", params, result,
                    createBoMethodAdapter(stringreturninoutreturn.class, 19, new int[]{m__string}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_string", pom, null);
            methods[2] = factory.createMethodMetadata("set_string", params, null,
                    createBoMethodAdapter(stringreturninoutreturn.class, 22, new int[]{m__string, 7}, new String[]{TAG__string}, null), null);

            // stringreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "stringreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getStringreturninout", params, result,
                    createBoMethodAdapter(stringreturninoutreturn.class, 18, new int[]{m_stringreturninout, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStringreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasStringreturninout", params, result,
                    createBoMethodAdapter(stringreturninoutreturn.class, 19, new int[]{m_stringreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "stringreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setStringreturninout", params, null,
                    createBoMethodAdapter(stringreturninoutreturn.class, 22, new int[]{m_stringreturninout, 7}, new String[]{TAG_stringreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m__string] = factory.createPrimalMemberMetadata("_string", pom, 1, 1,
                    createPrimalMemberAccessor(stringreturninoutreturn.class, pom, 7, 1, 1, m__string, -1, TAG__string), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_stringreturninout] = factory.createPrimalMemberMetadata("stringreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(stringreturninoutreturn.class, pom, 7, 1, 1, m_stringreturninout, -1, TAG_stringreturninout), null, false, false);

            // The class name is repeated as literals here and in the static block, so a rename
            // must update both.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.stringreturninoutreturn", "stringreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "stringreturninoutreturn",
            "com.valmeren.test.regression.typesafe.stringreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(stringreturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG__string, new int[]{m__string, -1, -1});
        // Both slots after the member index are -1 because the class has no vectors and
        // s_classElements has length zero.
        s_elementsByTagName.put(TAG_stringreturninout, new int[]{m_stringreturninout, -1, -1});
        s_metadata = null;
    }
}
