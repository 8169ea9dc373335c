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
 * Holds a boolean and an int. The int member's tag equals _TAG_NAME, so "copyboolean" names both
 * the object and that member.
 */
public class copybooleanreturn extends BusinessObject {

    static final String _TAG_NAME = "copyboolean";
    private static final String TAG_boolean2 = "boolean2";
    private static final int m_boolean2 = 0;
    private static final String TAG_copyboolean = "copyboolean";
    private static final int m_copyboolean = 1;
    /**
     * Must equal the count of m_ constants because it sizes the members array and the tag table
     * (indices 0 and 1 give 2).
     */
    private static final int s_memberCount = 2;
    /**
     * No vector members, so s_classElements has length 0.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public boolean getBoolean2() {
        // Type code 0 is repeated in the adapter and the member accessor for boolean2; change them
        // together.
        return getMemberElementPrimal(m_boolean2, 0).getBoolean();
    }

    public void setBoolean2(boolean boolean2) {
        setMemberBusinessElementPrimal(m_boolean2, PrimalVal.getInstance(boolean2), TAG_boolean2);
    }

    public boolean hasBoolean2() {
        // Tells an unset member apart from one set to false, which the getter cannot do.
        return hasMethod(m_boolean2);
    }

    public int getCopyboolean() {
        return getMemberElementPrimal(m_copyboolean, 3).getInt();
    }

    public void setCopyboolean(int copyboolean) {
        setMemberBusinessElementPrimal(m_copyboolean, PrimalVal.getInstance(copyboolean), TAG_copyboolean);
    }

    public boolean hasCopyboolean() {
        return hasMethod(m_copyboolean);
    }

    public copybooleanreturn() {
        // Relies on the static block having filled s_classElements and s_elementsByTagName.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Lazily creates the metadata on the first call and reuses it afterwards.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Slots 0 to 2 are get/has/set for boolean2 and slots 3 to 5 for copyboolean; the
            // count is three per member.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // boolean2
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "boolean2", pom, null);
            methods[0] = factory.createMethodMetadata("getBoolean2", params, result,
                    createBoMethodAdapter(copybooleanreturn.class, 18, new int[]{m_boolean2, 0}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBoolean2", pom, null);
            methods[1] = factory.createMethodMetadata("hasBoolean2", params, result,
                    createBoMethodAdapter(copybooleanreturn.class, 19, new int[]{m_boolean2}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "boolean2", pom, null);
            methods[2] = factory.createMethodMetadata("setBoolean2", params, null,
                    createBoMethodAdapter(copybooleanreturn.class, 22, new int[]{m_boolean2, 0}, new String[]{TAG_boolean2}, null), null);

            // copyboolean
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyboolean", pom, null);
            methods[3] = factory.createMethodMetadata("getCopyboolean", params, result,
                    createBoMethodAdapter(copybooleanreturn.class, 18, new int[]{m_copyboolean, 3}, null, null), null);

            params = new IParameterMetadata[0];
            // The has-accessor always reports a boolean, whatever the member's own type.
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopyboolean", pom, null);
            methods[4] = factory.createMethodMetadata("hasCopyboolean", params, result,
                    createBoMethodAdapter(copybooleanreturn.class, 19, new int[]{m_copyboolean}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copyboolean", pom, null);
            methods[5] = factory.createMethodMetadata("setCopyboolean", params, null,
                    createBoMethodAdapter(copybooleanreturn.class, 22, new int[]{m_copyboolean, 3}, new String[]{TAG_copyboolean}, null), null);

            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            // The slot index m_boolean2 must match the member index stored in the tag table.
            members[m_boolean2] = factory.createPrimalMemberMetadata("boolean2", pom, 1, 1,
                    createPrimalMemberAccessor(copybooleanreturn.class, pom, 0, 1, 1, m_boolean2, -1, TAG_boolean2), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copyboolean] = factory.createPrimalMemberMetadata("copyboolean", pom, 1, 1,
                    createPrimalMemberAccessor(copybooleanreturn.class, pom, 3, 1, 1, m_copyboolean, -1, TAG_copyboolean), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copybooleanreturn", "copybooleanreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copybooleanreturn",
            "com.valmeren.test.regression.typesafe.copybooleanreturn"};
        Class[] vectors = new Class[0];

        // Registers the tag, the simple name and the qualified name for lookup.
        BusinessObject.putBusinessObjectInfo(copybooleanreturn.class, classNames, vectors);

        // A duplicate tag would replace the earlier Hashtable entry and hide that member.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // -1, -1 means no vector or class slot, as for every primal member.
        s_elementsByTagName.put(TAG_boolean2, new int[]{m_boolean2, -1, -1});
        s_elementsByTagName.put(TAG_copyboolean, new int[]{m_copyboolean, -1, -1});
        s_metadata = null;
    }
}
