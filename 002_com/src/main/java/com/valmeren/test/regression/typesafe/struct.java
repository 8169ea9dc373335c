package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Business object with ten members in two groups of five: long, double, string, date and datetime.
 * Each member has get, has and set accessors, and retrieveMetadata describes them as well.
 */
public class struct extends BusinessObject {

    static final String _TAG_NAME = "struct";
    private static final String TAG__long1_ = "_long1_";
    /**
     * Member indexes run from 0 to 9 without gaps. Each is used as an array position in members
     * and as the first value of its tag map entry.
     */
    private static final int m__long1_ = 0;
    private static final String TAG__double1_ = "_double1_";
    private static final int m__double1_ = 1;
    private static final String TAG__string1_ = "_string1_";
    private static final int m__string1_ = 2;
    private static final String TAG__date1_ = "_date1_";
    private static final int m__date1_ = 3;
    private static final String TAG__datetime1_ = "_datetime1_";
    private static final int m__datetime1_ = 4;
    private static final String TAG__long2_ = "_long2_";
    private static final int m__long2_ = 5;
    private static final String TAG__double2_ = "_double2_";
    private static final int m__double2_ = 6;
    private static final String TAG__string2_ = "_string2_";
    private static final int m__string2_ = 7;
    private static final String TAG__date2_ = "_date2_";
    private static final int m__date2_ = 8;
    private static final String TAG__datetime2_ = "_datetime2_";
    private static final int m__datetime2_ = 9;
    /**
     * Must equal the number of member index constants, ten. It sizes the members array and the tag
     * map and is passed to the base constructor.
     */
    private static final int s_memberCount = 10;
    /**
     * With no vectors, s_classElements and the vectors array in the static block are both empty,
     * and every tag map entry carries -1 in its vector and class slots.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Despite the name, the value is held and returned as int, declared "i4" in the metadata.
     * Widening it would mean changing the getter, the setter, code 3 and both metadata entries
     * together.
     */
    public int get_long1_() {
        return getMemberElementPrimal(m__long1_, 3).getInt();
    }

    /**
     * The tag is passed on every set along with the member index. It must be the same tag that the
     * tag map links to this index.
     */
    public void set_long1_(int _long1_) {
        setMemberBusinessElementPrimal(m__long1_, PrimalVal.getInstance(_long1_), TAG__long1_);
    }

    public boolean has_long1_() {
        // The has adapter gets only the member index, with no type code, matching this hasMethod
        // call.
        return hasMethod(m__long1_);
    }

    /**
     * Code 6 pairs with getDouble and must match the code in the double adapters and accessors.
     */
    public double get_double1_() {
        return getMemberElementPrimal(m__double1_, 6).getDouble();
    }

    public void set_double1_(double _double1_) {
        setMemberBusinessElementPrimal(m__double1_, PrimalVal.getInstance(_double1_), TAG__double1_);
    }

    public boolean has_double1_() {
        return hasMethod(m__double1_);
    }

    public String get_string1_() {
        return getMemberElementPrimal(m__string1_, 7).getString();
    }

    public void set_string1_(String _string1_) {
        setMemberBusinessElementPrimal(m__string1_, PrimalVal.getInstance(_string1_), TAG__string1_);
    }

    public boolean has_string1_() {
        return hasMethod(m__string1_);
    }

    /**
     * Date members are held as String with schema type "date" and read with code 7, the same as
     * the string members. Only the datetime members use java.util.Date.
     */
    public String get_date1_() {
        return getMemberElementPrimal(m__date1_, 7).getString();
    }

    public void set_date1_(String _date1_) {
        setMemberBusinessElementPrimal(m__date1_, PrimalVal.getInstance(_date1_), TAG__date1_);
    }

    public boolean has_date1_() {
        return hasMethod(m__date1_);
    }

    /**
     * Code 10 pairs with getDate. The same code must appear in this member's get and set adapters
     * and in its member accessor.
     */
    public Date get_datetime1_() {
        return getMemberElementPrimal(m__datetime1_, 10).getDate();
    }

    public void set_datetime1_(Date _datetime1_) {
        setMemberBusinessElementPrimal(m__datetime1_, PrimalVal.getInstance(_datetime1_), TAG__datetime1_);
    }

    public boolean has_datetime1_() {
        return hasMethod(m__datetime1_);
    }

    public int get_long2_() {
        return getMemberElementPrimal(m__long2_, 3).getInt();
    }

    public void set_long2_(int _long2_) {
        setMemberBusinessElementPrimal(m__long2_, PrimalVal.getInstance(_long2_), TAG__long2_);
    }

    public boolean has_long2_() {
        return hasMethod(m__long2_);
    }

    public double get_double2_() {
        return getMemberElementPrimal(m__double2_, 6).getDouble();
    }

    public void set_double2_(double _double2_) {
        setMemberBusinessElementPrimal(m__double2_, PrimalVal.getInstance(_double2_), TAG__double2_);
    }

    public boolean has_double2_() {
        return hasMethod(m__double2_);
    }

    public String get_string2_() {
        return getMemberElementPrimal(m__string2_, 7).getString();
    }

    public void set_string2_(String _string2_) {
        setMemberBusinessElementPrimal(m__string2_, PrimalVal.getInstance(_string2_), TAG__string2_);
    }

    public boolean has_string2_() {
        return hasMethod(m__string2_);
    }

    public String get_date2_() {
        return getMemberElementPrimal(m__date2_, 7).getString();
    }

    public void set_date2_(String _date2_) {
        setMemberBusinessElementPrimal(m__date2_, PrimalVal.getInstance(_date2_), TAG__date2_);
    }

    public boolean has_date2_() {
        return hasMethod(m__date2_);
    }

    public Date get_datetime2_() {
        return getMemberElementPrimal(m__datetime2_, 10).getDate();
    }

    public void set_datetime2_(Date _datetime2_) {
        setMemberBusinessElementPrimal(m__datetime2_, PrimalVal.getInstance(_datetime2_), TAG__datetime2_);
    }

    public boolean has_datetime2_() {
        return hasMethod(m__datetime2_);
    }

    /**
     * Hands the static tag map and the empty class array to the base class. The static block
     * assigns both before any instance can be created.
     */
    public struct() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and caches it, so later calls return the same object.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Thirty entries, three per member. For member index m the getter is at 3*m, has at
            // 3*m+1 and the setter at 3*m+2. For example, _double1_ (m=1) uses 3, 4 and 5, and
            // _datetime2_ (m=9) uses 27, 28 and 29.
            IMethodMetadata[] methods = new IMethodMetadata[30];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _long1_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_long1_", pom, null);
            methods[0] = factory.createMethodMetadata("get_long1_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__long1_, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_long1_", pom, null);
            methods[1] = factory.createMethodMetadata("has_long1_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__long1_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_long1_", pom, null);
            methods[2] = factory.createMethodMetadata("set_long1_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__long1_, 3}, new String[]{TAG__long1_}, null), null);

            // _double1_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_double1_", pom, null);
            methods[3] = factory.createMethodMetadata("get_double1_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__double1_, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_double1_", pom, null);
            methods[4] = factory.createMethodMetadata("has_double1_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__double1_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_double1_", pom, null);
            methods[5] = factory.createMethodMetadata("set_double1_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__double1_, 6}, new String[]{TAG__double1_}, null), null);

            // _string1_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_string1_", pom, null);
            methods[6] = factory.createMethodMetadata("get_string1_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__string1_, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_string1_", pom, null);
            methods[7] = factory.createMethodMetadata("has_string1_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__string1_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_string1_", pom, null);
            methods[8] = factory.createMethodMetadata("set_string1_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__string1_, 7}, new String[]{TAG__string1_}, null), null);

            // _date1_
            params = new IParameterMetadata[0];
            // The "java.lang.String"/"date" pair here must stay equal to the pair in the member
            // entry for _date1_ and in the set parameter.
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_date1_", pom, null);
            methods[9] = factory.createMethodMetadata("get_date1_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__date1_, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_date1_", pom, null);
            methods[10] = factory.createMethodMetadata("has_date1_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__date1_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_date1_", pom, null);
            methods[11] = factory.createMethodMetadata("set_date1_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__date1_, 7}, new String[]{TAG__date1_}, null), null);

            // _datetime1_
            params = new IParameterMetadata[0];
            // The datetime members use "java.util.Date" with schema type "dateTime". Note that
            // "date" and "dateTime" are different schema types.
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_datetime1_", pom, null);
            methods[12] = factory.createMethodMetadata("get_datetime1_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__datetime1_, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_datetime1_", pom, null);
            methods[13] = factory.createMethodMetadata("has_datetime1_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__datetime1_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_datetime1_", pom, null);
            methods[14] = factory.createMethodMetadata("set_datetime1_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__datetime1_, 10}, new String[]{TAG__datetime1_}, null), null);

            // _long2_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_long2_", pom, null);
            methods[15] = factory.createMethodMetadata("get_long2_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__long2_, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_long2_", pom, null);
            methods[16] = factory.createMethodMetadata("has_long2_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__long2_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_long2_", pom, null);
            methods[17] = factory.createMethodMetadata("set_long2_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__long2_, 3}, new String[]{TAG__long2_}, null), null);

            // _double2_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_double2_", pom, null);
            methods[18] = factory.createMethodMetadata("get_double2_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__double2_, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_double2_", pom, null);
            methods[19] = factory.createMethodMetadata("has_double2_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__double2_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_double2_", pom, null);
            methods[20] = factory.createMethodMetadata("set_double2_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__double2_, 6}, new String[]{TAG__double2_}, null), null);

            // _string2_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_string2_", pom, null);
            methods[21] = factory.createMethodMetadata("get_string2_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__string2_, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_string2_", pom, null);
            methods[22] = factory.createMethodMetadata("has_string2_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__string2_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_string2_", pom, null);
            methods[23] = factory.createMethodMetadata("set_string2_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__string2_, 7}, new String[]{TAG__string2_}, null), null);

            // _date2_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_date2_", pom, null);
            methods[24] = factory.createMethodMetadata("get_date2_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__date2_, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_date2_", pom, null);
            methods[25] = factory.createMethodMetadata("has_date2_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__date2_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_date2_", pom, null);
            methods[26] = factory.createMethodMetadata("set_date2_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__date2_, 7}, new String[]{TAG__date2_}, null), null);

            // _datetime2_
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_datetime2_", pom, null);
            methods[27] = factory.createMethodMetadata("get_datetime2_", params, result,
                    createBoMethodAdapter(struct.class, 18, new int[]{m__datetime2_, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_datetime2_", pom, null);
            methods[28] = factory.createMethodMetadata("has_datetime2_", params, result,
                    createBoMethodAdapter(struct.class, 19, new int[]{m__datetime2_}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_datetime2_", pom, null);
            methods[29] = factory.createMethodMetadata("set_datetime2_", params, null,
                    createBoMethodAdapter(struct.class, 22, new int[]{m__datetime2_, 10}, new String[]{TAG__datetime2_}, null), null);

            // Entries are stored by index constant rather than statement order, so moving a block
            // leaves the array layout unchanged.
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m__long1_] = factory.createPrimalMemberMetadata("_long1_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 3, 1, 1, m__long1_, -1, TAG__long1_), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m__double1_] = factory.createPrimalMemberMetadata("_double1_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 6, 1, 1, m__double1_, -1, TAG__double1_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m__string1_] = factory.createPrimalMemberMetadata("_string1_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 7, 1, 1, m__string1_, -1, TAG__string1_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            members[m__date1_] = factory.createPrimalMemberMetadata("_date1_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 7, 1, 1, m__date1_, -1, TAG__date1_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            members[m__datetime1_] = factory.createPrimalMemberMetadata("_datetime1_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 10, 1, 1, m__datetime1_, -1, TAG__datetime1_), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m__long2_] = factory.createPrimalMemberMetadata("_long2_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 3, 1, 1, m__long2_, -1, TAG__long2_), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m__double2_] = factory.createPrimalMemberMetadata("_double2_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 6, 1, 1, m__double2_, -1, TAG__double2_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m__string2_] = factory.createPrimalMemberMetadata("_string2_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 7, 1, 1, m__string2_, -1, TAG__string2_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            members[m__date2_] = factory.createPrimalMemberMetadata("_date2_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 7, 1, 1, m__date2_, -1, TAG__date2_), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            members[m__datetime2_] = factory.createPrimalMemberMetadata("_datetime2_", pom, 1, 1,
                    createPrimalMemberAccessor(struct.class, pom, 10, 1, 1, m__datetime2_, -1, TAG__datetime2_), null, false, false);

            // The qualified and short class names are literals, repeated in the static block, and
            // a rename must update every copy.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.struct", "struct", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The class is registered under its tag name, its short name and its qualified name. Here
        // the tag name and the short name are the same string.
        String[] classNames = new String[]{
            _TAG_NAME,
            "struct",
            "com.valmeren.test.regression.typesafe.struct"};
        Class[] vectors = new Class[0];

        // Registration receives only the names and the vector classes, and it runs before the tag
        // map is filled.
        BusinessObject.putBusinessObjectInfo(struct.class, classNames, vectors);

        // Initial capacity equals the member count, ten, one entry per tag.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Each tag must map to its own member index. Reusing an index would make two tags address
        // the same member slot.
        s_elementsByTagName.put(TAG__long1_, new int[]{m__long1_, -1, -1});
        s_elementsByTagName.put(TAG__double1_, new int[]{m__double1_, -1, -1});
        s_elementsByTagName.put(TAG__string1_, new int[]{m__string1_, -1, -1});
        s_elementsByTagName.put(TAG__date1_, new int[]{m__date1_, -1, -1});
        s_elementsByTagName.put(TAG__datetime1_, new int[]{m__datetime1_, -1, -1});
        s_elementsByTagName.put(TAG__long2_, new int[]{m__long2_, -1, -1});
        s_elementsByTagName.put(TAG__double2_, new int[]{m__double2_, -1, -1});
        s_elementsByTagName.put(TAG__string2_, new int[]{m__string2_, -1, -1});
        s_elementsByTagName.put(TAG__date2_, new int[]{m__date2_, -1, -1});
        s_elementsByTagName.put(TAG__datetime2_, new int[]{m__datetime2_, -1, -1});
        s_metadata = null;
    }
}
