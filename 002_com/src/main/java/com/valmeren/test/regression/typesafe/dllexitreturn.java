/*
 * A business object with no members: it registers under three tag names, passes zero counts and
 * null tables to the superclass, and its retrieveMetadata builds metadata with empty method and
 * member arrays on first use.
 */
package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;

import java.util.Dictionary;

public class dllexitreturn extends BusinessObject {
    static final String _TAG_NAME = "dllexit";

    private static final int s_memberCount = 0;

    private static final int s_vectorCount = 0;

    private static final Dictionary s_elementsByTagName;

    private static final Class s_classElements[];

    private static IBusinessObjectMetadata s_metadata;

    // Lazily resolved class literal of this class
    private static Class class$com$valmeren$test$regression$typesafe$dllexitreturn;
    static {
        // The element tag, the simple class name and the fully qualified name the class is
        // registered under.
        String s_tagNames[] = new String[3];
        s_tagNames[0] = "dllexit";
        s_tagNames[1] = "dllexitreturn";
        s_tagNames[2] = "com.valmeren.test.regression.typesafe.dllexitreturn";
        Class s_classTypes[] = new Class[0];
        putBusinessObjectInfo(class$com$valmeren$test$regression$typesafe$dllexitreturn != null ? class$com$valmeren$test$regression$typesafe$dllexitreturn : (class$com$valmeren$test$regression$typesafe$dllexitreturn = class$("com.valmeren.test.regression.typesafe.dllexitreturn")), s_tagNames, s_classTypes);
        // With no members, the tag table and class array stay null and reach the superclass
        // constructor as null.
        s_elementsByTagName = null;
        s_classElements = null;
        s_metadata = null;
    }

    public dllexitreturn() {
        // Member count and vector count are both 0.
        super("dllexit", 0, 0, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Builds metadata with zero method and zero member entries on the first call and returns the
     * cached object afterwards.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata prvMethodMetadata[] = (IMethodMetadata[])null;
            IMemberMetadata prvMemberMetadata[] = (IMemberMetadata[])null;
            {
                prvMethodMetadata = new IMethodMetadata[0];
            }
            {
                prvMemberMetadata = new IMemberMetadata[0];
            }
            IMetadataFactory mf = getMetadataFactory();
            s_metadata = mf.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.dllexitreturn", "dllexitreturn", prvMethodMetadata, prvMemberMetadata, null, false);
        }
        return s_metadata;
    }

    /**
     * Only the static initializer calls this here; a missing class surfaces as
     * NoClassDefFoundError.
     */
    private static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Empty; a call only forces class initialization when that has not yet happened.
     */
    static void initializeClass() {
    }

}
