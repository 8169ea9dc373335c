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
 * Business object with one repeated member, a vector of struct elements stored under the tag
 * "struct". Element access goes through the base class by index, never by field.
 */
public class arr_struct_in extends BusinessObject {

    static final String _TAG_NAME = "arr_struct_in";
    private static final String TAG_struct = "struct";
    /**
     * The member, vector and class indices are all 0 because struct is the only member, the only
     * vector and the only element class. Each must stay below s_memberCount or s_vectorCount,
     * since both sizes are 1.
     */
    private static final int m_struct = 0;
    private static final int v_struct = 0;
    private static final int c_struct = 0;
    private static final int s_memberCount = 1;
    private static final int s_vectorCount = 1;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Size is read by vector index, while the mutators below go through member and class indices.
     * With all three at 0, both routes address the same list.
     */
    public int sizeStruct() {
        return sizeVectorElements(v_struct);
    }

    public void addStruct(struct struct) {
        addMemberBusinessElement(m_struct, struct, c_struct);
    }

    public void insertStructAt(struct struct, int index) throws IndexOutOfBoundsException {
        insertMemberBusinessElementAt(m_struct, struct, c_struct, index);
    }

    /**
     * The cast to struct holds because the static block registers struct as the element class of
     * vector v_struct.
     */
    public struct getStructAt(int index) throws IndexOutOfBoundsException {
        return (struct) vectorElementsAt(v_struct, index);
    }

    public void setStructAt(struct struct, int index) throws IndexOutOfBoundsException {
        setMemberBusinessElementAt(m_struct, struct, c_struct, index);
    }

    public void removeAllStruct() {
        removeAllMemberBusinessElement(m_struct, c_struct);
    }

    /**
     * The literal "v_struct" matches the constant's name and is repeated in the removeStructAt and
     * removeStruct metadata below. Change all of them together.
     */
    public boolean removeStruct(struct struct) throws IndexOutOfBoundsException {
        return removeMemberBusinessElement(m_struct, struct, c_struct, "v_struct");
    }

    public void removeStructAt(int index) throws IndexOutOfBoundsException {
        removeMemberBusinessElementAt(m_struct, c_struct, index, "v_struct");
    }

    /**
     * Uses s_classElements and s_elementsByTagName, which the static block has filled before any
     * constructor can run.
     */
    public arr_struct_in() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Has no body. Calling it from another class still forces this class's static block to run
     * first.
     */
    static void initializeClass() {}

    /**
     * Built on the first call and cached after that. The eight method slots are filled 0 to 7, one
     * per accessor; a slot left out would stay null.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[8];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // struct (vector of struct)
            params = new IParameterMetadata[0];
            // Size and index are described to metadata as ui2, an unsigned two-byte integer,
            // although the Java methods use int.
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "size", pom, null);
            methods[0] = factory.createMethodMetadata("sizeStruct", params, result,
                    createBoMethodAdapter(arr_struct_in.class, 15, new int[]{v_struct}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "struct", "com.valmeren.test.regression.typesafe.struct", null);
            methods[1] = factory.createMethodMetadata("getStructAt", params, result,
                    createBoMethodAdapter(arr_struct_in.class, 0, new int[]{v_struct, c_struct}, null, struct.class), null);

            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "struct", "com.valmeren.test.regression.typesafe.struct", null);
            methods[2] = factory.createMethodMetadata("addStruct", params, null,
                    createBoMethodAdapter(arr_struct_in.class, 3, new int[]{m_struct, v_struct, c_struct}, null, struct.class), null);

            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "struct", "com.valmeren.test.regression.typesafe.struct", null);
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});
            methods[3] = factory.createMethodMetadata("setStructAt", params, null,
                    createBoMethodAdapter(arr_struct_in.class, 6, new int[]{m_struct, v_struct, c_struct}, null, struct.class), null);

            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "struct", "com.valmeren.test.regression.typesafe.struct", null);
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});
            methods[4] = factory.createMethodMetadata("insertStructAt", params, null,
                    createBoMethodAdapter(arr_struct_in.class, 9, new int[]{m_struct, v_struct, c_struct}, null, struct.class), null);

            params = new IParameterMetadata[0];
            methods[5] = factory.createMethodMetadata("removeAllStruct", params, null,
                    createBoMethodAdapter(arr_struct_in.class, 12, new int[]{m_struct, c_struct}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});
            methods[6] = factory.createMethodMetadata("removeStructAt", params, null,
                    createBoMethodAdapter(arr_struct_in.class, 13, new int[]{m_struct, c_struct}, new String[]{"v_struct"}, null), null);

            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "struct", "com.valmeren.test.regression.typesafe.struct", null);
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "removed", pom, null);
            methods[7] = factory.createMethodMetadata("removeStruct", params, result,
                    createBoMethodAdapter(arr_struct_in.class, 14, new int[]{m_struct, c_struct}, new String[]{"v_struct"}, null), null);

            // The member accessor gets the same m_struct and c_struct as the instance methods, so
            // metadata access and direct calls reach the same vector.
            members[m_struct] = factory.createMemberMetadata("struct", "com.valmeren.test.regression.typesafe.struct", 0, -1,
                    createBoMemberAccessor(arr_struct_in.class, "com.valmeren.test.regression.typesafe.struct", 0, -1, m_struct, c_struct, false), null, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.arr_struct_in", "arr_struct_in", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "arr_struct_in",
            "com.valmeren.test.regression.typesafe.arr_struct_in"};

        Class[] vectors = new Class[]{
            struct.class
        };

        // Calling this forces struct's static initializer to run. That way struct is registered
        // before this class lists it as its vector element type.
        struct.initializeClass();

        BusinessObject.putBusinessObjectInfo(arr_struct_in.class, classNames, vectors);

        // Hashtable grows on demand, so s_memberCount is only the starting capacity.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // A lookup of "struct" yields {0, 0, 0}: member, vector and class index, in that order.
        s_elementsByTagName.put(TAG_struct, new int[]{m_struct, v_struct, c_struct});
        s_classElements[v_struct] = vectors[v_struct];
        // Left unbuilt so that retrieveMetadata creates it on first use.
        s_metadata = null;
    }
}
