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
 * A business object with one int member, "tablesize", stored at member index 0.
 */
public class tablesize extends BusinessObject {

    static final String _TAG_NAME = "tablesize";
    private static final String TAG_tablesize = "tablesize";
    private static final int m_tablesize = 0;
    private static final int s_memberCount = 1;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * The 3 passed here pairs with getInt. The same number is given to the getter and setter
     * adapters and to the member accessor in retrieveMetadata, and all of them must change
     * together.
     */
    public int getTablesize() {
        return getMemberElementPrimal(m_tablesize, 3).getInt();
    }

    public void setTablesize(int tablesize) {
        setMemberBusinessElementPrimal(m_tablesize, PrimalVal.getInstance(tablesize), TAG_tablesize);
    }

    public boolean hasTablesize() {
        return hasMethod(m_tablesize);
    }

    public tablesize() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // There is one slot for each get, has and set method, so adding a member means growing
            // this array by three.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // tablesize
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "tablesize", pom, null);
            methods[0] = factory.createMethodMetadata("getTablesize", params, result,
                    createBoMethodAdapter(tablesize.class, 18, new int[]{m_tablesize, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasTablesize", pom, null);
            methods[1] = factory.createMethodMetadata("hasTablesize", params, result,
                    createBoMethodAdapter(tablesize.class, 19, new int[]{m_tablesize}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "tablesize", pom, null);
            methods[2] = factory.createMethodMetadata("setTablesize", params, null,
                    createBoMethodAdapter(tablesize.class, 22, new int[]{m_tablesize, 3}, new String[]{TAG_tablesize}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // This slot is indexed by m_tablesize, so the member index must stay below
            // s_memberCount.
            members[m_tablesize] = factory.createPrimalMemberMetadata("tablesize", pom, 1, 1,
                    createPrimalMemberAccessor(tablesize.class, pom, 3, 1, 1, m_tablesize, -1, TAG_tablesize), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.tablesize", "tablesize", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "tablesize",
            "com.valmeren.test.regression.typesafe.tablesize"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(tablesize.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The vector and class slots are -1 because the class has no vectors (s_vectorCount is 0).
        // The key must equal the tag passed to the setter and to the accessor.
        s_elementsByTagName.put(TAG_tablesize, new int[]{m_tablesize, -1, -1});
        s_metadata = null;
    }
}
