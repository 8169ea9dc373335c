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
 * Holds two int members, _long at index 0 and longreturninout at index 1, each with a get, set and
 * has method over the base class member slots.
 */
public class longreturninoutreturn extends BusinessObject {

    /**
     * The root tag has the same text as TAG_longreturninout. The root name goes into classNames,
     * and the member tag goes into s_elementsByTagName.
     */
    static final String _TAG_NAME = "longreturninout";
    private static final String TAG__long = "_long";
    private static final int m__long = 0;
    private static final String TAG_longreturninout = "longreturninout";
    private static final int m_longreturninout = 1;
    /**
     * Must equal the number of m_ indices, because it sizes the members array in retrieveMetadata
     * and the tag table.
     */
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int get_long() {
        // The 3 is the type code this member also gets in its get and set adapters and its member
        // accessor, so change them together.
        return getMemberElementPrimal(m__long, 3).getInt();
    }

    public void set_long(int _long) {
        setMemberBusinessElementPrimal(m__long, PrimalVal.getInstance(_long), TAG__long);
    }

    public boolean has_long() {
        // Presence is checked by member index alone, with no type code.
        return hasMethod(m__long);
    }

    public int getLongreturninout() {
        return getMemberElementPrimal(m_longreturninout, 3).getInt();
    }

    public void setLongreturninout(int longreturninout) {
        setMemberBusinessElementPrimal(m_longreturninout, PrimalVal.getInstance(longreturninout), TAG_longreturninout);
    }

    public boolean hasLongreturninout() {
        return hasMethod(m_longreturninout);
    }

    public longreturninoutreturn() {
        // The tables passed here are built in the static block, which finishes before any instance
        // can exist.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        // Built on the first call and cached in s_metadata, so later calls return the same object.
        if (s_metadata == null) {
            // Each member has three entries, get, has and set, so 2 members need 6 slots. Adding a
            // member means growing this array.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _long
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_long", pom, null);
            // Throughout these classes, adapter code 18 goes with getters, 19 with has methods and
            // 22 with setters. The int array repeats the member index and type code used by the
            // Java accessor.
            methods[0] = factory.createMethodMetadata("get_long", params, result,
                    createBoMethodAdapter(longreturninoutreturn.class, 18, new int[]{m__long, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_long", pom, null);
            methods[1] = factory.createMethodMetadata("has_long", params, result,
                    createBoMethodAdapter(longreturninoutreturn.class, 19, new int[]{m__long}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_long", pom, null);
            methods[2] = factory.createMethodMetadata("set_long", params, null,
                    createBoMethodAdapter(longreturninoutreturn.class, 22, new int[]{m__long, 3}, new String[]{TAG__long}, null), null);

            // longreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "longreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getLongreturninout", params, result,
                    createBoMethodAdapter(longreturninoutreturn.class, 18, new int[]{m_longreturninout, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLongreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasLongreturninout", params, result,
                    createBoMethodAdapter(longreturninoutreturn.class, 19, new int[]{m_longreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "longreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setLongreturninout", params, null,
                    createBoMethodAdapter(longreturninoutreturn.class, 22, new int[]{m_longreturninout, 3}, new String[]{TAG_longreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // The -1 is in the vector position, matching the -1 that the tag table uses for a
            // member held outside any vector.
            members[m__long] = factory.createPrimalMemberMetadata("_long", pom, 1, 1,
                    createPrimalMemberAccessor(longreturninoutreturn.class, pom, 3, 1, 1, m__long, -1, TAG__long), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_longreturninout] = factory.createPrimalMemberMetadata("longreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(longreturninoutreturn.class, pom, 3, 1, 1, m_longreturninout, -1, TAG_longreturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.longreturninoutreturn", "longreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The tag name differs from the simple class name, so both are listed along with the fully
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "longreturninoutreturn",
            "com.valmeren.test.regression.typesafe.longreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(longreturninoutreturn.class, classNames, vectors);

        // Keys are member tags and values are {member index, vector index, class index}, with -1
        // for the last two when a member is primal.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG__long, new int[]{m__long, -1, -1});
        s_elementsByTagName.put(TAG_longreturninout, new int[]{m_longreturninout, -1, -1});
        s_metadata = null;
    }
}
