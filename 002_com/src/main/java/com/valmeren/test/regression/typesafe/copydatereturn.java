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
 * Holds a date kept as a String plus an int. The int member's tag equals _TAG_NAME, so "copydate"
 * names both the object and that member.
 */
public class copydatereturn extends BusinessObject {

    static final String _TAG_NAME = "copydate";
    private static final String TAG_date2 = "date2";
    private static final int m_date2 = 0;
    private static final String TAG_copydate = "copydate";
    private static final int m_copydate = 1;
    /**
     * Must count all m_ constants because it sizes the members array and the tag table (two here).
     */
    private static final int s_memberCount = 2;
    /**
     * No vector members, so s_classElements has length 0.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public String getDate2() {
        // Type code 7 must match the code in this member's adapter and accessor. The date comes
        // back as its String form with no parsing.
        return getMemberElementPrimal(m_date2, 7).getString();
    }

    public void setDate2(String date2) {
        // The string is stored as given; no date format is checked here.
        setMemberBusinessElementPrimal(m_date2, PrimalVal.getInstance(date2), TAG_date2);
    }

    public boolean hasDate2() {
        // Presence comes from the member index, not from whether getDate2 returns null.
        return hasMethod(m_date2);
    }

    public int getCopydate() {
        return getMemberElementPrimal(m_copydate, 3).getInt();
    }

    public void setCopydate(int copydate) {
        setMemberBusinessElementPrimal(m_copydate, PrimalVal.getInstance(copydate), TAG_copydate);
    }

    public boolean hasCopydate() {
        return hasMethod(m_copydate);
    }

    public copydatereturn() {
        // The static initializer sets these statics before any instance exists.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and then returns the cached copy.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots in get/has/set order: 0 to 2 for date2 and 3 to 5 for copydate.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // date2
            params = new IParameterMetadata[0];
            // The Java type is String, while the schema type "date" gives its meaning.
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "date2", pom, null);
            methods[0] = factory.createMethodMetadata("getDate2", params, result,
                    createBoMethodAdapter(copydatereturn.class, 18, new int[]{m_date2, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDate2", pom, null);
            methods[1] = factory.createMethodMetadata("hasDate2", params, result,
                    createBoMethodAdapter(copydatereturn.class, 19, new int[]{m_date2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "date2", pom, null);
            methods[2] = factory.createMethodMetadata("setDate2", params, null,
                    createBoMethodAdapter(copydatereturn.class, 22, new int[]{m_date2, 7}, new String[]{TAG_date2}, null), null);

            // copydate
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydate", pom, null);
            methods[3] = factory.createMethodMetadata("getCopydate", params, result,
                    createBoMethodAdapter(copydatereturn.class, 18, new int[]{m_copydate, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopydate", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopydate", params, result,
                    createBoMethodAdapter(copydatereturn.class, 19, new int[]{m_copydate}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copydate", pom, null);
            methods[5] = factory.createMethodMetadata("setCopydate", params, null,
                    createBoMethodAdapter(copydatereturn.class, 22, new int[]{m_copydate, 3}, new String[]{TAG_copydate}, null), null);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            // Stored at m_date2 so the array position agrees with the tag-table index.
            members[m_date2] = factory.createPrimalMemberMetadata("date2", pom, 1, 1,
                    createPrimalMemberAccessor(copydatereturn.class, pom, 7, 1, 1, m_date2, -1, TAG_date2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copydate] = factory.createPrimalMemberMetadata("copydate", pom, 1, 1,
                    createPrimalMemberAccessor(copydatereturn.class, pom, 3, 1, 1, m_copydate, -1, TAG_copydate), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copydatereturn", "copydatereturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copydatereturn",
            "com.valmeren.test.regression.typesafe.copydatereturn"};
        Class[] vectors = new Class[0];

        // Registers the tag, simple and qualified names with no vector classes.
        BusinessObject.putBusinessObjectInfo(copydatereturn.class, classNames, vectors);

        // A duplicate tag would replace the earlier entry, so every tag must be distinct.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1, -1 marks date2 as primal, with no vector or class slot.
        s_elementsByTagName.put(TAG_date2, new int[]{m_date2, -1, -1});
        s_elementsByTagName.put(TAG_copydate, new int[]{m_copydate, -1, -1});
        s_metadata = null;
    }
}
