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
 * Business object with two single-valued element members, string2 and copystring. Each member has
 * get, has and set, giving the six method entries below.
 */
public class copystringreturn extends BusinessObject {

    /**
     * The root tag equals TAG_copystring. The tag map resolves that shared name to member
     * m_copystring.
     */
    static final String _TAG_NAME = "copystring";
    private static final String TAG_string2 = "string2";
    /**
     * Member indices address members[] and the tag-map entries. They must stay below s_memberCount
     * (2).
     */
    private static final int m_string2 = 0;
    private static final String TAG_copystring = "copystring";
    private static final int m_copystring = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Code 7 is used for string2 in the getter, both coded adapters and the member accessor. Keep
     * them together.
     */
    public String getString2() {
        return getMemberElementPrimal(m_string2, 7).getString();
    }

    public void setString2(String string2) {
        setMemberBusinessElementPrimal(m_string2, PrimalVal.getInstance(string2), TAG_string2);
    }

    public boolean hasString2() {
        return hasMethod(m_string2);
    }

    /**
     * The int return cannot signal absence, so hasCopystring is the presence query. Code 3 must
     * match the m_copystring entries in retrieveMetadata.
     */
    public int getCopystring() {
        return getMemberElementPrimal(m_copystring, 3).getInt();
    }

    public void setCopystring(int copystring) {
        setMemberBusinessElementPrimal(m_copystring, PrimalVal.getInstance(copystring), TAG_copystring);
    }

    public boolean hasCopystring() {
        return hasMethod(m_copystring);
    }

    /**
     * The static block has populated s_classElements and s_elementsByTagName before any instance
     * exists.
     */
    public copystringreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Empty, yet invoking it forces class initialization and with it the registration in the
     * static block.
     */
    static void initializeClass() {}

    /**
     * Built on first call and cached in s_metadata, then reused while it stays non-null.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots: 2 members × (get, has, set). Adding an accessor needs a larger array.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // string2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "string2", pom, null);
            methods[0] = factory.createMethodMetadata("getString2", params, result,
                    createBoMethodAdapter(copystringreturn.class, 18, new int[]{m_string2, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasString2", pom, null);
            methods[1] = factory.createMethodMetadata("hasString2", params, result,
                    createBoMethodAdapter(copystringreturn.class, 19, new int[]{m_string2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "string2", pom, null);
            methods[2] = factory.createMethodMetadata("setString2", params, null,
                    createBoMethodAdapter(copystringreturn.class, 22, new int[]{m_string2, 7}, new String[]{TAG_string2}, null), null);

            // copystring
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copystring", pom, null);
            methods[3] = factory.createMethodMetadata("getCopystring", params, result,
                    createBoMethodAdapter(copystringreturn.class, 18, new int[]{m_copystring, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopystring", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopystring", params, result,
                    createBoMethodAdapter(copystringreturn.class, 19, new int[]{m_copystring}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copystring", pom, null);
            methods[5] = factory.createMethodMetadata("setCopystring", params, null,
                    createBoMethodAdapter(copystringreturn.class, 22, new int[]{m_copystring, 3}, new String[]{TAG_copystring}, null), null);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            // Type pair ("java.lang.String", "string") and code 7 repeat those of the string2
            // methods.
            members[m_string2] = factory.createPrimalMemberMetadata("string2", pom, 1, 1,
                    createPrimalMemberAccessor(copystringreturn.class, pom, 7, 1, 1, m_string2, -1, TAG_string2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copystring] = factory.createPrimalMemberMetadata("copystring", pom, 1, 1,
                    createPrimalMemberAccessor(copystringreturn.class, pom, 3, 1, 1, m_copystring, -1, TAG_copystring), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copystringreturn", "copystringreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // Registers the class under its tag, simple name and fully qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "copystringreturn",
            "com.valmeren.test.regression.typesafe.copystringreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(copystringreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 fills the vector and class slots because s_vectorCount is 0.
        s_elementsByTagName.put(TAG_string2, new int[]{m_string2, -1, -1});
        s_elementsByTagName.put(TAG_copystring, new int[]{m_copystring, -1, -1});
        s_metadata = null;
    }
}
