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
 * Holds one int member, sendingarraystruct, at index 0, and has no vectors.
 */
public class sendingarraystructreturn extends BusinessObject {

    static final String _TAG_NAME = "sendingarraystruct";
    private static final String TAG_sendingarraystruct = "sendingarraystruct";
    private static final int m_sendingarraystruct = 0;
    private static final int s_memberCount = 1;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public int getSendingarraystruct() {
        // The 3 is the type code this member also gets in its get and set adapters and its member
        // accessor, so change them together.
        return getMemberElementPrimal(m_sendingarraystruct, 3).getInt();
    }

    public void setSendingarraystruct(int sendingarraystruct) {
        setMemberBusinessElementPrimal(m_sendingarraystruct, PrimalVal.getInstance(sendingarraystruct), TAG_sendingarraystruct);
    }

    public boolean hasSendingarraystruct() {
        // Presence is checked by member index alone, with no type code.
        return hasMethod(m_sendingarraystruct);
    }

    public sendingarraystructreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        // Built on the first call and cached in s_metadata, so later calls return the same object.
        if (s_metadata == null) {
            // Three entries for the single member: get, has and set.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // sendingarraystruct
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "sendingarraystruct", pom, null);
            // Adapter code 18 goes with getters, 19 with has methods and 22 with setters.
            methods[0] = factory.createMethodMetadata("getSendingarraystruct", params, result,
                    createBoMethodAdapter(sendingarraystructreturn.class, 18, new int[]{m_sendingarraystruct, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasSendingarraystruct", pom, null);
            methods[1] = factory.createMethodMetadata("hasSendingarraystruct", params, result,
                    createBoMethodAdapter(sendingarraystructreturn.class, 19, new int[]{m_sendingarraystruct}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "sendingarraystruct", pom, null);
            methods[2] = factory.createMethodMetadata("setSendingarraystruct", params, null,
                    createBoMethodAdapter(sendingarraystructreturn.class, 22, new int[]{m_sendingarraystruct, 3}, new String[]{TAG_sendingarraystruct}, null), null);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // The -1 is in the vector position, matching the -1 for this member in the tag table.
            members[m_sendingarraystruct] = factory.createPrimalMemberMetadata("sendingarraystruct", pom, 1, 1,
                    createPrimalMemberAccessor(sendingarraystructreturn.class, pom, 3, 1, 1, m_sendingarraystruct, -1, TAG_sendingarraystruct), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.sendingarraystructreturn", "sendingarraystructreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The tag name differs from the simple class name, so both are listed along with the fully
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "sendingarraystructreturn",
            "com.valmeren.test.regression.typesafe.sendingarraystructreturn"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(sendingarraystructreturn.class, classNames, vectors);

        // Keys are member tags and values are {member index, vector index, class index}. Here the
        // one primal member gets -1 for both of the last two.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_sendingarraystruct, new int[]{m_sendingarraystruct, -1, -1});
        s_metadata = null;
    }
}
