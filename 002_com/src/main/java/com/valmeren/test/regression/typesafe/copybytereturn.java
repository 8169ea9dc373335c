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
 * Holds a byte and an int. The int member's tag equals _TAG_NAME, so "copybyte" names both the
 * object and that member.
 */
public class copybytereturn extends BusinessObject {

    static final String _TAG_NAME = "copybyte";
    private static final String TAG_byte2 = "byte2";
    private static final int m_byte2 = 0;
    private static final String TAG_copybyte = "copybyte";
    private static final int m_copybyte = 1;
    /**
     * Sizes the members array and the tag table and must count every m_ constant (0 and 1 give 2).
     */
    private static final int s_memberCount = 2;
    /**
     * Zero vectors, so s_classElements is an empty array.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public byte getByte2() {
        // Type code 1 must agree with the code passed to this member's adapter and accessor.
        return getMemberElementPrimal(m_byte2, 1).getByte();
    }

    public void setByte2(byte byte2) {
        // The value passes as a byte, so it stays in -128..127 with no widening here.
        setMemberBusinessElementPrimal(m_byte2, PrimalVal.getInstance(byte2), TAG_byte2);
    }

    public boolean hasByte2() {
        // Reports whether byte2 was set, which a 0 from the getter cannot show.
        return hasMethod(m_byte2);
    }

    public int getCopybyte() {
        return getMemberElementPrimal(m_copybyte, 3).getInt();
    }

    public void setCopybyte(int copybyte) {
        setMemberBusinessElementPrimal(m_copybyte, PrimalVal.getInstance(copybyte), TAG_copybyte);
    }

    public boolean hasCopybyte() {
        return hasMethod(m_copybyte);
    }

    public copybytereturn() {
        // The statics passed here come from the static initializer, which runs first.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * The metadata is created once and cached in s_metadata.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Three entries per member (get, has, set), so two members need six slots in that
            // order.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // byte2
            params = new IParameterMetadata[0];
            // The byte Java type pairs with schema type "i1"; the int members use "i4".
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "byte2", pom, null);
            methods[0] = factory.createMethodMetadata("getByte2", params, result,
                    createBoMethodAdapter(copybytereturn.class, 18, new int[]{m_byte2, 1}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasByte2", pom, null);
            methods[1] = factory.createMethodMetadata("hasByte2", params, result,
                    createBoMethodAdapter(copybytereturn.class, 19, new int[]{m_byte2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "byte2", pom, null);
            methods[2] = factory.createMethodMetadata("setByte2", params, null,
                    createBoMethodAdapter(copybytereturn.class, 22, new int[]{m_byte2, 1}, new String[]{TAG_byte2}, null), null);

            // copybyte
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copybyte", pom, null);
            methods[3] = factory.createMethodMetadata("getCopybyte", params, result,
                    createBoMethodAdapter(copybytereturn.class, 18, new int[]{m_copybyte, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopybyte", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopybyte", params, result,
                    createBoMethodAdapter(copybytereturn.class, 19, new int[]{m_copybyte}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copybyte", pom, null);
            methods[5] = factory.createMethodMetadata("setCopybyte", params, null,
                    createBoMethodAdapter(copybytereturn.class, 22, new int[]{m_copybyte, 3}, new String[]{TAG_copybyte}, null), null);

            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            // Indexed by m_byte2 so the position agrees with the tag table.
            members[m_byte2] = factory.createPrimalMemberMetadata("byte2", pom, 1, 1,
                    createPrimalMemberAccessor(copybytereturn.class, pom, 1, 1, 1, m_byte2, -1, TAG_byte2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copybyte] = factory.createPrimalMemberMetadata("copybyte", pom, 1, 1,
                    createPrimalMemberAccessor(copybytereturn.class, pom, 3, 1, 1, m_copybyte, -1, TAG_copybyte), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copybytereturn", "copybytereturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copybytereturn",
            "com.valmeren.test.regression.typesafe.copybytereturn"};
        Class[] vectors = new Class[0];

        // Registers the three names this class can be found by.
        BusinessObject.putBusinessObjectInfo(copybytereturn.class, classNames, vectors);

        // A repeated tag would replace the earlier Hashtable entry and drop a member.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 entries mark byte2 as primal, with no vector or class index.
        s_elementsByTagName.put(TAG_byte2, new int[]{m_byte2, -1, -1});
        s_elementsByTagName.put(TAG_copybyte, new int[]{m_copybyte, -1, -1});
        s_metadata = null;
    }
}
