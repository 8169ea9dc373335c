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
 * Result of copy_xml_bin_bo. It holds the xml_bin_structout out parameter and the i4 return value.
 */
public class copy_xml_bin_boreturn extends BusinessObject {

    static final String _TAG_NAME = "copy_xml_bin_bo";
    private static final String TAG_xml_bin_structout = "xml_bin_structout";
    private static final int m_xml_bin_structout = 0;
    /**
     * The vector index and the class index are both 0, so s_classElements[0] holds the structure's
     * class.
     */
    private static final int v_xml_bin_structout = 0;
    private static final int c_xml_bin_structout = 0;
    private static final String TAG_copy_xml_bin_bo = "copy_xml_bin_bo";
    private static final int m_copy_xml_bin_bo = 1;
    private static final int s_memberCount = 2;
    /**
     * One vector, used only by xml_bin_structout.
     */
    private static final int s_vectorCount = 1;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    // a single xml_bin_structout is kept as a vector of at most one element
    public xml_bin_structout getXml_bin_structout() {
        // Returns null, not an exception, when no structure has been set.
        return sizeVectorElements(v_xml_bin_structout) == 0 ? null : (xml_bin_structout) vectorElementsAt(v_xml_bin_structout, 0);
    }

    public void setXml_bin_structout(xml_bin_structout xml_bin_structout) {
        // Adds on the first set and overwrites slot 0 after that, so the vector never holds more
        // than one element.
        if (sizeVectorElements(v_xml_bin_structout) == 0) {
            addMemberBusinessElement(m_xml_bin_structout, xml_bin_structout, c_xml_bin_structout);
        } else {
            setMemberBusinessElementAt(m_xml_bin_structout, xml_bin_structout, c_xml_bin_structout, 0);
        }
    }

    public boolean hasXml_bin_structout() {
        return sizeVectorElements(v_xml_bin_structout) != 0;
    }

    public int getCopy_xml_bin_bo() {
        // Code 3 belongs to this int member and must match its adapters and accessor.
        return getMemberElementPrimal(m_copy_xml_bin_bo, 3).getInt();
    }

    public void setCopy_xml_bin_bo(int copy_xml_bin_bo) {
        setMemberBusinessElementPrimal(m_copy_xml_bin_bo, PrimalVal.getInstance(copy_xml_bin_bo), TAG_copy_xml_bin_bo);
    }

    public boolean hasCopy_xml_bin_bo() {
        return hasMethod(m_copy_xml_bin_bo);
    }

    public copy_xml_bin_boreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Only the int member gets adapter methods; the structure member is described in
            // members alone.
            IMethodMetadata[] methods = new IMethodMetadata[3];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // copy_xml_bin_bo
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copy_xml_bin_bo", pom, null);
            methods[0] = factory.createMethodMetadata("getCopy_xml_bin_bo", params, result,
                    createBoMethodAdapter(copy_xml_bin_boreturn.class, 18, new int[]{m_copy_xml_bin_bo, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasCopy_xml_bin_bo", pom, null);
            methods[1] = factory.createMethodMetadata("hasCopy_xml_bin_bo", params, result,
                    createBoMethodAdapter(copy_xml_bin_boreturn.class, 19, new int[]{m_copy_xml_bin_bo}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "copy_xml_bin_bo", pom, null);
            methods[2] = factory.createMethodMetadata("setCopy_xml_bin_bo", params, null,
                    createBoMethodAdapter(copy_xml_bin_boreturn.class, 22, new int[]{m_copy_xml_bin_bo, 3}, new String[]{TAG_copy_xml_bin_bo}, null), null);

            // The structure is described by class name rather than by a primal type, using its
            // member and class indices.
            members[m_xml_bin_structout] = factory.createMemberMetadata("xml_bin_structout", "com.valmeren.test.regression.typesafe.xml_bin_structout", 1, 1,
                    createBoMemberAccessor(copy_xml_bin_boreturn.class, "com.valmeren.test.regression.typesafe.xml_bin_structout", 1, 1, m_xml_bin_structout, c_xml_bin_structout, false), null, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_copy_xml_bin_bo] = factory.createPrimalMemberMetadata("copy_xml_bin_bo", pom, 1, 1,
                    createPrimalMemberAccessor(copy_xml_bin_boreturn.class, pom, 3, 1, 1, m_copy_xml_bin_bo, -1, TAG_copy_xml_bin_bo), null, false, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.copy_xml_bin_boreturn", "copy_xml_bin_boreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "copy_xml_bin_boreturn",
            "com.valmeren.test.regression.typesafe.copy_xml_bin_boreturn"};

        // Element classes of the vectors, in vector-index order.
        Class[] vectors = new Class[]{
            xml_bin_structout.class
        };

        // Forces xml_bin_structout's static block to run before this class registers a vector of
        // that type.
        xml_bin_structout.initializeClass();

        BusinessObject.putBusinessObjectInfo(copy_xml_bin_boreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // The structure entry carries real vector and class indices; the int member below uses -1.
        s_elementsByTagName.put(TAG_xml_bin_structout, new int[]{m_xml_bin_structout, v_xml_bin_structout, c_xml_bin_structout});
        s_elementsByTagName.put(TAG_copy_xml_bin_bo, new int[]{m_copy_xml_bin_bo, -1, -1});
        // Fills the class slot from the vectors array. It relies on the class index equalling the
        // vector index here.
        s_classElements[v_xml_bin_structout] = vectors[v_xml_bin_structout];
        s_metadata = null;
    }
}
