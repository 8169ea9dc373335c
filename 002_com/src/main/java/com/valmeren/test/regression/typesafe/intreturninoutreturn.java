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
 * Two int members, _int (index 0) and intreturninout (index 1), and no vectors.
 */
public class intreturninoutreturn extends BusinessObject {

    /**
     * The object's tag is the same string as the tag of its intreturninout member.
     */
    static final String _TAG_NAME = "intreturninout";
    private static final String TAG__int = "_int";
    private static final int m__int = 0;
    private static final String TAG_intreturninout = "intreturninout";
    private static final int m_intreturninout = 1;
    private static final int s_memberCount = 2;
    /**
     * With no vectors, s_classElements has length 0 and both tag entries carry -1 for vector and
     * class.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int get_int() {
        // The 3 is shared by both int members in the getters, adapters and accessors, so keep them
        // in step.
        return getMemberElementPrimal(m__int, 3).getInt();
    }

    public void set_int(int _int) {
        // The tag is passed so the value is stored under the _int element name.
        setMemberBusinessElementPrimal(m__int, PrimalVal.getInstance(_int), TAG__int);
    }

    public boolean has_int() {
        return hasMethod(m__int);
    }

    public int getIntreturninout() {
        return getMemberElementPrimal(m_intreturninout, 3).getInt();
    }

    public void setIntreturninout(int intreturninout) {
        setMemberBusinessElementPrimal(m_intreturninout, PrimalVal.getInstance(intreturninout), TAG_intreturninout);
    }

    public boolean hasIntreturninout() {
        return hasMethod(m_intreturninout);
    }

    public intreturninoutreturn() {
        // The static tables are filled in the static block, which runs before any constructor
        // call.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * The body is empty, so a call only forces the static block below to run.
     */
    static void initializeClass() {}

    /**
     * The metadata is built on the first call and cached in s_metadata, so later calls return the
     * same object.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // 2 members times get, has and set gives 6 entries, grouped by member in that order.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _int
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_int", pom, null);
            methods[0] = factory.createMethodMetadata("get_int", params, result,
                    createBoMethodAdapter(intreturninoutreturn.class, 18, new int[]{m__int, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_int", pom, null);
            methods[1] = factory.createMethodMetadata("has_int", params, result,
                    createBoMethodAdapter(intreturninoutreturn.class, 19, new int[]{m__int}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_int", pom, null);
            // The setter has no result and one IN parameter, and it passes the tag it writes
            // under.
            methods[2] = factory.createMethodMetadata("set_int", params, null,
                    createBoMethodAdapter(intreturninoutreturn.class, 22, new int[]{m__int, 3}, new String[]{TAG__int}, null), null);

            // intreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "intreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getIntreturninout", params, result,
                    createBoMethodAdapter(intreturninoutreturn.class, 18, new int[]{m_intreturninout, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasIntreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasIntreturninout", params, result,
                    createBoMethodAdapter(intreturninoutreturn.class, 19, new int[]{m_intreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "intreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setIntreturninout", params, null,
                    createBoMethodAdapter(intreturninoutreturn.class, 22, new int[]{m_intreturninout, 3}, new String[]{TAG_intreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // The member index is followed by -1, matching the {m__int, -1, -1} entry in the tag
            // table.
            members[m__int] = factory.createPrimalMemberMetadata("_int", pom, 1, 1,
                    createPrimalMemberAccessor(intreturninoutreturn.class, pom, 3, 1, 1, m__int, -1, TAG__int), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_intreturninout] = factory.createPrimalMemberMetadata("intreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(intreturninoutreturn.class, pom, 3, 1, 1, m_intreturninout, -1, TAG_intreturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.intreturninoutreturn", "intreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "intreturninoutreturn",
            "com.valmeren.test.regression.typesafe.intreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(intreturninoutreturn.class, classNames, vectors);

        // The table is sized for one entry per member tag, 2 here.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG__int, new int[]{m__int, -1, -1});
        s_elementsByTagName.put(TAG_intreturninout, new int[]{m_intreturninout, -1, -1});
        // The metadata stays unbuilt until retrieveMetadata is first called.
        s_metadata = null;
    }
}
