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
 * Holds one optional arr_struct2 element plus an int member. The int member's tag equals
 * _TAG_NAME, so both the object and that member answer to "CopyArrayStruct".
 */
public class copyarraystructreturn extends BusinessObject {

    static final String _TAG_NAME = "CopyArrayStruct";
    private static final String TAG_arr_struct2 = "arr_struct2";
    /**
     * The member, vector and class indices for arr_struct2 are all 0. The getter reads by vector
     * index and the setter writes by member index, so keep them equal if members are reordered.
     */
    private static final int m_arr_struct2 = 0;
    private static final int v_arr_struct2 = 0;
    private static final int c_arr_struct2 = 0;
    private static final String TAG_copyarraystruct = "CopyArrayStruct";
    private static final int m_copyarraystruct = 1;
    /**
     * Sizes both the members array and the tag Hashtable, so it must equal the number of m_
     * constants (0 and 1 give 2).
     */
    private static final int s_memberCount = 2;
    /**
     * Sizes s_classElements; arr_struct2 is the only vector-backed member.
     */
    private static final int s_vectorCount = 1;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    // a single arr_struct2 is kept as a vector of at most one element
    public arr_struct2 getArr_struct2() {
        // An empty vector yields null instead of an index-0 lookup.
        return sizeVectorElements(v_arr_struct2) == 0 ? null : (arr_struct2) vectorElementsAt(v_arr_struct2, 0);
    }

    public void setArr_struct2(arr_struct2 arr_struct2) {
        // The first set appends and later sets overwrite element 0, so the vector never holds more
        // than one element.
        if (sizeVectorElements(v_arr_struct2) == 0) {
            addMemberBusinessElement(m_arr_struct2, arr_struct2, c_arr_struct2);
        } else {
            setMemberBusinessElementAt(m_arr_struct2, arr_struct2, c_arr_struct2, 0);
        }
    }

    public boolean hasArr_struct2() {
        return sizeVectorElements(v_arr_struct2) != 0;
    }

    public int getCopyarraystruct() {
        // Type code 3 is also passed to the adapter and to the accessor below; change all three
        // together.
        return getMemberElementPrimal(m_copyarraystruct, 3).getInt();
    }

    public void setCopyarraystruct(int copyarraystruct) {
        setMemberBusinessElementPrimal(m_copyarraystruct, PrimalVal.getInstance(copyarraystruct), TAG_copyarraystruct);
    }

    public boolean hasCopyarraystruct() {
        return hasMethod(m_copyarraystruct);
    }

    public copyarraystructreturn() {
        // The static block below fills these statics before any constructor can run.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    /**
     * Built on the first call and cached in s_metadata; later calls return the same object.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Three slots hold the get/has/set entries for copyarraystruct only. arr_struct2
            // appears here only as member metadata.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // copyarraystruct
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyarraystruct", pom, null);
            methods[0] = factory.createMethodMetadata("getCopyarraystruct", params, result,
                    createBoMethodAdapter(copyarraystructreturn.class, 18, new int[]{m_copyarraystruct, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopyarraystruct", pom, null);
            methods[1] = factory.createMethodMetadata("hasCopyarraystruct", params, result,
                    createBoMethodAdapter(copyarraystructreturn.class, 19, new int[]{m_copyarraystruct}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copyarraystruct", pom, null);
            methods[2] = factory.createMethodMetadata("setCopyarraystruct", params, null,
                    createBoMethodAdapter(copyarraystructreturn.class, 22, new int[]{m_copyarraystruct, 3}, new String[]{TAG_copyarraystruct}, null), null);

            // The members array is indexed by the m_ constants, so each entry's slot matches its
            // tag-table entry.
            members[m_arr_struct2] = factory.createMemberMetadata("arr_struct2", "com.valmeren.test.regression.typesafe.arr_struct2", 1, 1,
                    createBoMemberAccessor(copyarraystructreturn.class, "com.valmeren.test.regression.typesafe.arr_struct2", 1, 1, m_arr_struct2, c_arr_struct2, false), null, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copyarraystruct] = factory.createPrimalMemberMetadata("copyarraystruct", pom, 1, 1,
                    createPrimalMemberAccessor(copyarraystructreturn.class, pom, 3, 1, 1, m_copyarraystruct, -1, TAG_copyarraystruct), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copyarraystructreturn", "copyarraystructreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copyarraystructreturn",
            "com.valmeren.test.regression.typesafe.copyarraystructreturn"};

        Class[] vectors = new Class[]{
            arr_struct2.class
        };

        // Calling a static method forces arr_struct2's class initialization, so its registration
        // runs before this class registers it as a vector type.
        arr_struct2.initializeClass();

        // Registers the class under its tag, simple name and qualified name.
        BusinessObject.putBusinessObjectInfo(copyarraystructreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_arr_struct2, new int[]{m_arr_struct2, v_arr_struct2, c_arr_struct2});
        // -1 marks a primal member with no vector or class slot.
        s_elementsByTagName.put(TAG_copyarraystruct, new int[]{m_copyarraystruct, -1, -1});
        // Must run after s_classElements is allocated, which requires s_vectorCount to be at least
        // 1.
        s_classElements[v_arr_struct2] = vectors[v_arr_struct2];
        s_metadata = null;
    }
}
