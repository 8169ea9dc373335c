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
 * Holds one datatypestest2 element (member 0, vector 0, class slot 0) and one int member,
 * datatypestestinout (member 1).
 */
public class datatypestestinoutreturn extends BusinessObject {

    static final String _TAG_NAME = "datatypestestinout";
    private static final String TAG_datatypestest2 = "datatypestest2";
    private static final int m_datatypestest2 = 0;
    private static final int v_datatypestest2 = 0;
    private static final int c_datatypestest2 = 0;
    private static final String TAG_datatypestestinout = "datatypestestinout";
    private static final int m_datatypestestinout = 1;
    /**
     * Must equal the number of members, because the members array and the tag table are both sized
     * from it.
     */
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 1;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    // a single datatypestest2 is kept as a vector of at most one element
    public datatypestest2 getDatatypestest2() {
        // An empty vector gives null, not an exception.
        return sizeVectorElements(v_datatypestest2) == 0 ? null : (datatypestest2) vectorElementsAt(v_datatypestest2, 0);
    }

    /**
     * The first call adds the element and later calls replace element 0, so this setter never
     * grows the vector past one.
     */
    public void setDatatypestest2(datatypestest2 datatypestest2) {
        if (sizeVectorElements(v_datatypestest2) == 0) {
            addMemberBusinessElement(m_datatypestest2, datatypestest2, c_datatypestest2);
        } else {
            setMemberBusinessElementAt(m_datatypestest2, datatypestest2, c_datatypestest2, 0);
        }
    }

    public boolean hasDatatypestest2() {
        return sizeVectorElements(v_datatypestest2) != 0;
    }

    public int getDatatypestestinout() {
        // Pass the same 3 to the method adapters and the member accessor for this member, and keep
        // them in step when changing any of them.
        return getMemberElementPrimal(m_datatypestestinout, 3).getInt();
    }

    public void setDatatypestestinout(int datatypestestinout) {
        setMemberBusinessElementPrimal(m_datatypestestinout, PrimalVal.getInstance(datatypestestinout), TAG_datatypestestinout);
    }

    public boolean hasDatatypestestinout() {
        return hasMethod(m_datatypestestinout);
    }

    public datatypestestinoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * The body is empty, so a call only forces this class's static initializer to run, the same
     * way datatypestest2 is set up below.
     */
    static void initializeClass() {}

    /**
     * The metadata is built on the first call and kept in s_metadata, so later calls return that
     * same object.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // This holds three entries: get, has and set for datatypestestinout. datatypestest2
            // appears only as a member further down.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // datatypestestinout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datatypestestinout", pom, null);
            methods[0] = factory.createMethodMetadata("getDatatypestestinout", params, result,
                    createBoMethodAdapter(datatypestestinoutreturn.class, 18, new int[]{m_datatypestestinout, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDatatypestestinout", pom, null);
            methods[1] = factory.createMethodMetadata("hasDatatypestestinout", params, result,
                    createBoMethodAdapter(datatypestestinoutreturn.class, 19, new int[]{m_datatypestestinout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datatypestestinout", pom, null);
            // The setter has no result and one IN parameter, and it carries the tag it writes
            // under.
            methods[2] = factory.createMethodMetadata("setDatatypestestinout", params, null,
                    createBoMethodAdapter(datatypestestinoutreturn.class, 22, new int[]{m_datatypestestinout, 3}, new String[]{TAG_datatypestestinout}, null), null);

            members[m_datatypestest2] = factory.createMemberMetadata("datatypestest2", "com.valmeren.test.regression.typesafe.datatypestest2", 1, 1,
                    createBoMemberAccessor(datatypestestinoutreturn.class, "com.valmeren.test.regression.typesafe.datatypestest2", 1, 1, m_datatypestest2, c_datatypestest2, false), null, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_datatypestestinout] = factory.createPrimalMemberMetadata("datatypestestinout", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestestinoutreturn.class, pom, 3, 1, 1, m_datatypestestinout, -1, TAG_datatypestestinout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.datatypestestinoutreturn", "datatypestestinoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "datatypestestinoutreturn",
            "com.valmeren.test.regression.typesafe.datatypestestinoutreturn"};

        Class[] vectors = new Class[]{
            datatypestest2.class
        };

        // Calling a static method runs datatypestest2's static initializer if it has not already
        // run, so that class is initialized before it is registered here as the vector type.
        datatypestest2.initializeClass();

        BusinessObject.putBusinessObjectInfo(datatypestestinoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_datatypestest2, new int[]{m_datatypestest2, v_datatypestest2, c_datatypestest2});
        // The -1 values mark a primal member that has no vector and no class slot.
        s_elementsByTagName.put(TAG_datatypestestinout, new int[]{m_datatypestestinout, -1, -1});
        // The vector index picks out its element class, which the constructor receives.
        s_classElements[v_datatypestest2] = vectors[v_datatypestest2];
        s_metadata = null;
    }
}
