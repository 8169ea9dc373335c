/*
 * Holds two date-time values as java.util.Date, "_datetime" at member index 0 and
 * "datetimereturninout" at member index 1, each with a get, a set and a has method. The static
 * initializer registers the class under three tag names and fills the tag-to-index table that each
 * constructor passes to BusinessObject. retrieveMetadata builds a description of the six accessors
 * and two members on first use and keeps it in s_metadata. The index and the number 10 used by
 * each accessor are repeated in the table and the metadata and must stay in step with them.
 */
package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

public class datetimereturninoutreturn extends BusinessObject {
    /**
     * Tag name of this object; the constructor passes the same literal rather than this constant.
     */
    static final String _TAG_NAME = "datetimereturninout";

    /**
     * Index of "_datetime"; the accessors, table entry and metadata write it as the literal 0.
     */
    private static final int m__datetime = 0;

    /**
     * Index of "datetimereturninout"; its accessors, table entry and metadata use the literal 1.
     */
    private static final int m_datetimereturninout = 1;

    /**
     * Matches the literal 2 given to the superclass constructor and the two member metadata
     * entries.
     */
    private static final int s_memberCount = 2;

    private static final int s_vectorCount = 0;

    /**
     * Maps each member tag to an int array whose first element is the member index; built once in
     * the static initializer and shared across instances.
     */
    private static final Dictionary s_elementsByTagName;

    /**
     * Left empty and passed to the superclass constructor with the tag table.
     */
    private static final Class s_classElements[];

    /**
     * Null until retrieveMetadata first runs; afterwards the cached result.
     */
    private static IBusinessObjectMetadata s_metadata;

    // Lazily resolved class literal of this class
    private static Class class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn;

    static {
        // The element tag, the simple class name and the fully qualified name, the names the class
        // is registered under.
        String s_tagNames[] = new String[3];
        s_tagNames[0] = "datetimereturninout";
        s_tagNames[1] = "datetimereturninoutreturn";
        s_tagNames[2] = "com.valmeren.test.regression.typesafe.datetimereturninoutreturn";
        Class s_classTypes[] = new Class[0];
        // Resolves this class by name the first time, caches it, then registers it with the tag
        // names and an empty type array.
        putBusinessObjectInfo(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), s_tagNames, s_classTypes);
        // Capacity 2, one slot per member.
        s_elementsByTagName = new Hashtable(2);
        s_classElements = new Class[0];
        // Key "_datetime" maps to member index 0; the two -1 entries repeat for both members.
        s_elementsByTagName.put("_datetime", (new int[] {
            0, -1, 
            -1
        }));
        s_elementsByTagName.put("datetimereturninout", (new int[] {
            1, -1, 
            -1
        }));
        // A null s_metadata makes the first retrieveMetadata call build the metadata.
        s_metadata = null;
    }

    /**
     * Equals the table key and the tag name used by set_datetime.
     */
    private static final String TAG__datetime = "_datetime";

    private static final String TAG_datetimereturninout = "datetimereturninout";

    public datetimereturninoutreturn() {
        // Passes the tag, member count 2, vector count 0, the empty class array and the shared
        // table, sizing each instance for two members.
        super("datetimereturninout", 2, 0, s_classElements, s_elementsByTagName, false);
    }

    public Date get_datetime() {
        // Reads member 0 with the number 10 that its metadata also uses, and returns the value as
        // a Date.
        return getMemberElementPrimal(0, 10).getDate();
    }

    public void set_datetime(Date newData) {
        // Wraps the Date in a PrimalVal and stores it at index 0 under tag "_datetime", matching
        // the table key.
        setMemberBusinessElementPrimal(0, PrimalVal.getInstance(newData), "_datetime");
    }

    /**
     * Builds the metadata only while s_metadata is null. The six method entries run get, has, set
     * for member 0, then for member 1. Each adapter gets this class, the code shared by getters
     * (18), has methods (19) or setters (22), and an int array led by the member index.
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
            // java.util.Date described as "dateTime", used as get_datetime's output parameter.
            _getpomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            IParameterMetadata _getRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_datetime", _getpomd, null);
            prvMethodMetadata = new IMethodMetadata[6];
            // The adapter's {0, 10} matches what get_datetime passes to getMemberElementPrimal.
            prvMethodMetadata[0] = mf.createMethodMetadata("get_datetime", _getprm, _getRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 18, (new int[] {0, 10}), null, null), null);
            IParameterMetadata _hasprm[] = new IParameterMetadata[0];
            _haspomd = mf.createPrimalObjectMetadata("boolean", "boolean", null);
            IParameterMetadata _hasRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_datetime", _haspomd, null);
            // {0} is the index of "_datetime", the same index has_datetime passes to hasMethod.
            prvMethodMetadata[1] = mf.createMethodMetadata("has_datetime", _hasprm, _hasRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 19, new int[] {
                0
            }, null, null), null);
            IParameterMetadata _setprm[] = new IParameterMetadata[1];
            _set2pomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            _setprm[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_datetime", _set2pomd, null);
            // One input parameter and no return value; the string array carries the tag that
            // set_datetime stores under.
            prvMethodMetadata[2] = mf.createMethodMetadata("set_datetime", _setprm, null, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 22, (new int[] {0, 10}), (new String[] {
                "_datetime"
            }), null), null);
            IParameterMetadata _getprm2[] = new IParameterMetadata[0];
            // Reusing these locals does not alter entry 0, since the array already holds the
            // earlier returned objects.
            _getpomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            _getRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datetimereturninout", _getpomd, null);
            prvMethodMetadata[3] = mf.createMethodMetadata("getDatetimereturninout", _getprm2, _getRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 18, (new int[] {1, 10}), null, null), null);
            IParameterMetadata _hasprm2[] = new IParameterMetadata[0];
            _haspomd = mf.createPrimalObjectMetadata("boolean", "boolean", null);
            _hasRMD = mf.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDatetimereturninout", _haspomd, null);
            prvMethodMetadata[4] = mf.createMethodMetadata("hasDatetimereturninout", _hasprm2, _hasRMD, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 19, new int[] {
                1
            }, null, null), null);
            IParameterMetadata _setprm2[] = new IParameterMetadata[1];
            _set2pomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            _setprm2[0] = mf.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datetimereturninout", _set2pomd, null);
            prvMethodMetadata[5] = mf.createMethodMetadata("setDatetimereturninout", _setprm2, null, createBoMethodAdapter(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), 22, (new int[] {1, 10}), (new String[] {
                "datetimereturninout"
            }), null), null);
            // One entry per member, in index order.
            prvMemberMetadata = new IMemberMetadata[2];
            IPrimalObjectMetadata _pomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            // The accessor receives the same number 10 and index 0 as get_datetime, plus the tag
            // name.
            prvMemberMetadata[0] = mf.createPrimalMemberMetadata("_datetime", _pomd, 1, 1, createPrimalMemberAccessor(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), _pomd, 10, 1, 1, 0, -1, "_datetime"), null, false, false);
            _pomd = mf.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            prvMemberMetadata[1] = mf.createPrimalMemberMetadata("datetimereturninout", _pomd, 1, 1, createPrimalMemberAccessor(class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn != null ? class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn : (class$com$valmeren$test$regression$typesafe$datetimereturninoutreturn = class$("com.valmeren.test.regression.typesafe.datetimereturninoutreturn")), _pomd, 10, 1, 1, 1, -1, "datetimereturninout"), null, false, false);
            // Combines both arrays under the qualified and simple class names; caching it means
            // later calls return immediately.
            s_metadata = mf.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.datetimereturninoutreturn", "datetimereturninoutreturn", prvMethodMetadata, prvMemberMetadata, null, false);
        }
        return s_metadata;
    }

    public Date getDatetimereturninout() {
        // Same as get_datetime, but reads member 1.
        return getMemberElementPrimal(1, 10).getDate();
    }

    public boolean hasDatetimereturninout() {
        // Passes member index 1.
        return hasMethod(1);
    }

    public void setDatetimereturninout(Date newData) {
        // Stores at index 1 under tag "datetimereturninout", the key in the table.
        setMemberBusinessElementPrimal(1, PrimalVal.getInstance(newData), "datetimereturninout");
    }

    /**
     * Resolves a class by name for the cached class field; a missing class becomes
     * NoClassDefFoundError, an unchecked Error, so callers need no catch.
     */
    private static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public boolean has_datetime() {
        // Passes member index 0.
        return hasMethod(0);
    }

    /**
     * Empty; a call still forces the static initializer if the class is not yet initialized.
     */
    static void initializeClass() {
    }

}
