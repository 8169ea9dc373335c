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
 * Business object with two single-valued members, float2 (a float) and copyfloat (an int). Each
 * member has a getter, a setter and a has-check.
 */
public class copyfloatreturn extends BusinessObject {

    /**
     * Element tag of this object. It equals TAG_copyfloat, so the object and its int member share
     * the name "copyfloat".
     */
    static final String _TAG_NAME = "copyfloat";
    private static final String TAG_float2 = "float2";
    /**
     * Member indices index both the member storage and the members metadata array. They must stay
     * distinct and below s_memberCount.
     */
    private static final int m_float2 = 0;
    private static final String TAG_copyfloat = "copyfloat";
    private static final int m_copyfloat = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public float getFloat2() {
        // The 5 passed here must match the value used for float2 in its method adapters and member
        // accessor. The metadata describes this member as "float"/"r4".
        return getMemberElementPrimal(m_float2, 5).getFloat();
    }

    public void setFloat2(float float2) {
        // This tag must equal the key for this member in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_float2, PrimalVal.getInstance(float2), TAG_float2);
    }

    public boolean hasFloat2() {
        return hasMethod(m_float2);
    }

    public int getCopyfloat() {
        // The 3 passed here must match the value used for this member in retrieveMetadata
        // ("int"/"i4").
        return getMemberElementPrimal(m_copyfloat, 3).getInt();
    }

    public void setCopyfloat(int copyfloat) {
        setMemberBusinessElementPrimal(m_copyfloat, PrimalVal.getInstance(copyfloat), TAG_copyfloat);
    }

    public boolean hasCopyfloat() {
        return hasMethod(m_copyfloat);
    }

    public copyfloatreturn() {
        // The static tables are filled in the static initializer, which completes before any
        // constructor runs.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and returns the cached object on later calls.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots: getter, has-check and setter for float2 (slots 0-2), then the same for
            // copyfloat (slots 3-5).
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // float2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "float2", pom, null);
            // Adapter codes follow the role of the method: 18 for getters, 19 for has-checks, 22
            // for setters.
            methods[0] = factory.createMethodMetadata("getFloat2", params, result,
                    createBoMethodAdapter(copyfloatreturn.class, 18, new int[]{m_float2, 5}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasFloat2", pom, null);
            methods[1] = factory.createMethodMetadata("hasFloat2", params, result,
                    createBoMethodAdapter(copyfloatreturn.class, 19, new int[]{m_float2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "float2", pom, null);
            methods[2] = factory.createMethodMetadata("setFloat2", params, null,
                    createBoMethodAdapter(copyfloatreturn.class, 22, new int[]{m_float2, 5}, new String[]{TAG_float2}, null), null);

            // copyfloat
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyfloat", pom, null);
            methods[3] = factory.createMethodMetadata("getCopyfloat", params, result,
                    createBoMethodAdapter(copyfloatreturn.class, 18, new int[]{m_copyfloat, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopyfloat", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopyfloat", params, result,
                    createBoMethodAdapter(copyfloatreturn.class, 19, new int[]{m_copyfloat}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copyfloat", pom, null);
            methods[5] = factory.createMethodMetadata("setCopyfloat", params, null,
                    createBoMethodAdapter(copyfloatreturn.class, 22, new int[]{m_copyfloat, 3}, new String[]{TAG_copyfloat}, null), null);

            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            // Indexed by m_float2 so that the array position matches the member index.
            members[m_float2] = factory.createPrimalMemberMetadata("float2", pom, 1, 1,
                    createPrimalMemberAccessor(copyfloatreturn.class, pom, 5, 1, 1, m_float2, -1, TAG_float2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copyfloat] = factory.createPrimalMemberMetadata("copyfloat", pom, 1, 1,
                    createPrimalMemberAccessor(copyfloatreturn.class, pom, 3, 1, 1, m_copyfloat, -1, TAG_copyfloat), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copyfloatreturn", "copyfloatreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copyfloatreturn",
            "com.valmeren.test.regression.typesafe.copyfloatreturn"};
        Class[] vectors = new Class[0];

        // Registers the element tag, the simple name and the fully qualified name. The class has
        // no vector element classes.
        BusinessObject.putBusinessObjectInfo(copyfloatreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 marks the vector and class slots as unused, because both members are single values.
        s_elementsByTagName.put(TAG_float2, new int[]{m_float2, -1, -1});
        s_elementsByTagName.put(TAG_copyfloat, new int[]{m_copyfloat, -1, -1});
        // Left null so that retrieveMetadata builds the metadata on its first call.
        s_metadata = null;
    }
}
