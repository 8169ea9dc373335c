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
 * Read-only view of the Streets table: it can not be added to or removed from a Manager.
 */
public class ReadOnlyStreet extends BusinessObject {

    /**
     * Same table tag as the Streets specs in QueryByDLLManager.
     */
    static final String _TAG_NAME = "tmboa100";
    /**
     * Tags must stay unique; a repeated tag replaces the earlier entry in s_elementsByTagName.
     */
    private static final String TAG_streetNumber = "numb";
    /**
     * Each m_ constant is both the index into members in retrieveMetadata and the first value of
     * the member's tag entry.
     */
    private static final int m_streetNumber = 0;
    private static final String TAG_streetCode = "strc";
    private static final int m_streetCode = 1;
    private static final String TAG_streetName = "stre";
    private static final int m_streetName = 2;
    private static final String TAG_zipcode = "zipc";
    private static final int m_zipcode = 3;
    /**
     * Must equal the number of member indexes, 0 through 3. It sizes the members array and is
     * passed to the superclass constructor.
     */
    private static final int s_memberCount = 4;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int getStreetNumber() {
        // Type code 3 is used for both int members and 7 for both String members, here and in the
        // adapters and accessors of retrieveMetadata. A member's code must be the same in all
        // three places.
        return getMemberElementPrimal(m_streetNumber, 3).getInt();
    }

    public void setStreetNumber(int streetNumber) {
        setMemberBusinessElementPrimal(m_streetNumber, PrimalVal.getInstance(streetNumber), TAG_streetNumber);
    }

    public boolean hasStreetNumber() {
        return hasMethod(m_streetNumber);
    }

    public int getStreetCode() {
        return getMemberElementPrimal(m_streetCode, 3).getInt();
    }

    public void setStreetCode(int streetCode) {
        setMemberBusinessElementPrimal(m_streetCode, PrimalVal.getInstance(streetCode), TAG_streetCode);
    }

    public boolean hasStreetCode() {
        return hasMethod(m_streetCode);
    }

    public String getStreetName() {
        return getMemberElementPrimal(m_streetName, 7).getString();
    }

    public void setStreetName(String streetName) {
        setMemberBusinessElementPrimal(m_streetName, PrimalVal.getInstance(streetName), TAG_streetName);
    }

    public boolean hasStreetName() {
        return hasMethod(m_streetName);
    }

    public String getZipcode() {
        return getMemberElementPrimal(m_zipcode, 7).getString();
    }

    public void setZipcode(String zipcode) {
        setMemberBusinessElementPrimal(m_zipcode, PrimalVal.getInstance(zipcode), TAG_zipcode);
    }

    public boolean hasZipcode() {
        return hasMethod(m_zipcode);
    }

    public ReadOnlyStreet() {
        // The last argument is true here, while DataTypes passes false. This flag is the only
        // thing in this class that sets it apart from a writable object, since setters and their
        // metadata are still defined below.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, true);
    }

    static void initializeClass() {}

    /**
     * Built on the first call and cached in s_metadata afterwards.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Three entries per member, so 4 members × 3 = 12.
            IMethodMetadata[] methods = new IMethodMetadata[12];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // streetNumber
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetNumber", pom, null);
            // Same adapter codes as DataTypes: 18 for getters, 19 for has-methods, 22 for setters.
            // Only setters carry the tag.
            methods[0] = factory.createMethodMetadata("getStreetNumber", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 18, new int[]{m_streetNumber, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetNumber", pom, null);
            methods[1] = factory.createMethodMetadata("hasStreetNumber", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 19, new int[]{m_streetNumber}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetNumber", pom, null);
            // Setters return nothing, so no result metadata is passed.
            methods[2] = factory.createMethodMetadata("setStreetNumber", params, null,
                    createBoMethodAdapter(ReadOnlyStreet.class, 22, new int[]{m_streetNumber, 3}, new String[]{TAG_streetNumber}, null), null);

            // streetCode
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetCode", pom, null);
            methods[3] = factory.createMethodMetadata("getStreetCode", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 18, new int[]{m_streetCode, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetCode", pom, null);
            methods[4] = factory.createMethodMetadata("hasStreetCode", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 19, new int[]{m_streetCode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetCode", pom, null);
            methods[5] = factory.createMethodMetadata("setStreetCode", params, null,
                    createBoMethodAdapter(ReadOnlyStreet.class, 22, new int[]{m_streetCode, 3}, new String[]{TAG_streetCode}, null), null);

            // streetName
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetName", pom, null);
            methods[6] = factory.createMethodMetadata("getStreetName", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 18, new int[]{m_streetName, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetName", pom, null);
            methods[7] = factory.createMethodMetadata("hasStreetName", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 19, new int[]{m_streetName}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetName", pom, null);
            methods[8] = factory.createMethodMetadata("setStreetName", params, null,
                    createBoMethodAdapter(ReadOnlyStreet.class, 22, new int[]{m_streetName, 7}, new String[]{TAG_streetName}, null), null);

            // zipcode
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "zipcode", pom, null);
            methods[9] = factory.createMethodMetadata("getZipcode", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 18, new int[]{m_zipcode, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasZipcode", pom, null);
            methods[10] = factory.createMethodMetadata("hasZipcode", params, result,
                    createBoMethodAdapter(ReadOnlyStreet.class, 19, new int[]{m_zipcode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "zipcode", pom, null);
            methods[11] = factory.createMethodMetadata("setZipcode", params, null,
                    createBoMethodAdapter(ReadOnlyStreet.class, 22, new int[]{m_zipcode, 7}, new String[]{TAG_zipcode}, null), null);

            // Each member gets its own primal metadata object. The accessor type code must match
            // the getter: 3 for int, 7 for String.
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_streetNumber] = factory.createPrimalMemberMetadata("streetNumber", pom, 1, 1,
                    createPrimalMemberAccessor(ReadOnlyStreet.class, pom, 3, 1, 1, m_streetNumber, -1, TAG_streetNumber), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_streetCode] = factory.createPrimalMemberMetadata("streetCode", pom, 1, 1,
                    createPrimalMemberAccessor(ReadOnlyStreet.class, pom, 3, 1, 1, m_streetCode, -1, TAG_streetCode), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_streetName] = factory.createPrimalMemberMetadata("streetName", pom, 1, 1,
                    createPrimalMemberAccessor(ReadOnlyStreet.class, pom, 7, 1, 1, m_streetName, -1, TAG_streetName), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_zipcode] = factory.createPrimalMemberMetadata("zipcode", pom, 1, 1,
                    createPrimalMemberAccessor(ReadOnlyStreet.class, pom, 7, 1, 1, m_zipcode, -1, TAG_zipcode), null, false, false);

            // The class name must match the qualified name registered in the static block.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.ReadOnlyStreet", "ReadOnlyStreet", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // Registered under its tag, its short name and its qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "ReadOnlyStreet",
            "com.valmeren.test.regression.typesafe.ReadOnlyStreet"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(ReadOnlyStreet.class, classNames, vectors);

        // Initial capacity equals the member count, one entry per tag.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Vector and class index are -1 on every entry because s_vectorCount is 0, and
        // s_classElements is empty for the same reason.
        s_elementsByTagName.put(TAG_streetNumber, new int[]{m_streetNumber, -1, -1});
        s_elementsByTagName.put(TAG_streetCode, new int[]{m_streetCode, -1, -1});
        s_elementsByTagName.put(TAG_streetName, new int[]{m_streetName, -1, -1});
        s_elementsByTagName.put(TAG_zipcode, new int[]{m_zipcode, -1, -1});
        // Leaves the metadata to be built by the first retrieveMetadata call.
        s_metadata = null;
    }
}
