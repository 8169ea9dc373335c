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
 * Business object with two single-valued members, datetime2 (a Date) and copydatetime (an int).
 * Each member has a getter, a setter and a has-check.
 */
public class copydatetimereturn extends BusinessObject {

    /**
     * Element tag of this object. It equals TAG_copydatetime, so the object and its int member
     * share the name "copydatetime".
     */
    static final String _TAG_NAME = "copydatetime";
    private static final String TAG_datetime2 = "datetime2";
    /**
     * Member indices are positions in the member storage and in the members metadata array. They
     * must stay distinct and within 0..s_memberCount-1.
     */
    private static final int m_datetime2 = 0;
    private static final String TAG_copydatetime = "copydatetime";
    private static final int m_copydatetime = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public Date getDatetime2() {
        // The 10 passed here must match the value given for this member to its getter and setter
        // adapters and to its member accessor in retrieveMetadata.
        return getMemberElementPrimal(m_datetime2, 10).getDate();
    }

    public void setDatetime2(Date datetime2) {
        // This tag must equal the key under which the member is entered in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_datetime2, PrimalVal.getInstance(datetime2), TAG_datetime2);
    }

    public boolean hasDatetime2() {
        return hasMethod(m_datetime2);
    }

    public int getCopydatetime() {
        // The 3 passed here must match the value used for this member in retrieveMetadata, where
        // the member is described as "int"/"i4".
        return getMemberElementPrimal(m_copydatetime, 3).getInt();
    }

    public void setCopydatetime(int copydatetime) {
        setMemberBusinessElementPrimal(m_copydatetime, PrimalVal.getInstance(copydatetime), TAG_copydatetime);
    }

    public boolean hasCopydatetime() {
        return hasMethod(m_copydatetime);
    }

    public copydatetimereturn() {
        // The static tables passed here are filled in the static initializer, which completes
        // before any instance is constructed.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata on the first call and returns the cached object on later calls.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots hold the getter, has-check and setter of each of the two members, in that
            // order.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // datetime2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datetime2", pom, null);
            // Throughout this class, 18 is the adapter code for every getter, 19 for every
            // has-check and 22 for every setter.
            methods[0] = factory.createMethodMetadata("getDatetime2", params, result,
                    createBoMethodAdapter(copydatetimereturn.class, 18, new int[]{m_datetime2, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDatetime2", pom, null);
            methods[1] = factory.createMethodMetadata("hasDatetime2", params, result,
                    createBoMethodAdapter(copydatetimereturn.class, 19, new int[]{m_datetime2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datetime2", pom, null);
            methods[2] = factory.createMethodMetadata("setDatetime2", params, null,
                    createBoMethodAdapter(copydatetimereturn.class, 22, new int[]{m_datetime2, 10}, new String[]{TAG_datetime2}, null), null);

            // copydatetime
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydatetime", pom, null);
            methods[3] = factory.createMethodMetadata("getCopydatetime", params, result,
                    createBoMethodAdapter(copydatetimereturn.class, 18, new int[]{m_copydatetime, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopydatetime", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopydatetime", params, result,
                    createBoMethodAdapter(copydatetimereturn.class, 19, new int[]{m_copydatetime}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copydatetime", pom, null);
            methods[5] = factory.createMethodMetadata("setCopydatetime", params, null,
                    createBoMethodAdapter(copydatetimereturn.class, 22, new int[]{m_copydatetime, 3}, new String[]{TAG_copydatetime}, null), null);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            // Stored at members[m_datetime2] so that the array position matches the member index
            // used by the accessors.
            members[m_datetime2] = factory.createPrimalMemberMetadata("datetime2", pom, 1, 1,
                    createPrimalMemberAccessor(copydatetimereturn.class, pom, 10, 1, 1, m_datetime2, -1, TAG_datetime2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copydatetime] = factory.createPrimalMemberMetadata("copydatetime", pom, 1, 1,
                    createPrimalMemberAccessor(copydatetimereturn.class, pom, 3, 1, 1, m_copydatetime, -1, TAG_copydatetime), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copydatetimereturn", "copydatetimereturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copydatetimereturn",
            "com.valmeren.test.regression.typesafe.copydatetimereturn"};
        Class[] vectors = new Class[0];

        // Registered under the element tag, the simple class name and the fully qualified class
        // name, with no vector element classes.
        BusinessObject.putBusinessObjectInfo(copydatetimereturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The -1 in the vector and class slots applies because neither member is a vector.
        s_elementsByTagName.put(TAG_datetime2, new int[]{m_datetime2, -1, -1});
        s_elementsByTagName.put(TAG_copydatetime, new int[]{m_copydatetime, -1, -1});
        // Left null so that retrieveMetadata builds the metadata on its first call.
        s_metadata = null;
    }
}
