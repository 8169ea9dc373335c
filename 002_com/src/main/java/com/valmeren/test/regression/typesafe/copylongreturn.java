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
 * Business object with two single-valued members, long2 and copylong. Both are Java int values,
 * described as "int"/"i4" in the metadata.
 */
public class copylongreturn extends BusinessObject {

    /**
     * Element tag of this object. It equals TAG_copylong, so the object and its second member
     * share the name "copylong".
     */
    static final String _TAG_NAME = "copylong";
    private static final String TAG_long2 = "long2";
    /**
     * Member indices index both the member storage and the members metadata array. They must stay
     * distinct and below s_memberCount.
     */
    private static final int m_long2 = 0;
    private static final String TAG_copylong = "copylong";
    private static final int m_copylong = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int getLong2() {
        // long2 is read as an int with 3, the same as copylong. The getter, setter, adapters and
        // accessor for this member must all keep that value and type.
        return getMemberElementPrimal(m_long2, 3).getInt();
    }

    public void setLong2(int long2) {
        // This tag must equal the key for this member in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_long2, PrimalVal.getInstance(long2), TAG_long2);
    }

    public boolean hasLong2() {
        return hasMethod(m_long2);
    }

    public int getCopylong() {
        return getMemberElementPrimal(m_copylong, 3).getInt();
    }

    public void setCopylong(int copylong) {
        setMemberBusinessElementPrimal(m_copylong, PrimalVal.getInstance(copylong), TAG_copylong);
    }

    public boolean hasCopylong() {
        return hasMethod(m_copylong);
    }

    public copylongreturn() {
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
            // Six slots: getter, has-check and setter for long2 (slots 0-2), then the same for
            // copylong (slots 3-5).
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // long2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "long2", pom, null);
            // Adapter codes follow the role of the method: 18 for getters, 19 for has-checks, 22
            // for setters.
            methods[0] = factory.createMethodMetadata("getLong2", params, result,
                    createBoMethodAdapter(copylongreturn.class, 18, new int[]{m_long2, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLong2", pom, null);
            methods[1] = factory.createMethodMetadata("hasLong2", params, result,
                    createBoMethodAdapter(copylongreturn.class, 19, new int[]{m_long2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "long2", pom, null);
            methods[2] = factory.createMethodMetadata("setLong2", params, null,
                    createBoMethodAdapter(copylongreturn.class, 22, new int[]{m_long2, 3}, new String[]{TAG_long2}, null), null);

            // copylong
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copylong", pom, null);
            methods[3] = factory.createMethodMetadata("getCopylong", params, result,
                    createBoMethodAdapter(copylongreturn.class, 18, new int[]{m_copylong, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopylong", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopylong", params, result,
                    createBoMethodAdapter(copylongreturn.class, 19, new int[]{m_copylong}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copylong", pom, null);
            methods[5] = factory.createMethodMetadata("setCopylong", params, null,
                    createBoMethodAdapter(copylongreturn.class, 22, new int[]{m_copylong, 3}, new String[]{TAG_copylong}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // Indexed by m_long2 so that the array position matches the member index.
            members[m_long2] = factory.createPrimalMemberMetadata("long2", pom, 1, 1,
                    createPrimalMemberAccessor(copylongreturn.class, pom, 3, 1, 1, m_long2, -1, TAG_long2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copylong] = factory.createPrimalMemberMetadata("copylong", pom, 1, 1,
                    createPrimalMemberAccessor(copylongreturn.class, pom, 3, 1, 1, m_copylong, -1, TAG_copylong), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copylongreturn", "copylongreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copylongreturn",
            "com.valmeren.test.regression.typesafe.copylongreturn"};
        Class[] vectors = new Class[0];

        // Registers the element tag, the simple name and the fully qualified name. The class has
        // no vector element classes.
        BusinessObject.putBusinessObjectInfo(copylongreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 marks the vector and class slots as unused, because both members are single values.
        s_elementsByTagName.put(TAG_long2, new int[]{m_long2, -1, -1});
        s_elementsByTagName.put(TAG_copylong, new int[]{m_copylong, -1, -1});
        // Left null so that retrieveMetadata builds the metadata on its first call.
        s_metadata = null;
    }
}
