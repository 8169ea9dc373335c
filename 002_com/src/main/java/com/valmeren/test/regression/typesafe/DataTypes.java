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
 * Business object for table tmboa120 with six primal members: two ints, two doubles and two
 * Strings. Each member has a getter, a setter and a has-method, and one member index, tag and type
 * code tie all three to the metadata built in retrieveMetadata.
 */
public class DataTypes extends BusinessObject {

    /**
     * Element tag of the whole object, equal to the table name queried by DataTypesManager and
     * QueryByDLLManager. It is also the first name registered in the static block.
     */
    static final String _TAG_NAME = "tmboa120";
    /**
     * Each TAG_ constant is one member's element tag and a key in s_elementsByTagName. Tags must
     * stay unique, since a second put with the same tag replaces the first entry in the Hashtable.
     */
    private static final String TAG_long1 = "lng1";
    /**
     * Each m_ constant is a member's slot: its index into members in retrieveMetadata and the
     * first value of its s_elementsByTagName entry.
     */
    private static final int m_long1 = 0;
    private static final String TAG_long2 = "lng2";
    private static final int m_long2 = 1;
    private static final String TAG_double1 = "dbl1";
    private static final int m_double1 = 2;
    private static final String TAG_double2 = "dbl2";
    private static final int m_double2 = 3;
    private static final String TAG_string1 = "str1";
    private static final int m_string1 = 4;
    private static final String TAG_string2 = "str2";
    private static final int m_string2 = 5;
    /**
     * Must equal the number of member indexes above, 0 through 5. It sizes the members array in
     * retrieveMetadata and is passed to the superclass constructor, so a new member needs this
     * raised and the next free index.
     */
    private static final int s_memberCount = 6;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Although named long1, the value is an int, declared as i4 in the metadata.
     */
    public int getLong1() {
        // The second argument is a per-type code that must agree with the member's type: 3 for
        // every int member, 6 for every double, 7 for every String. The same code is repeated in
        // the method adapters and member accessors of retrieveMetadata.
        return getMemberElementPrimal(m_long1, 3).getInt();
    }

    public void setLong1(int long1) {
        setMemberBusinessElementPrimal(m_long1, PrimalVal.getInstance(long1), TAG_long1);
    }

    public boolean hasLong1() {
        return hasMethod(m_long1);
    }

    public int getLong2() {
        return getMemberElementPrimal(m_long2, 3).getInt();
    }

    public void setLong2(int long2) {
        setMemberBusinessElementPrimal(m_long2, PrimalVal.getInstance(long2), TAG_long2);
    }

    public boolean hasLong2() {
        return hasMethod(m_long2);
    }

    public double getDouble1() {
        return getMemberElementPrimal(m_double1, 6).getDouble();
    }

    public void setDouble1(double double1) {
        setMemberBusinessElementPrimal(m_double1, PrimalVal.getInstance(double1), TAG_double1);
    }

    public boolean hasDouble1() {
        return hasMethod(m_double1);
    }

    public double getDouble2() {
        return getMemberElementPrimal(m_double2, 6).getDouble();
    }

    public void setDouble2(double double2) {
        setMemberBusinessElementPrimal(m_double2, PrimalVal.getInstance(double2), TAG_double2);
    }

    public boolean hasDouble2() {
        return hasMethod(m_double2);
    }

    public String getString1() {
        return getMemberElementPrimal(m_string1, 7).getString();
    }

    public void setString1(String string1) {
        setMemberBusinessElementPrimal(m_string1, PrimalVal.getInstance(string1), TAG_string1);
    }

    public boolean hasString1() {
        return hasMethod(m_string1);
    }

    public String getString2() {
        return getMemberElementPrimal(m_string2, 7).getString();
    }

    public void setString2(String string2) {
        setMemberBusinessElementPrimal(m_string2, PrimalVal.getInstance(string2), TAG_string2);
    }

    public boolean hasString2() {
        return hasMethod(m_string2);
    }

    public DataTypes() {
        // All static fields passed here are set in the static block, which runs before any
        // instance can be created.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and returns the cached object afterwards.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Three entries per member (getter, has-method, setter), so 6 members × 3 = 18. A new
            // member needs three more slots here.
            IMethodMetadata[] methods = new IMethodMetadata[18];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // long1
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "long1", pom, null);
            // The adapter codes follow one pattern: 18 for getters, 19 for has-methods, 22 for
            // setters. Getters and setters also carry the member's type code, and only setters
            // carry the tag.
            methods[0] = factory.createMethodMetadata("getLong1", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_long1, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLong1", pom, null);
            methods[1] = factory.createMethodMetadata("hasLong1", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_long1}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "long1", pom, null);
            // Setters have no result metadata, so null is passed where getters pass result.
            methods[2] = factory.createMethodMetadata("setLong1", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_long1, 3}, new String[]{TAG_long1}, null), null);

            // long2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "long2", pom, null);
            methods[3] = factory.createMethodMetadata("getLong2", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_long2, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLong2", pom, null);
            methods[4] = factory.createMethodMetadata("hasLong2", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_long2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "long2", pom, null);
            methods[5] = factory.createMethodMetadata("setLong2", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_long2, 3}, new String[]{TAG_long2}, null), null);

            // double1
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "double1", pom, null);
            methods[6] = factory.createMethodMetadata("getDouble1", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_double1, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDouble1", pom, null);
            methods[7] = factory.createMethodMetadata("hasDouble1", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_double1}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "double1", pom, null);
            methods[8] = factory.createMethodMetadata("setDouble1", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_double1, 6}, new String[]{TAG_double1}, null), null);

            // double2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "double2", pom, null);
            methods[9] = factory.createMethodMetadata("getDouble2", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_double2, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDouble2", pom, null);
            methods[10] = factory.createMethodMetadata("hasDouble2", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_double2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "double2", pom, null);
            methods[11] = factory.createMethodMetadata("setDouble2", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_double2, 6}, new String[]{TAG_double2}, null), null);

            // string1
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "string1", pom, null);
            methods[12] = factory.createMethodMetadata("getString1", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_string1, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasString1", pom, null);
            methods[13] = factory.createMethodMetadata("hasString1", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_string1}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "string1", pom, null);
            methods[14] = factory.createMethodMetadata("setString1", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_string1, 7}, new String[]{TAG_string1}, null), null);

            // string2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "string2", pom, null);
            methods[15] = factory.createMethodMetadata("getString2", params, result,
                    createBoMethodAdapter(DataTypes.class, 18, new int[]{m_string2, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasString2", pom, null);
            methods[16] = factory.createMethodMetadata("hasString2", params, result,
                    createBoMethodAdapter(DataTypes.class, 19, new int[]{m_string2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "string2", pom, null);
            methods[17] = factory.createMethodMetadata("setString2", params, null,
                    createBoMethodAdapter(DataTypes.class, 22, new int[]{m_string2, 7}, new String[]{TAG_string2}, null), null);

            // Each member gets its own primal metadata object, passed both to the member metadata
            // and to its accessor. The type name and the type code (3 here) must match the
            // getter's.
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_long1] = factory.createPrimalMemberMetadata("long1", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 3, 1, 1, m_long1, -1, TAG_long1), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_long2] = factory.createPrimalMemberMetadata("long2", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 3, 1, 1, m_long2, -1, TAG_long2), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m_double1] = factory.createPrimalMemberMetadata("double1", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 6, 1, 1, m_double1, -1, TAG_double1), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m_double2] = factory.createPrimalMemberMetadata("double2", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 6, 1, 1, m_double2, -1, TAG_double2), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_string1] = factory.createPrimalMemberMetadata("string1", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 7, 1, 1, m_string1, -1, TAG_string1), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_string2] = factory.createPrimalMemberMetadata("string2", pom, 1, 1,
                    createPrimalMemberAccessor(DataTypes.class, pom, 7, 1, 1, m_string2, -1, TAG_string2), null, false, false);

            // The class name given here must match the qualified name registered in the static
            // block.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.DataTypes", "DataTypes", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The object is registered under its tag, its short name and its qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "DataTypes",
            "com.valmeren.test.regression.typesafe.DataTypes"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(DataTypes.class, classNames, vectors);

        // Initial capacity equals the member count, one entry per tag.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Vector and class index are -1 on every entry because s_vectorCount is 0.
        s_elementsByTagName.put(TAG_long1, new int[]{m_long1, -1, -1});
        s_elementsByTagName.put(TAG_long2, new int[]{m_long2, -1, -1});
        s_elementsByTagName.put(TAG_double1, new int[]{m_double1, -1, -1});
        s_elementsByTagName.put(TAG_double2, new int[]{m_double2, -1, -1});
        s_elementsByTagName.put(TAG_string1, new int[]{m_string1, -1, -1});
        s_elementsByTagName.put(TAG_string2, new int[]{m_string2, -1, -1});
        // Leaves the metadata unbuilt until retrieveMetadata is first called.
        s_metadata = null;
    }
}
