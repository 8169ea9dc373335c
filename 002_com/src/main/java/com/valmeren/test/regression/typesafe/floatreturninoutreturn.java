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
 * Two float members, _float (index 0) and floatreturninout (index 1), and no vectors.
 */
public class floatreturninoutreturn extends BusinessObject {

    /**
     * The object's tag is the same string as the tag of its floatreturninout member.
     */
    static final String _TAG_NAME = "floatreturninout";
    private static final String TAG__float = "_float";
    private static final int m__float = 0;
    private static final String TAG_floatreturninout = "floatreturninout";
    private static final int m_floatreturninout = 1;
    private static final int s_memberCount = 2;
    /**
     * With no vectors, s_classElements has length 0 and every tag entry has -1 for both vector and
     * class.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public float get_float() {
        // The 5 is used for both float members in the getters, adapters and accessors, so change
        // it everywhere or nowhere.
        return getMemberElementPrimal(m__float, 5).getFloat();
    }

    public void set_float(float _float) {
        // The tag is passed so the value is stored under the _float element name.
        setMemberBusinessElementPrimal(m__float, PrimalVal.getInstance(_float), TAG__float);
    }

    public boolean has_float() {
        return hasMethod(m__float);
    }

    public float getFloatreturninout() {
        return getMemberElementPrimal(m_floatreturninout, 5).getFloat();
    }

    public void setFloatreturninout(float floatreturninout) {
        setMemberBusinessElementPrimal(m_floatreturninout, PrimalVal.getInstance(floatreturninout), TAG_floatreturninout);
    }

    public boolean hasFloatreturninout() {
        return hasMethod(m_floatreturninout);
    }

    public floatreturninoutreturn() {
        // The static tables are filled in the static block, which runs before any constructor
        // call, so they are never null here.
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
            // 2 members times get, has and set gives 6 entries, filled in that order for each
            // member.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _float
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_float", pom, null);
            methods[0] = factory.createMethodMetadata("get_float", params, result,
                    createBoMethodAdapter(floatreturninoutreturn.class, 18, new int[]{m__float, 5}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_float", pom, null);
            methods[1] = factory.createMethodMetadata("has_float", params, result,
                    createBoMethodAdapter(floatreturninoutreturn.class, 19, new int[]{m__float}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_float", pom, null);
            // Setters have no result and one IN parameter, and they pass their tag the same way
            // set_float does.
            methods[2] = factory.createMethodMetadata("set_float", params, null,
                    createBoMethodAdapter(floatreturninoutreturn.class, 22, new int[]{m__float, 5}, new String[]{TAG__float}, null), null);

            // floatreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "floatreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getFloatreturninout", params, result,
                    createBoMethodAdapter(floatreturninoutreturn.class, 18, new int[]{m_floatreturninout, 5}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasFloatreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasFloatreturninout", params, result,
                    createBoMethodAdapter(floatreturninoutreturn.class, 19, new int[]{m_floatreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "floatreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setFloatreturninout", params, null,
                    createBoMethodAdapter(floatreturninoutreturn.class, 22, new int[]{m_floatreturninout, 5}, new String[]{TAG_floatreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            // The member index is followed by -1, matching the {m__float, -1, -1} entry in the tag
            // table.
            members[m__float] = factory.createPrimalMemberMetadata("_float", pom, 1, 1,
                    createPrimalMemberAccessor(floatreturninoutreturn.class, pom, 5, 1, 1, m__float, -1, TAG__float), null, false, false);

            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            members[m_floatreturninout] = factory.createPrimalMemberMetadata("floatreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(floatreturninoutreturn.class, pom, 5, 1, 1, m_floatreturninout, -1, TAG_floatreturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.floatreturninoutreturn", "floatreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "floatreturninoutreturn",
            "com.valmeren.test.regression.typesafe.floatreturninoutreturn"};
        // The array is empty because there are no vector members to register.
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(floatreturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG__float, new int[]{m__float, -1, -1});
        s_elementsByTagName.put(TAG_floatreturninout, new int[]{m_floatreturninout, -1, -1});
        // The metadata stays unbuilt until retrieveMetadata is first called.
        s_metadata = null;
    }
}
