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
 * Business object with two short members, _short and shortreturninout. Each one has get, set and
 * has accessors, and retrieveMetadata describes each accessor again.
 */
public class shortreturninoutreturn extends BusinessObject {

    /**
     * The tag name is "shortreturninout" without the "return" suffix, so it differs from the class
     * name. The static block registers both names.
     */
    static final String _TAG_NAME = "shortreturninout";
    private static final String TAG__short = "_short";
    /**
     * Member indexes are positions in the members array and values in the tag map. They must stay
     * distinct and below s_memberCount.
     */
    private static final int m__short = 0;
    private static final String TAG_shortreturninout = "shortreturninout";
    private static final int m_shortreturninout = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public short get_short() {
        // Code 2 must match the code passed for this member to the get and set adapters and to the
        // member accessor.
        return getMemberElementPrimal(m__short, 2).getShort();
    }

    public void set_short(short _short) {
        setMemberBusinessElementPrimal(m__short, PrimalVal.getInstance(_short), TAG__short);
    }

    public boolean has_short() {
        // The has adapter receives only the member index, with no type code, just like hasMethod
        // here.
        return hasMethod(m__short);
    }

    public short getShortreturninout() {
        return getMemberElementPrimal(m_shortreturninout, 2).getShort();
    }

    public void setShortreturninout(short shortreturninout) {
        setMemberBusinessElementPrimal(m_shortreturninout, PrimalVal.getInstance(shortreturninout), TAG_shortreturninout);
    }

    public boolean hasShortreturninout() {
        return hasMethod(m_shortreturninout);
    }

    /**
     * The base constructor receives the static tables that the static block fills in. Class
     * initialization runs that block before any instance is built, so the tables are already set
     * here.
     */
    public shortreturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        // Built on the first call and cached, so every later call returns the same object.
        if (s_metadata == null) {
            // Six entries, get, has and set for each of the two members in that order. Adding a
            // member means growing this array by three and keeping that order.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _short
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_short", pom, null);
            methods[0] = factory.createMethodMetadata("get_short", params, result,
                    createBoMethodAdapter(shortreturninoutreturn.class, 18, new int[]{m__short, 2}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_short", pom, null);
            methods[1] = factory.createMethodMetadata("has_short", params, result,
                    createBoMethodAdapter(shortreturninoutreturn.class, 19, new int[]{m__short}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_short", pom, null);
            methods[2] = factory.createMethodMetadata("set_short", params, null,
                    createBoMethodAdapter(shortreturninoutreturn.class, 22, new int[]{m__short, 2}, new String[]{TAG__short}, null), null);

            // shortreturninout
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "shortreturninout", pom, null);
            methods[3] = factory.createMethodMetadata("getShortreturninout", params, result,
                    createBoMethodAdapter(shortreturninoutreturn.class, 18, new int[]{m_shortreturninout, 2}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasShortreturninout", pom, null);
            methods[4] = factory.createMethodMetadata("hasShortreturninout", params, result,
                    createBoMethodAdapter(shortreturninoutreturn.class, 19, new int[]{m_shortreturninout}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "shortreturninout", pom, null);
            methods[5] = factory.createMethodMetadata("setShortreturninout", params, null,
                    createBoMethodAdapter(shortreturninoutreturn.class, 22, new int[]{m_shortreturninout, 2}, new String[]{TAG_shortreturninout}, null), null);

            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            members[m__short] = factory.createPrimalMemberMetadata("_short", pom, 1, 1,
                    createPrimalMemberAccessor(shortreturninoutreturn.class, pom, 2, 1, 1, m__short, -1, TAG__short), null, false, false);

            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            members[m_shortreturninout] = factory.createPrimalMemberMetadata("shortreturninout", pom, 1, 1,
                    createPrimalMemberAccessor(shortreturninoutreturn.class, pom, 2, 1, 1, m_shortreturninout, -1, TAG_shortreturninout), null, false, false);

            // The fully qualified name is a literal and must be edited by hand if the class is
            // renamed or moved.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.shortreturninoutreturn", "shortreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "shortreturninoutreturn",
            "com.valmeren.test.regression.typesafe.shortreturninoutreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(shortreturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The vector and class slots are -1 because this class has no vector members and
        // s_classElements is empty.
        s_elementsByTagName.put(TAG__short, new int[]{m__short, -1, -1});
        s_elementsByTagName.put(TAG_shortreturninout, new int[]{m_shortreturninout, -1, -1});
        s_metadata = null;
    }
}
