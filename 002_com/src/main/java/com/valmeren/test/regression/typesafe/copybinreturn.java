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
 * Carries a byte array and an int. The int member's tag equals _TAG_NAME, so "copybin" names both
 * the object and that member.
 */
public class copybinreturn extends BusinessObject {

    static final String _TAG_NAME = "copybin";
    private static final String TAG_binary2 = "binary2";
    private static final int m_binary2 = 0;
    private static final String TAG_copybin = "copybin";
    private static final int m_copybin = 1;
    /**
     * Sizes the members array and the tag Hashtable and must match the m_ constants (0 and 1 give
     * 2).
     */
    private static final int s_memberCount = 2;
    /**
     * With no vector members, s_classElements is a zero-length array, not null.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public byte[] getBinary2() {
        // Type code 11 also appears in the adapter and in the accessor for binary2; they must stay
        // equal.
        return getMemberElementPrimal(m_binary2, 11).getByteArray();
    }

    public void setBinary2(byte[] binary2) {
        setMemberBusinessElementPrimal(m_binary2, PrimalVal.getInstance(binary2), TAG_binary2);
    }

    public boolean hasBinary2() {
        // Presence is tracked by member index, not by a null check on the array.
        return hasMethod(m_binary2);
    }

    public int getCopybin() {
        return getMemberElementPrimal(m_copybin, 3).getInt();
    }

    public void setCopybin(int copybin) {
        setMemberBusinessElementPrimal(m_copybin, PrimalVal.getInstance(copybin), TAG_copybin);
    }

    public boolean hasCopybin() {
        return hasMethod(m_copybin);
    }

    public copybinreturn() {
        // The static initializer has already set these statics by the time any instance is built.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Builds the metadata once and caches it; later calls return the cached instance.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots, three per member in get/has/set order; binary2 fills 0 to 2 and copybin
            // fills 3 to 5.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // binary2
            params = new IParameterMetadata[0];
            // The Java type is byte[], while the schema type "bin.base64" describes its text form.
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binary2", pom, null);
            methods[0] = factory.createMethodMetadata("getBinary2", params, result,
                    createBoMethodAdapter(copybinreturn.class, 18, new int[]{m_binary2, 11}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBinary2", pom, null);
            methods[1] = factory.createMethodMetadata("hasBinary2", params, result,
                    createBoMethodAdapter(copybinreturn.class, 19, new int[]{m_binary2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary2", pom, null);
            methods[2] = factory.createMethodMetadata("setBinary2", params, null,
                    createBoMethodAdapter(copybinreturn.class, 22, new int[]{m_binary2, 11}, new String[]{TAG_binary2}, null), null);

            // copybin
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copybin", pom, null);
            methods[3] = factory.createMethodMetadata("getCopybin", params, result,
                    createBoMethodAdapter(copybinreturn.class, 18, new int[]{m_copybin, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopybin", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopybin", params, result,
                    createBoMethodAdapter(copybinreturn.class, 19, new int[]{m_copybin}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copybin", pom, null);
            methods[5] = factory.createMethodMetadata("setCopybin", params, null,
                    createBoMethodAdapter(copybinreturn.class, 22, new int[]{m_copybin, 3}, new String[]{TAG_copybin}, null), null);

            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            // Stored at m_binary2 so the member array lines up with the index in the tag table.
            members[m_binary2] = factory.createPrimalMemberMetadata("binary2", pom, 1, 1,
                    createPrimalMemberAccessor(copybinreturn.class, pom, 11, 1, 1, m_binary2, -1, TAG_binary2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copybin] = factory.createPrimalMemberMetadata("copybin", pom, 1, 1,
                    createPrimalMemberAccessor(copybinreturn.class, pom, 3, 1, 1, m_copybin, -1, TAG_copybin), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copybinreturn", "copybinreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copybinreturn",
            "com.valmeren.test.regression.typesafe.copybinreturn"};
        Class[] vectors = new Class[0];

        // Registers the three lookup names with an empty vector list.
        BusinessObject.putBusinessObjectInfo(copybinreturn.class, classNames, vectors);

        // Hashtable rejects null keys, and a repeated tag would replace the earlier entry and hide
        // a member.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1 for the vector and class index marks a primal member.
        s_elementsByTagName.put(TAG_binary2, new int[]{m_binary2, -1, -1});
        s_elementsByTagName.put(TAG_copybin, new int[]{m_copybin, -1, -1});
        s_metadata = null;
    }
}
