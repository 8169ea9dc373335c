package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A business object with no members and no vectors. Its tag name "tableclear" differs from the
 * class name, and both are registered as lookup names.
 */
public class tableclearreturn extends BusinessObject {

    static final String _TAG_NAME = "tableclear";
    private static final int s_memberCount = 0;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public tableclearreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and returns the cached instance after that. Because
     * s_memberCount is 0, the members array is empty and no methods are described.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[0];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.tableclearreturn", "tableclearreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "tableclearreturn",
            "com.valmeren.test.regression.typesafe.tableclearreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(tableclearreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_metadata = null;
    }
}
