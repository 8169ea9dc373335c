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
 * Business object with two single-valued members, double2 (a double) and copydouble (an int). Each
 * member has a getter, a setter and a has-check.
 */
public class copydoublereturn extends BusinessObject {

    /**
     * Element tag of this object. It equals TAG_copydouble, so the object and its int member share
     * the name "copydouble".
     */
    static final String _TAG_NAME = "copydouble";
    private static final String TAG_double2 = "double2";
    /**
     * Member indices index both the member storage and the members metadata array. They must stay
     * distinct and below s_memberCount.
     */
    private static final int m_double2 = 0;
    private static final String TAG_copydouble = "copydouble";
    private static final int m_copydouble = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public double getDouble2() {
        // The 6 passed here must match the value used for double2 in its method adapters and
        // member accessor. The metadata describes this member as "double"/"r8".
        return getMemberElementPrimal(m_double2, 6).getDouble();
    }

    public void setDouble2(double double2) {
        // This tag must equal the key for this member in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_double2, PrimalVal.getInstance(double2), TAG_double2);
    }

    public boolean hasDouble2() {
        return hasMethod(m_double2);
    }

    public int getCopydouble() {
        // The 3 passed here must match the value used for this member in retrieveMetadata
        // ("int"/"i4").
        return getMemberElementPrimal(m_copydouble, 3).getInt();
    }

    public void setCopydouble(int copydouble) {
        setMemberBusinessElementPrimal(m_copydouble, PrimalVal.getInstance(copydouble), TAG_copydouble);
    }

    public boolean hasCopydouble() {
        return hasMethod(m_copydouble);
    }

    public copydoublereturn() {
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
            // Six slots: getter, has-check and setter for double2 (slots 0-2), then the same for
            // copydouble (slots 3-5).
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // double2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "double2", pom, null);
            // Adapter codes follow the role of the method: 18 for getters, 19 for has-checks, 22
            // for setters.
            methods[0] = factory.createMethodMetadata("getDouble2", params, result,
                    createBoMethodAdapter(copydoublereturn.class, 18, new int[]{m_double2, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDouble2", pom, null);
            methods[1] = factory.createMethodMetadata("hasDouble2", params, result,
                    createBoMethodAdapter(copydoublereturn.class, 19, new int[]{m_double2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "double2", pom, null);
            methods[2] = factory.createMethodMetadata("setDouble2", params, null,
                    createBoMethodAdapter(copydoublereturn.class, 22, new int[]{m_double2, 6}, new String[]{TAG_double2}, null), null);

            // copydouble
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydouble", pom, null);
            methods[3] = factory.createMethodMetadata("getCopydouble", params, result,
                    createBoMethodAdapter(copydoublereturn.class, 18, new int[]{m_copydouble, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopydouble", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopydouble", params, result,
                    createBoMethodAdapter(copydoublereturn.class, 19, new int[]{m_copydouble}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copydouble", pom, null);
            methods[5] = factory.createMethodMetadata("setCopydouble", params, null,
                    createBoMethodAdapter(copydoublereturn.class, 22, new int[]{m_copydouble, 3}, new String[]{TAG_copydouble}, null), null);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            // Indexed by m_double2 so that the array position matches the member index.
            members[m_double2] = factory.createPrimalMemberMetadata("double2", pom, 1, 1,
                    createPrimalMemberAccessor(copydoublereturn.class, pom, 6, 1, 1, m_double2, -1, TAG_double2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copydouble] = factory.createPrimalMemberMetadata("copydouble", pom, 1, 1,
                    createPrimalMemberAccessor(copydoublereturn.class, pom, 3, 1, 1, m_copydouble, -1, TAG_copydouble), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copydoublereturn", "copydoublereturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copydoublereturn",
            "com.valmeren.test.regression.typesafe.copydoublereturn"};
        Class[] vectors = new Class[0];

        // Registers the element tag, the simple name and the fully qualified name. The class has
        // no vector element classes.
        BusinessObject.putBusinessObjectInfo(copydoublereturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 marks the vector and class slots as unused, because both members are single values.
        s_elementsByTagName.put(TAG_double2, new int[]{m_double2, -1, -1});
        s_elementsByTagName.put(TAG_copydouble, new int[]{m_copydouble, -1, -1});
        // Left null so that retrieveMetadata builds the metadata on its first call.
        s_metadata = null;
    }
}
