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
 * One int member, initializetest (index 0), and no vectors.
 */
public class initializetestreturn extends BusinessObject {

    /**
     * The object tag is the same string as the tag of its only member.
     */
    static final String _TAG_NAME = "initializetest";
    private static final String TAG_initializetest = "initializetest";
    private static final int m_initializetest = 0;
    private static final int s_memberCount = 1;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int getInitializetest() {
        // Pass the same 3 to the adapters and the member accessor for this int member.
        return getMemberElementPrimal(m_initializetest, 3).getInt();
    }

    public void setInitializetest(int initializetest) {
        setMemberBusinessElementPrimal(m_initializetest, PrimalVal.getInstance(initializetest), TAG_initializetest);
    }

    public boolean hasInitializetest() {
        return hasMethod(m_initializetest);
    }

    public initializetestreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * The body is empty, so a call only forces the static block below to run.
     */
    static void initializeClass() {}

    /**
     * The metadata is built once on the first call, and the cached object is returned after that.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // One member with get, has and set gives 3 entries.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // initializetest
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "initializetest", pom, null);
            methods[0] = factory.createMethodMetadata("getInitializetest", params, result,
                    createBoMethodAdapter(initializetestreturn.class, 18, new int[]{m_initializetest, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasInitializetest", pom, null);
            methods[1] = factory.createMethodMetadata("hasInitializetest", params, result,
                    createBoMethodAdapter(initializetestreturn.class, 19, new int[]{m_initializetest}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "initializetest", pom, null);
            methods[2] = factory.createMethodMetadata("setInitializetest", params, null,
                    createBoMethodAdapter(initializetestreturn.class, 22, new int[]{m_initializetest, 3}, new String[]{TAG_initializetest}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_initializetest] = factory.createPrimalMemberMetadata("initializetest", pom, 1, 1,
                    createPrimalMemberAccessor(initializetestreturn.class, pom, 3, 1, 1, m_initializetest, -1, TAG_initializetest), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.initializetestreturn", "initializetestreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The class is registered under its tag name, its short class name and its qualified class
        // name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "initializetestreturn",
            "com.valmeren.test.regression.typesafe.initializetestreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(initializetestreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The -1 values mean this member is not a vector and has no element class.
        s_elementsByTagName.put(TAG_initializetest, new int[]{m_initializetest, -1, -1});
        // The metadata stays unbuilt until retrieveMetadata is first called.
        s_metadata = null;
    }
}
