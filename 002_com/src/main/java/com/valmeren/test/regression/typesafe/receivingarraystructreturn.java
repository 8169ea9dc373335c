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
 * Holds a struct member arr_struct_out kept in vector 0 and an int member receivingarraystruct
 * held as a primal value.
 */
public class receivingarraystructreturn extends BusinessObject {

    static final String _TAG_NAME = "receivingarraystruct";
    private static final String TAG_arr_struct_out = "arr_struct_out";
    private static final int m_arr_struct_out = 0;
    private static final int v_arr_struct_out = 0;
    /**
     * The m_, v_ and c_ indices of arr_struct_out are all 0. The primal member has no v_ or c_
     * constant.
     */
    private static final int c_arr_struct_out = 0;
    private static final String TAG_receivingarraystruct = "receivingarraystruct";
    private static final int m_receivingarraystruct = 1;
    private static final int s_memberCount = 2;
    /**
     * Only arr_struct_out lives in a vector, so there is 1 vector for 2 members.
     */
    private static final int s_vectorCount = 1;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    // a single arr_struct_out is kept as a vector of at most one element
    public arr_struct_out getArr_struct_out() {
        // Returns null, not an error, when the vector is empty.
        return sizeVectorElements(v_arr_struct_out) == 0 ? null : (arr_struct_out) vectorElementsAt(v_arr_struct_out, 0);
    }

    public void setArr_struct_out(arr_struct_out arr_struct_out) {
        // The first set appends and later sets replace element 0, so the vector never holds more
        // than one element through this setter.
        if (sizeVectorElements(v_arr_struct_out) == 0) {
            addMemberBusinessElement(m_arr_struct_out, arr_struct_out, c_arr_struct_out);
        } else {
            setMemberBusinessElementAt(m_arr_struct_out, arr_struct_out, c_arr_struct_out, 0);
        }
    }

    public boolean hasArr_struct_out() {
        return sizeVectorElements(v_arr_struct_out) != 0;
    }

    public int getReceivingarraystruct() {
        // The 3 is the type code this member also gets in its get and set adapters and its member
        // accessor.
        return getMemberElementPrimal(m_receivingarraystruct, 3).getInt();
    }

    public void setReceivingarraystruct(int receivingarraystruct) {
        setMemberBusinessElementPrimal(m_receivingarraystruct, PrimalVal.getInstance(receivingarraystruct), TAG_receivingarraystruct);
    }

    public boolean hasReceivingarraystruct() {
        return hasMethod(m_receivingarraystruct);
    }

    public receivingarraystructreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Only the int member gets method metadata, three entries for get, has and set. The
            // struct member appears only as member metadata.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // receivingarraystruct
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "receivingarraystruct", pom, null);
            methods[0] = factory.createMethodMetadata("getReceivingarraystruct", params, result,
                    createBoMethodAdapter(receivingarraystructreturn.class, 18, new int[]{m_receivingarraystruct, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasReceivingarraystruct", pom, null);
            methods[1] = factory.createMethodMetadata("hasReceivingarraystruct", params, result,
                    createBoMethodAdapter(receivingarraystructreturn.class, 19, new int[]{m_receivingarraystruct}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "receivingarraystruct", pom, null);
            methods[2] = factory.createMethodMetadata("setReceivingarraystruct", params, null,
                    createBoMethodAdapter(receivingarraystructreturn.class, 22, new int[]{m_receivingarraystruct, 3}, new String[]{TAG_receivingarraystruct}, null), null);

            // c_arr_struct_out ties this accessor to the slot that the tag table and
            // s_classElements use for the struct.
            members[m_arr_struct_out] = factory.createMemberMetadata("arr_struct_out", "com.valmeren.test.regression.typesafe.arr_struct_out", 1, 1,
                    createBoMemberAccessor(receivingarraystructreturn.class, "com.valmeren.test.regression.typesafe.arr_struct_out", 1, 1, m_arr_struct_out, c_arr_struct_out, false), null, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // The -1 is in the vector position, matching the -1 for this member in the tag table.
            members[m_receivingarraystruct] = factory.createPrimalMemberMetadata("receivingarraystruct", pom, 1, 1,
                    createPrimalMemberAccessor(receivingarraystructreturn.class, pom, 3, 1, 1, m_receivingarraystruct, -1, TAG_receivingarraystruct), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.receivingarraystructreturn", "receivingarraystructreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "receivingarraystructreturn",
            "com.valmeren.test.regression.typesafe.receivingarraystructreturn"};

        Class[] vectors = new Class[]{
            arr_struct_out.class
        };

        // Calling a static method of arr_struct_out makes the JVM initialize that class before
        // this one registers itself.
        arr_struct_out.initializeClass();

        BusinessObject.putBusinessObjectInfo(receivingarraystructreturn.class, classNames, vectors);

        // Keys are member tags and values are {member index, vector index, class index}, with -1
        // for the last two when a member is primal.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_arr_struct_out, new int[]{m_arr_struct_out, v_arr_struct_out, c_arr_struct_out});
        s_elementsByTagName.put(TAG_receivingarraystruct, new int[]{m_receivingarraystruct, -1, -1});
        // s_classElements is indexed by v_ constants, so the vectors array must keep the same
        // order.
        s_classElements[v_arr_struct_out] = vectors[v_arr_struct_out];
        s_metadata = null;
    }
}
