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
 * Two members: the string "name" at index 0 and the int "value" at index 1. Each index is both a
 * slot in the members array and the first entry of its row in s_elementsByTagName, so the indices
 * must be distinct and below s_memberCount.
 */
public class testobject extends BusinessObject {

    static final String _TAG_NAME = "testobject";
    private static final String TAG_name = "name";
    private static final int m_name = 0;
    private static final String TAG_value = "value";
    private static final int m_value = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    public String getName() {
        // The 7 here pairs with getString. The same number is given to the name adapters and
        // accessor, and it must change with them.
        return getMemberElementPrimal(m_name, 7).getString();
    }

    public void setName(String name) {
        setMemberBusinessElementPrimal(m_name, PrimalVal.getInstance(name), TAG_name);
    }

    public boolean hasName() {
        return hasMethod(m_name);
    }

    public int getValue() {
        // Likewise, 3 pairs with getInt and appears in the value adapters and accessor.
        return getMemberElementPrimal(m_value, 3).getInt();
    }

    public void setValue(int value) {
        setMemberBusinessElementPrimal(m_value, PrimalVal.getInstance(value), TAG_value);
    }

    public boolean hasValue() {
        return hasMethod(m_value);
    }

    /**
     * The static tables are handed to the superclass here. The static block fills them when the
     * class is initialised, which is before any instance can exist.
     */
    public testobject() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Six slots, three per member in the order get, has, set. The indices 0 to 5 are set
            // by hand, so a new member must extend both the array size and the numbering.
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // name
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "name", pom, null);
            methods[0] = factory.createMethodMetadata("getName", params, result,
                    createBoMethodAdapter(testobject.class, 18, new int[]{m_name, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasName", pom, null);
            methods[1] = factory.createMethodMetadata("hasName", params, result,
                    createBoMethodAdapter(testobject.class, 19, new int[]{m_name}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "name", pom, null);
            methods[2] = factory.createMethodMetadata("setName", params, null,
                    createBoMethodAdapter(testobject.class, 22, new int[]{m_name, 7}, new String[]{TAG_name}, null), null);

            // value
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "value", pom, null);
            methods[3] = factory.createMethodMetadata("getValue", params, result,
                    createBoMethodAdapter(testobject.class, 18, new int[]{m_value, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasValue", pom, null);
            methods[4] = factory.createMethodMetadata("hasValue", params, result,
                    createBoMethodAdapter(testobject.class, 19, new int[]{m_value}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "value", pom, null);
            methods[5] = factory.createMethodMetadata("setValue", params, null,
                    createBoMethodAdapter(testobject.class, 22, new int[]{m_value, 3}, new String[]{TAG_value}, null), null);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_name] = factory.createPrimalMemberMetadata("name", pom, 1, 1,
                    createPrimalMemberAccessor(testobject.class, pom, 7, 1, 1, m_name, -1, TAG_name), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_value] = factory.createPrimalMemberMetadata("value", pom, 1, 1,
                    createPrimalMemberAccessor(testobject.class, pom, 3, 1, 1, m_value, -1, TAG_value), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.testobject", "testobject", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "testobject",
            "com.valmeren.test.regression.typesafe.testobject"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(testobject.class, classNames, vectors);

        // Sized by s_memberCount, which matches the number of put calls below.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_name, new int[]{m_name, -1, -1});
        s_elementsByTagName.put(TAG_value, new int[]{m_value, -1, -1});
        s_metadata = null;
    }
}
