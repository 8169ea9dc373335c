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
 * Result of the booleanreturninout call. It holds the returned inout value _boolean and the
 * function's own return value.
 */
public class booleanreturninoutreturn extends BusinessObject {

    /**
     * Equal to TAG_booleanreturninout; the object tag and the return-value element tag are the
     * same string.
     */
    static final String _TAG_NAME = "booleanreturninout";
    private static final String TAG__boolean = "_boolean";
    /**
     * The indices 0 and 1 must stay below s_memberCount, which sizes the members array and the tag
     * table.
     */
    private static final int m__boolean = 0;
    private static final String TAG_booleanreturninout = "booleanreturninout";
    private static final int m_booleanreturninout = 1;
    private static final int s_memberCount = 2;
    /**
     * Both members are single values, so no vectors and an empty s_classElements.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public boolean get_boolean() {
        // Code 0 is used for boolean members throughout this class. The getter, the adapters and
        // the accessor must agree on it.
        return getMemberElementPrimal(m__boolean, 0).getBoolean();
    }

    public void set_boolean(boolean _boolean) {
        // The tag is passed with the value so the element is written under its own name.
        setMemberBusinessElementPrimal(m__boolean, PrimalVal.getInstance(_boolean), TAG__boolean);
    }

    public boolean has_boolean() {
        return hasMethod(m__boolean);
    }

    public boolean getBooleanreturninout() {
        return getMemberElementPrimal(m_booleanreturninout, 0).getBoolean();
    }

    public void setBooleanreturninout(boolean booleanreturninout) {
        setMemberBusinessElementPrimal(m_booleanreturninout, PrimalVal.getInstance(booleanreturninout), TAG_booleanreturninout);
    }

    public boolean hasBooleanreturninout() {
        return hasMethod(m_booleanreturninout);
    }

    /**
     * The shared static tables are handed to every instance.
     */
    public booleanreturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Left empty; any call to it loads the class and runs the static block once.
     */
    static void initializeClass() {}

    /**
     * Built once, on the first call.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Two members with get, has and set each make six method entries.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _boolean
            params = new IParameterMetadata[0];
            // The boolean member is described as "boolean" on both the Java side and the DLL side.
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_boolean", pom, null);
            methods[0] = factory.createMethodMetadata("get_boolean", params, result,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 18, new int[]{m__boolean, 0}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_boolean", pom, null);
            methods[1] = factory.createMethodMetadata("has_boolean", params, result,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 19, new int[]{m__boolean}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_boolean", pom, null);
            methods[2] = factory.createMethodMetadata("set_boolean", params, null,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 22, new int[]{m__boolean, 0}, new String[]{TAG__boolean}, null), null);

            // booleanreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "booleanreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getBooleanreturninout", params, result,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 18, new int[]{m_booleanreturninout, 0}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBooleanreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasBooleanreturninout", params, result,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 19, new int[]{m_booleanreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "booleanreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setBooleanreturninout", params, null,
                    createBoMethodAdapter(booleanreturninoutreturn.class, 22, new int[]{m_booleanreturninout, 0}, new String[]{TAG_booleanreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            // The 0 here must match the code the getter passes for _boolean.
            members[m__boolean] = factory.createPrimalMemberMetadata("_boolean", pom, 1, 1,
                    createPrimalMemberAccessor(booleanreturninoutreturn.class, pom, 0, 1, 1, m__boolean, -1, TAG__boolean), null, false, false);

            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            members[m_booleanreturninout] = factory.createPrimalMemberMetadata("booleanreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(booleanreturninoutreturn.class, pom, 0, 1, 1, m_booleanreturninout, -1, TAG_booleanreturninout), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.booleanreturninoutreturn", "booleanreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The class can be looked up by tag, short name or full name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "booleanreturninoutreturn",
            "com.valmeren.test.regression.typesafe.booleanreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(booleanreturninoutreturn.class, classNames, vectors);

        // Initial capacity equals the member count, one entry per tag.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // {member, -1, -1}: a plain member that belongs to no vector and has no element class.
        s_elementsByTagName.put(TAG__boolean, new int[]{m__boolean, -1, -1});
        s_elementsByTagName.put(TAG_booleanreturninout, new int[]{m_booleanreturninout, -1, -1});
        s_metadata = null;
    }
}
