/*
 * Declares a business object with tag "fillTabletmboa100_110" that carries no members, vectors or
 * methods. The static initializer registers the class under three names, and retrieveMetadata
 * builds matching empty metadata once and caches it for later calls.
 */
package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;

import java.util.Dictionary;

public class fillTabletmboa100_110return extends BusinessObject {

    static final String _TAG_NAME = "fillTabletmboa100_110";
    private static final int s_memberCount = 0;
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName = null;
    private static final Class[] s_classElements = null;
    private static IBusinessObjectMetadata s_metadata = null;
    private static Class fillTabletmboa100_110returnClass = null;

    public fillTabletmboa100_110return()
    {
        // Zero counts with null tables give each instance an empty layout in the base class.
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    static void initializeClass()
    {
    }

    public static IBusinessObjectMetadata retrieveMetadata()
    {
        // Only the first call builds the metadata; later calls return the object stored in
        // s_metadata.
        if (s_metadata == null)
        {
            // Empty arrays rather than null, so the description lists zero methods and zero
            // members.
            IMethodMetadata[] methodMetadata = new IMethodMetadata[0];
            IMemberMetadata[] memberMetadata = new IMemberMetadata[0];

            s_metadata = (IBusinessObjectMetadata)getMetadataFactory().createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.fillTabletmboa100_110return", "fillTabletmboa100_110return", methodMetadata, memberMetadata, null, false);
        }

        return s_metadata;
    }

    static {
        // The class field is filled through loadClass on first use; the strings are the tag, the
        // simple class name and the full class name.
        putBusinessObjectInfo((fillTabletmboa100_110returnClass != null ? fillTabletmboa100_110returnClass : (fillTabletmboa100_110returnClass = loadClass("com.valmeren.test.regression.typesafe.fillTabletmboa100_110return"))), new String[] {
            "fillTabletmboa100_110",
            "fillTabletmboa100_110return",
            "com.valmeren.test.regression.typesafe.fillTabletmboa100_110return"
        }, new Class[0]);
    }

    private static Class loadClass(String nm) {
        try {
            return Class.forName(nm);
        } catch(ClassNotFoundException e) {
            // Turns the checked lookup failure into an Error, which a static initializer may throw
            // without declaring it; only the message survives.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
