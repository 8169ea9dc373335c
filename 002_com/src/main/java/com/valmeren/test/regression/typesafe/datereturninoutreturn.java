/*
 * Holds two date values as Java strings, "_date" at member index 0 and "datereturninout" at member
 * index 1, each reached through a get, a set and a has method. The static initializer registers
 * the class under three tag names and builds the tag-to-index table that each constructor hands to
 * BusinessObject. retrieveMetadata builds a description of the six accessors and two members on
 * first use and caches it in s_metadata. The member index and the number 7 that each accessor
 * passes reappear in the table and the metadata, so all of them must change together.
 */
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

public class datereturninoutreturn extends BusinessObject {
    /**
     * Tag name of this object; the constructor passes the same literal to the superclass instead
     * of reading this constant.
     */
    static final String _TAG_NAME = "datereturninout";

    /**
     * Index of "_date"; get_date, set_date, has_date, the table entry and the metadata all use the
     * literal 0 for it.
     */
    private static final int m__date = 0;

    /**
     * Index of "datereturninout"; its accessors, table entry and metadata use the literal 1.
     */
    private static final int m_datereturninout = 1;

    /**
     * Matches the literal 2 given to the superclass constructor and the two member metadata
     * entries.
     */
    private static final int s_memberCount = 2;

    private static final int s_vectorCount = 0;

    /**
     * Maps each member tag to an int array whose first element is the member index; filled once in
     * the static initializer and shared by every instance.
     */
    private static final Dictionary s_elementsByTagName;

    /**
     * Left empty and handed to the superclass constructor together with the tag table.
     */
    private static final Class s_classElements[];

    /**
     * Null until the first retrieveMetadata call builds it; later calls return this object.
     */
    private static IBusinessObjectMetadata s_metadata;

    // Lazily resolved class literal of this class
    private static Class class$com$valmeren$test$regression$typesafe$datereturninoutreturn;

    static {
        // The element tag, the simple class name and the fully qualified name, the three names the
        // class is registered under.
        String s_tagNames[] = new String[3];
        s_tagNames[0] = "datereturninout";
        s_tagNames[1] = "datereturninoutreturn";
        s_tagNames[2] = "com.valmeren.test.regression.typesafe.datereturninoutreturn";
        Class s_classTypes[] = new Class[0];
        // Resolves this class by name the first time, stores it in the cached field, then
        // registers it with its tag names and an empty type array.
        putBusinessObjectInfo(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), s_tagNames, s_classTypes);
        // Capacity 2, one slot per member.
        s_elementsByTagName = new Hashtable(2);
        s_classElements = new Class[0];
        // Key "_date" maps to member index 0; the two -1 entries follow the same pattern for both
        // members.
        s_elementsByTagName.put("_date", (new int[] {
            0, -1, 
            -1
        }));
        s_elementsByTagName.put("datereturninout", (new int[] {
            1, -1, 
            -1
        }));
        // Leaving s_metadata null makes the first retrieveMetadata call build the metadata.
        s_metadata = null;
    }

    /**
     * Equals the table key and the tag name that set_date passes.
     */
    private static final String TAG__date = "_date";

    private static final String TAG_datereturninout = "datereturninout";

    public datereturninoutreturn() {
        // Passes the tag, member count 2, vector count 0, the empty class array and the shared tag
        // table, so each instance is laid out for exactly two members.
        super("datereturninout", 2, 0, s_classElements, s_elementsByTagName, false);
    }

    public String get_date() {
        // Reads member 0 with the same number 7 used for it in the metadata and returns its string
        // form.
        return getMemberElementPrimal(0, 7).getString();
    }

    public void set_date(String newData) {
        // Wraps the string in a PrimalVal and stores it at index 0 under tag "_date", the key used
        // in the table.
        setMemberBusinessElementPrimal(0, PrimalVal.getInstance(newData), "_date");
    }

    /**
     * Builds the metadata only while s_metadata is null. Six method entries are filled in the
     * order get, has, set for member 0, then the same for member 1. Each adapter receives this
     * class, a code shared by all getters (18), has methods (19) or setters (22), and an int array
     * that starts with the member index.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata prvMethodMetadata[] = (IMethodMetadata[])null;
            IMemberMetadata prvMemberMetadata[] = (IMemberMetadata[])null;
            IMetadataFactory mf = getMetadataFactory();
            IPrimalObjectMetadata _getpomd = null;
            IPrimalObjectMetadata _setpomd = null;
            IPrimalObjectMetadata _haspomd = null;
            IPrimalObjectMetadata _get2pomd = null;
            IPrimalObjectMetadata _set2pomd = null;
            IPrimalObjectMetadata _has2pomd = null;
            IParameterMetadata[] _getprm = new IParameterMetadata[0];
            // Return type of get_date: java.lang.String described as "date", as an output
            // parameter named after the member.
            _getpomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            IParameterMetadata _getRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_date", _getpomd, null);
            prvMethodMetadata = new IMethodMetadata[6];
            // The adapter's {0, 7} matches the index and number that get_date itself passes.
            prvMethodMetadata[0] = mf.createMethodMetadata("get_date", _getprm, _getRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 18, (new int[] {0, 7}), null, null), null);
            IParameterMetadata _hasprm[] = new IParameterMetadata[0];
            _haspomd = mf.createPrimalObjectMetadata("boolean", "boolean", null);
            IParameterMetadata _hasRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_date", _haspomd, null);
            // new int[1] holds a single 0, the index of "_date", matching hasMethod(0).
            prvMethodMetadata[1] = mf.createMethodMetadata("has_date", _hasprm, _hasRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 19, new int[1], null, null), null);
            IParameterMetadata _setprm[] = new IParameterMetadata[1];
            _set2pomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            _setprm[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_date", _set2pomd, null);
            // One input parameter and no return value; the string array names the tag the value is
            // stored under, as set_date does.
            prvMethodMetadata[2] = mf.createMethodMetadata("set_date", _setprm, null, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 22, (new int[] {0, 7}), (new String[] {
                "_date"
            }), null), null);
            IParameterMetadata _getprm2[] = new IParameterMetadata[0];
            // Reassigning these locals leaves entry 0 unchanged, because the array already holds
            // the objects the earlier calls returned.
            _getpomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            _getRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datereturninout", _getpomd, null);
            prvMethodMetadata[3] = mf.createMethodMetadata("getDatereturninout", _getprm2, _getRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 18, (new int[] {1, 7}), null, null), null);
            IParameterMetadata _hasprm2[] = new IParameterMetadata[0];
            _haspomd = mf.createPrimalObjectMetadata("boolean", "boolean", null);
            _hasRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDatereturninout", _haspomd, null);
            prvMethodMetadata[4] = mf.createMethodMetadata("hasDatereturninout", _hasprm2, _hasRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 19, new int[] {
                1
            }, null, null), null);
            IParameterMetadata _setprm2[] = new IParameterMetadata[1];
            _set2pomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            _setprm2[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datereturninout", _set2pomd, null);
            prvMethodMetadata[5] = mf.createMethodMetadata("setDatereturninout", _setprm2, null, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), 22, (new int[] {1, 7}), (new String[] {
                "datereturninout"
            }), null), null);
            // One entry per member, in index order 0 then 1.
            prvMemberMetadata = new IMemberMetadata[2];
            IPrimalObjectMetadata _pomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            // The accessor gets the same number 7 and member index 0 that get_date uses, plus the
            // tag name.
            prvMemberMetadata[0] = mf.createPrimalMemberMetadata("_date", _pomd, 1, 1, createPrimalMemberAccessor(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), _pomd, 7, 1, 1, 0, -1, "_date"), null, false, false);
            _pomd = mf.createPrimalObjectMetadata("java.lang.String", "date", null);
            prvMemberMetadata[1] = mf.createPrimalMemberMetadata("datereturninout", _pomd, 1, 1, createPrimalMemberAccessor(class$com$valmeren$test$regression$typesafe$datereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datereturninoutreturn")), _pomd, 7, 1, 1, 1, -1, "datereturninout"), null, false, false);
            // Wraps both arrays under the qualified and simple class names and caches the result
            // so later calls skip the build.
            s_metadata = mf.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.datereturninoutreturn", "datereturninoutreturn", prvMethodMetadata, prvMemberMetadata, null, false);
        }
        return s_metadata;
    }

    public boolean has_date() {
        // Passes member index 0, the index of "_date".
        return hasMethod(0);
    }

    /**
     * Empty; a call still triggers the static initializer if the class has not been initialized
     * yet.
     */
    static void initializeClass() {
    }

    public String getDatereturninout() {
        // Same as get_date, but reads member 1.
        return getMemberElementPrimal(1, 7).getString();
    }

    public boolean hasDatereturninout() {
        return hasMethod(1);
    }

    public void setDatereturninout(String newData) {
        // Stores at index 1 under tag "datereturninout", the key in the table.
        setMemberBusinessElementPrimal(1, PrimalVal.getInstance(newData), "datereturninout");
    }

    /**
     * Resolves a class by name for the cached class field; ClassNotFoundException becomes
     * NoClassDefFoundError, an unchecked Error, so the static initializer and retrieveMetadata
     * need no catch.
     */
    private static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
