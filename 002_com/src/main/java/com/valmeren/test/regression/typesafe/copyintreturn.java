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
 * Business object with two single-valued int members, int2 and copyint. Each member has a getter,
 * a setter and a has-check.
 */
public class copyintreturn extends BusinessObject {

    /**
     * Element tag of this object. It equals TAG_copyint, so the object and its second member share
     * the name "copyint".
     */
    static final String _TAG_NAME = "copyint";
    private static final String TAG_int2 = "int2";
    /**
     * Member indices index both the member storage and the members metadata array. They must stay
     * distinct and below s_memberCount.
     */
    private static final int m_int2 = 0;
    private static final String TAG_copyint = "copyint";
    private static final int m_copyint = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int getInt2() {
        // Both members use 3. This value must match the one used for the member in its method
        // adapters and member accessor, where it is described as "int"/"i4".
        return getMemberElementPrimal(m_int2, 3).getInt();
    }

    public void setInt2(int int2) {
        // This tag must equal the key for this member in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_int2, PrimalVal.getInstance(int2), TAG_int2);
    }

    public boolean hasInt2() {
        return hasMethod(m_int2);
    }

    public int getCopyint() {
        return getMemberElementPrimal(m_copyint, 3).getInt();
    }

    public void setCopyint(int copyint) {
        setMemberBusinessElementPrimal(m_copyint, PrimalVal.getInstance(copyint), TAG_copyint);
    }

    public boolean hasCopyint() {
        return hasMethod(m_copyint);
    }

    public copyintreturn() {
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
            // Six slots: getter, has-check and setter for int2 (slots 0-2), then the same for
            // copyint (slots 3-5).
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // int2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "int2", pom, null);
            // Adapter codes follow the role of the method: 18 for getters, 19 for has-checks, 22
            // for setters.
            methods[0] = factory.createMethodMetadata("getInt2", params, result,
                    createBoMethodAdapter(copyintreturn.class, 18, new int[]{m_int2, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasInt2", pom, null);
            methods[1] = factory.createMethodMetadata("hasInt2", params, result,
                    createBoMethodAdapter(copyintreturn.class, 19, new int[]{m_int2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "int2", pom, null);
            methods[2] = factory.createMethodMetadata("setInt2", params, null,
                    createBoMethodAdapter(copyintreturn.class, 22, new int[]{m_int2, 3}, new String[]{TAG_int2}, null), null);

            // copyint
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyint", pom, null);
            methods[3] = factory.createMethodMetadata("getCopyint", params, result,
                    createBoMethodAdapter(copyintreturn.class, 18, new int[]{m_copyint, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopyint", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopyint", params, result,
                    createBoMethodAdapter(copyintreturn.class, 19, new int[]{m_copyint}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copyint", pom, null);
            methods[5] = factory.createMethodMetadata("setCopyint", params, null,
                    createBoMethodAdapter(copyintreturn.class, 22, new int[]{m_copyint, 3}, new String[]{TAG_copyint}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // Indexed by m_int2 so that the array position matches the member index.
            members[m_int2] = factory.createPrimalMemberMetadata("int2", pom, 1, 1,
                    createPrimalMemberAccessor(copyintreturn.class, pom, 3, 1, 1, m_int2, -1, TAG_int2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copyint] = factory.createPrimalMemberMetadata("copyint", pom, 1, 1,
                    createPrimalMemberAccessor(copyintreturn.class, pom, 3, 1, 1, m_copyint, -1, TAG_copyint), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copyintreturn", "copyintreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copyintreturn",
            "com.valmeren.test.regression.typesafe.copyintreturn"};
        Class[] vectors = new Class[0];

        // Registers the element tag, the simple name and the fully qualified name. The class has
        // no vector element classes.
        BusinessObject.putBusinessObjectInfo(copyintreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 marks the vector and class slots as unused, because both members are single values.
        s_elementsByTagName.put(TAG_int2, new int[]{m_int2, -1, -1});
        s_elementsByTagName.put(TAG_copyint, new int[]{m_copyint, -1, -1});
        // Left null so that retrieveMetadata builds the metadata on its first call.
        s_metadata = null;
    }
}
