package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Its two members are business objects, each in its own vector: objectreturninoutreturn in vector
 * 0 and testobject in vector 1.
 */
public class objectreturninoutreturn extends BusinessObject {

    /**
     * The same string as TAG_objectreturninout, so a member element carries the same name as the
     * enclosing element.
     */
    static final String _TAG_NAME = "ObjectReturnInOut";
    private static final String TAG_objectreturninout = "ObjectReturnInOut";
    private static final int m_objectreturninout = 0;
    private static final int v_objectreturninout = 0;
    private static final int c_objectreturninout = 0;
    private static final String TAG_testobject = "testobject";
    private static final int m_testobject = 1;
    private static final int v_testobject = 1;
    private static final int c_testobject = 1;
    private static final int s_memberCount = 2;
    private static final int s_vectorCount = 2;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    // a single objectreturninoutreturn is kept as a vector of at most one element
    public objectreturninoutreturn getObjectreturninout() {
        // Returns null, not an error, when the vector is empty.
        return sizeVectorElements(v_objectreturninout) == 0 ? null : (objectreturninoutreturn) vectorElementsAt(v_objectreturninout, 0);
    }

    public void setObjectreturninout(objectreturninoutreturn objectreturninoutreturn) {
        // The first set appends and later sets replace element 0, so these setters never grow the
        // vector past one element.
        if (sizeVectorElements(v_objectreturninout) == 0) {
            addMemberBusinessElement(m_objectreturninout, objectreturninoutreturn, c_objectreturninout);
        } else {
            setMemberBusinessElementAt(m_objectreturninout, objectreturninoutreturn, c_objectreturninout, 0);
        }
    }

    public boolean hasObjectreturninout() {
        // Presence is the vector size, not hasMethod as for primal members.
        return sizeVectorElements(v_objectreturninout) != 0;
    }

    // a single testobject is kept as a vector of at most one element
    public testobject getTestobject() {
        return sizeVectorElements(v_testobject) == 0 ? null : (testobject) vectorElementsAt(v_testobject, 0);
    }

    public void setTestobject(testobject testobject) {
        if (sizeVectorElements(v_testobject) == 0) {
            addMemberBusinessElement(m_testobject, testobject, c_testobject);
        } else {
            setMemberBusinessElementAt(m_testobject, testobject, c_testobject, 0);
        }
    }

    public boolean hasTestobject() {
        return sizeVectorElements(v_testobject) != 0;
    }

    public objectreturninoutreturn() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass() {}

    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // No method metadata is declared, and the two members carry the whole description.
            IMethodMetadata[] methods = new IMethodMetadata[0];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            members[m_objectreturninout] = factory.createMemberMetadata("objectreturninout", "com.valmeren.test.regression.typesafe.objectreturninoutreturn", 1, 1,
                    createBoMemberAccessor(objectreturninoutreturn.class, "com.valmeren.test.regression.typesafe.objectreturninoutreturn", 1, 1, m_objectreturninout, c_objectreturninout, false), null, false);

            members[m_testobject] = factory.createMemberMetadata("testobject", "com.valmeren.test.regression.typesafe.testobject", 1, 1,
                    createBoMemberAccessor(objectreturninoutreturn.class, "com.valmeren.test.regression.typesafe.testobject", 1, 1, m_testobject, c_testobject, false), null, false);

            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.objectreturninoutreturn", "objectreturninoutreturn", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        String[] classNames = new String[]{
            _TAG_NAME,
            "objectreturninoutreturn",
            "com.valmeren.test.regression.typesafe.objectreturninoutreturn"};

        Class[] vectors = new Class[]{
            objectreturninoutreturn.class,
            testobject.class
        };

        // Calling a static method of testobject makes the JVM initialize that class now, before
        // this class registers itself and its vectors.
        testobject.initializeClass();

        BusinessObject.putBusinessObjectInfo(objectreturninoutreturn.class, classNames, vectors);

        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        s_elementsByTagName.put(TAG_objectreturninout, new int[]{m_objectreturninout, v_objectreturninout, c_objectreturninout});
        s_elementsByTagName.put(TAG_testobject, new int[]{m_testobject, v_testobject, c_testobject});
        // s_classElements is indexed by the v_ constants, so the vectors array must list its
        // classes in the same order.
        s_classElements[v_objectreturninout] = vectors[v_objectreturninout];
        s_classElements[v_testobject] = vectors[v_testobject];
        s_metadata = null;
    }
}
