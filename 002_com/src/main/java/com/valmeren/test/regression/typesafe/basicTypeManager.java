package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

import java.util.Date;

/**
 * Manager for the functions of the test DLL otmboab3server with parameters of the basic types,
 * structures and Business Objects (BaanDLL calls).
 */
public class basicTypeManager extends BusinessObjectManager {

    /**
     * Every spec in this manager calls into this single DLL.
     */
    private static final String DLL_NAME = "otmboab3server";

    /**
     * Holds the return classes plus every business object used as a parameter or nested element:
     * testobject, arr_struct1, arr_struct2, struct, datatypestest, datatypestest2, arr_struct_in
     * and arr_struct_out. The order matches the name list given to createManagerMetadata.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        copybooleanreturn.class,
        copybytereturn.class,
        copyshortreturn.class,
        copyintreturn.class,
        copylongreturn.class,
        copyfloatreturn.class,
        copydoublereturn.class,
        copystringreturn.class,
        copydatereturn.class,
        copydatetimereturn.class,
        booleanreturninoutreturn.class,
        bytereturninoutreturn.class,
        shortreturninoutreturn.class,
        intreturninoutreturn.class,
        longreturninoutreturn.class,
        floatreturninoutreturn.class,
        doublereturninoutreturn.class,
        stringreturninoutreturn.class,
        datereturninoutreturn.class,
        datetimereturninoutreturn.class,
        objectreturninoutreturn.class,
        testobject.class,
        copyarraystructreturn.class,
        arr_struct1.class,
        arr_struct2.class,
        struct.class,
        datatypestestinoutreturn.class,
        datatypestest.class,
        datatypestest2.class,
        sendingarraystructreturn.class,
        arr_struct_in.class,
        receivingarraystructreturn.class,
        arr_struct_out.class,
        nofuncreturn.class,
        dllexitreturn.class,
        noargsreturn.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * The third argument is a type code from the same set the parameters use (i4, boolean, r8,
     * string, date and so on) or null. The fourth argument is set only for ObjectReturnInOut. The
     * last argument is the Java class the call result is cast to.
     */
    private static final BaanDllCallSpec s_copyboolean = new BaanDllCallSpec(DLL_NAME, "copyboolean", "i4", null, copybooleanreturn.class);
    private static final BaanDllCallSpec s_copybyte = new BaanDllCallSpec(DLL_NAME, "copybyte", "i4", null, copybytereturn.class);
    private static final BaanDllCallSpec s_copyshort = new BaanDllCallSpec(DLL_NAME, "copyshort", "i4", null, copyshortreturn.class);
    private static final BaanDllCallSpec s_copyint = new BaanDllCallSpec(DLL_NAME, "copyint", "i4", null, copyintreturn.class);
    private static final BaanDllCallSpec s_copylong = new BaanDllCallSpec(DLL_NAME, "copylong", "i4", null, copylongreturn.class);
    private static final BaanDllCallSpec s_copyfloat = new BaanDllCallSpec(DLL_NAME, "copyfloat", "i4", null, copyfloatreturn.class);
    private static final BaanDllCallSpec s_copydouble = new BaanDllCallSpec(DLL_NAME, "copydouble", "i4", null, copydoublereturn.class);
    private static final BaanDllCallSpec s_copystring = new BaanDllCallSpec(DLL_NAME, "copystring", "i4", null, copystringreturn.class);
    private static final BaanDllCallSpec s_copydate = new BaanDllCallSpec(DLL_NAME, "copydate", "i4", null, copydatereturn.class);
    private static final BaanDllCallSpec s_copydatetime = new BaanDllCallSpec(DLL_NAME, "copydatetime", "i4", null, copydatetimereturn.class);
    /**
     * In the returninout specs the third argument equals the type of the single inout parameter,
     * for example r4 for floatreturninout and dateTime for datetimereturninout.
     */
    private static final BaanDllCallSpec s_booleanreturninout = new BaanDllCallSpec(DLL_NAME, "booleanreturninout", "boolean", null, booleanreturninoutreturn.class);
    private static final BaanDllCallSpec s_bytereturninout = new BaanDllCallSpec(DLL_NAME, "bytereturninout", "i1", null, bytereturninoutreturn.class);
    private static final BaanDllCallSpec s_shortreturninout = new BaanDllCallSpec(DLL_NAME, "shortreturninout", "i2", null, shortreturninoutreturn.class);
    private static final BaanDllCallSpec s_intreturninout = new BaanDllCallSpec(DLL_NAME, "intreturninout", "i4", null, intreturninoutreturn.class);
    private static final BaanDllCallSpec s_longreturninout = new BaanDllCallSpec(DLL_NAME, "longreturninout", "i4", null, longreturninoutreturn.class);
    private static final BaanDllCallSpec s_floatreturninout = new BaanDllCallSpec(DLL_NAME, "floatreturninout", "r4", null, floatreturninoutreturn.class);
    private static final BaanDllCallSpec s_doublereturninout = new BaanDllCallSpec(DLL_NAME, "doublereturninout", "r8", null, doublereturninoutreturn.class);
    private static final BaanDllCallSpec s_stringreturninout = new BaanDllCallSpec(DLL_NAME, "stringreturninout", "string", null, stringreturninoutreturn.class);
    private static final BaanDllCallSpec s_datereturninout = new BaanDllCallSpec(DLL_NAME, "datereturninout", "date", null, datereturninoutreturn.class);
    private static final BaanDllCallSpec s_datetimereturninout = new BaanDllCallSpec(DLL_NAME, "datetimereturninout", "dateTime", null, datetimereturninoutreturn.class);
    /**
     * Function names are sent exactly as written here. ObjectReturnInOut and CopyArrayStruct are
     * mixed case, while their Java methods and metadata entries are lower case.
     */
    private static final BaanDllCallSpec s_objectreturninout = new BaanDllCallSpec(DLL_NAME, "ObjectReturnInOut", "elements", "testobject", objectreturninoutreturn.class);
    private static final BaanDllCallSpec s_copyarraystruct = new BaanDllCallSpec(DLL_NAME, "CopyArrayStruct", "i4", null, copyarraystructreturn.class);
    private static final BaanDllCallSpec s_datatypestestinout = new BaanDllCallSpec(DLL_NAME, "datatypestestinout", "i4", null, datatypestestinoutreturn.class);
    private static final BaanDllCallSpec s_sendingarraystruct = new BaanDllCallSpec(DLL_NAME, "sendingarraystruct", "i4", null, sendingarraystructreturn.class);
    private static final BaanDllCallSpec s_receivingarraystruct = new BaanDllCallSpec(DLL_NAME, "receivingarraystruct", "i4", null, receivingarraystructreturn.class);
    private static final BaanDllCallSpec s_nofunc = new BaanDllCallSpec(DLL_NAME, "nofunc", null, null, nofuncreturn.class);
    private static final BaanDllCallSpec s_dllexit = new BaanDllCallSpec(DLL_NAME, "dllexit", null, null, dllexitreturn.class);
    private static final BaanDllCallSpec s_noargs = new BaanDllCallSpec(DLL_NAME, "noargs", null, null, noargsreturn.class);
    /**
     * This is a second spec for the DLL function copyint, with the same parameters and return
     * class as s_copyint. Only the Java method name and its metadata entry differ.
     */
    private static final BaanDllCallSpec s_copyIntWithoutScope = new BaanDllCallSpec(DLL_NAME, "copyint", "i4", null, copyintreturn.class);

    static {
        // Each copy spec declares an in value and an out value. The Java method supplies only the
        // in value, as the single entry of its String array.
        s_copyboolean.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "boolean1", "boolean", null),
            new BaanDllCallParameterSpec(false, "out", "boolean2", "boolean", null)
        });

        s_copybyte.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "byte1", "i1", null),
            new BaanDllCallParameterSpec(false, "out", "byte2", "i1", null)
        });

        s_copyshort.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "short1", "i2", null),
            new BaanDllCallParameterSpec(false, "out", "short2", "i2", null)
        });

        s_copyint.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "int1", "i4", null),
            new BaanDllCallParameterSpec(false, "out", "int2", "i4", null)
        });

        s_copylong.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "long1", "i4", null),
            new BaanDllCallParameterSpec(false, "out", "long2", "i4", null)
        });

        s_copyfloat.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "float1", "r4", null),
            new BaanDllCallParameterSpec(false, "out", "float2", "r4", null)
        });

        s_copydouble.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "double1", "r8", null),
            new BaanDllCallParameterSpec(false, "out", "double2", "r8", null)
        });

        s_copystring.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "string1", "string", null),
            new BaanDllCallParameterSpec(false, "out", "string2", "string", null)
        });

        s_copydate.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "date1", "date", null),
            new BaanDllCallParameterSpec(false, "out", "date2", "date", null)
        });

        s_copydatetime.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "datetime1", "dateTime", null),
            new BaanDllCallParameterSpec(false, "out", "datetime2", "dateTime", null)
        });

        // An inout parameter is declared once and supplied once in the String array.
        s_booleanreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_boolean", "boolean", null)
        });

        s_bytereturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_byte", "i1", null)
        });

        s_shortreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_short", "i2", null)
        });

        s_intreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_int", "i4", null)
        });

        s_longreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_long", "i4", null)
        });

        s_floatreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_float", "r4", null)
        });

        s_doublereturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_double", "r8", null)
        });

        s_stringreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_string", "string", null)
        });

        s_datereturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_date", "date", null)
        });

        s_datetimereturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_datetime", "dateTime", null)
        });

        // The first flag is true exactly for "elements" parameters. Those are passed in the
        // BusinessObject array instead of the String array.
        s_objectreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(true, "inout", "testobject", "elements", null)
        });

        // Both parameters are flagged as elements, but copyarraystruct supplies only arr_struct1,
        // the in parameter.
        s_copyarraystruct.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(true, "in", "arr_struct1", "elements", null),
            new BaanDllCallParameterSpec(true, "out", "arr_struct2", "elements", null)
        });

        // Despite the function name, this is an in and out pair of two different elements, not a
        // single inout parameter.
        s_datatypestestinout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(true, "in", "datatypestest", "elements", null),
            new BaanDllCallParameterSpec(true, "out", "datatypestest2", "elements", null)
        });

        s_sendingarraystruct.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(true, "in", "arr_struct_in", "elements", null)
        });

        // Mixed list: size is a plain i4 sent as text, and arr_struct_out is an element out
        // parameter. So the call passes one string and no business objects.
        s_receivingarraystruct.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "size", "i4", null),
            new BaanDllCallParameterSpec(true, "out", "arr_struct_out", "elements", null)
        });

        // Same parameter list as s_copyint, so any change to one should be made to the other.
        s_copyIntWithoutScope.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "int1", "i4", null),
            new BaanDllCallParameterSpec(false, "out", "int2", "i4", null)
        });
    }

    public basicTypeManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    /**
     * String.valueOf(boolean) yields "true" or "false".
     */
    public copybooleanreturn copyboolean(boolean boolean1) throws BoiException {
        return (copybooleanreturn) baanDllCallBusinessObject(s_copyboolean, new String[]{String.valueOf(boolean1)}, new BusinessObject[]{});
    }

    /**
     * String.valueOf on a byte gives signed decimal text, for example -5 becomes "-5". The spec
     * types it as i1.
     */
    public copybytereturn copybyte(byte byte1) throws BoiException {
        return (copybytereturn) baanDllCallBusinessObject(s_copybyte, new String[]{String.valueOf(byte1)}, new BusinessObject[]{});
    }

    public copyshortreturn copyshort(short short1) throws BoiException {
        return (copyshortreturn) baanDllCallBusinessObject(s_copyshort, new String[]{String.valueOf(short1)}, new BusinessObject[]{});
    }

    public copyintreturn copyint(int int1) throws BoiException {
        return (copyintreturn) baanDllCallBusinessObject(s_copyint, new String[]{String.valueOf(int1)}, new BusinessObject[]{});
    }

    /**
     * String.valueOf(long) gives decimal text, for example 42L becomes "42". Both the spec and the
     * metadata use the i4 code for this value.
     */
    public copylongreturn copylong(long long1) throws BoiException {
        return (copylongreturn) baanDllCallBusinessObject(s_copylong, new String[]{String.valueOf(long1)}, new BusinessObject[]{});
    }

    /**
     * Float text comes from String.valueOf. For example 1.5f becomes "1.5", and 1.0E10f becomes
     * "1.0E10" in exponent form.
     */
    public copyfloatreturn copyfloat(float float1) throws BoiException {
        return (copyfloatreturn) baanDllCallBusinessObject(s_copyfloat, new String[]{String.valueOf(float1)}, new BusinessObject[]{});
    }

    public copydoublereturn copydouble(double double1) throws BoiException {
        return (copydoublereturn) baanDllCallBusinessObject(s_copydouble, new String[]{String.valueOf(double1)}, new BusinessObject[]{});
    }

    /**
     * The string goes into the array as is; null is passed on unchanged.
     */
    public copystringreturn copystring(String string1) throws BoiException {
        return (copystringreturn) baanDllCallBusinessObject(s_copystring, new String[]{string1}, new BusinessObject[]{});
    }

    /**
     * The date arrives as caller-supplied text and is not converted here. The metadata declares it
     * as java.lang.String with the code date.
     */
    public copydatereturn copydate(String date1) throws BoiException {
        return (copydatereturn) baanDllCallBusinessObject(s_copydate, new String[]{date1}, new BusinessObject[]{});
    }

    /**
     * Unlike copydate, this takes a Date and converts it with date2String before the call.
     */
    public copydatetimereturn copydatetime(Date datetime1) throws BoiException {
        return (copydatetimereturn) baanDllCallBusinessObject(s_copydatetime, new String[]{date2String(datetime1)}, new BusinessObject[]{});
    }

    public booleanreturninoutreturn booleanreturninout(boolean _boolean) throws BoiException {
        return (booleanreturninoutreturn) baanDllCallBusinessObject(s_booleanreturninout, new String[]{String.valueOf(_boolean)}, new BusinessObject[]{});
    }

    public bytereturninoutreturn bytereturninout(byte _byte) throws BoiException {
        return (bytereturninoutreturn) baanDllCallBusinessObject(s_bytereturninout, new String[]{String.valueOf(_byte)}, new BusinessObject[]{});
    }

    public shortreturninoutreturn shortreturninout(short _short) throws BoiException {
        return (shortreturninoutreturn) baanDllCallBusinessObject(s_shortreturninout, new String[]{String.valueOf(_short)}, new BusinessObject[]{});
    }

    public intreturninoutreturn intreturninout(int _int) throws BoiException {
        return (intreturninoutreturn) baanDllCallBusinessObject(s_intreturninout, new String[]{String.valueOf(_int)}, new BusinessObject[]{});
    }

    /**
     * Takes int rather than long, in line with the i4 type in its spec and metadata.
     */
    public longreturninoutreturn longreturninout(int _long) throws BoiException {
        return (longreturninoutreturn) baanDllCallBusinessObject(s_longreturninout, new String[]{String.valueOf(_long)}, new BusinessObject[]{});
    }

    public floatreturninoutreturn floatreturninout(float _float) throws BoiException {
        return (floatreturninoutreturn) baanDllCallBusinessObject(s_floatreturninout, new String[]{String.valueOf(_float)}, new BusinessObject[]{});
    }

    public doublereturninoutreturn doublereturninout(double _double) throws BoiException {
        return (doublereturninoutreturn) baanDllCallBusinessObject(s_doublereturninout, new String[]{String.valueOf(_double)}, new BusinessObject[]{});
    }

    public stringreturninoutreturn stringreturninout(String _string) throws BoiException {
        return (stringreturninoutreturn) baanDllCallBusinessObject(s_stringreturninout, new String[]{_string}, new BusinessObject[]{});
    }

    public datereturninoutreturn datereturninout(String _date) throws BoiException {
        return (datereturninoutreturn) baanDllCallBusinessObject(s_datereturninout, new String[]{_date}, new BusinessObject[]{});
    }

    public datetimereturninoutreturn datetimereturninout(Date _datetime) throws BoiException {
        return (datetimereturninoutreturn) baanDllCallBusinessObject(s_datetimereturninout, new String[]{date2String(_datetime)}, new BusinessObject[]{});
    }

    /**
     * Business object calls pass an empty String array and put the object into the BusinessObject
     * array.
     */
    public objectreturninoutreturn objectreturninout(testobject testobject) throws BoiException {
        return (objectreturninoutreturn) baanDllCallBusinessObject(s_objectreturninout, new String[]{}, new BusinessObject[]{testobject});
    }

    public copyarraystructreturn copyarraystruct(arr_struct1 arr_struct1) throws BoiException {
        return (copyarraystructreturn) baanDllCallBusinessObject(s_copyarraystruct, new String[]{}, new BusinessObject[]{arr_struct1});
    }

    public datatypestestinoutreturn datatypestestinout(datatypestest datatypestest) throws BoiException {
        return (datatypestestinoutreturn) baanDllCallBusinessObject(s_datatypestestinout, new String[]{}, new BusinessObject[]{datatypestest});
    }

    public sendingarraystructreturn sendingarraystruct(arr_struct_in arr_struct_in) throws BoiException {
        return (sendingarraystructreturn) baanDllCallBusinessObject(s_sendingarraystruct, new String[]{}, new BusinessObject[]{arr_struct_in});
    }

    /**
     * size is sent as text, for example 3 becomes "3". No business object is passed, because
     * arr_struct_out is only an out parameter.
     */
    public receivingarraystructreturn receivingarraystruct(int size) throws BoiException {
        return (receivingarraystructreturn) baanDllCallBusinessObject(s_receivingarraystruct, new String[]{String.valueOf(size)}, new BusinessObject[]{});
    }

    public nofuncreturn nofunc() throws BoiException {
        return (nofuncreturn) baanDllCallBusinessObject(s_nofunc, new String[]{}, new BusinessObject[]{});
    }

    public dllexitreturn dllexit() throws BoiException {
        return (dllexitreturn) baanDllCallBusinessObject(s_dllexit, new String[]{}, new BusinessObject[]{});
    }

    public noargsreturn noargs() throws BoiException {
        return (noargsreturn) baanDllCallBusinessObject(s_noargs, new String[]{}, new BusinessObject[]{});
    }

    /**
     * Returns copyintreturn, which is already registered, so this method adds no entry to either
     * class list.
     */
    public copyintreturn copyIntWithoutScope(int int1) throws BoiException {
        return (copyintreturn) baanDllCallBusinessObject(s_copyIntWithoutScope, new String[]{String.valueOf(int1)}, new BusinessObject[]{});
    }

    /**
     * Built on first call and cached. There are 29 slots, filled 0 to 28 in the same order as the
     * public methods; the array length must equal the number of entries.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[29];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // copyboolean
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "boolean1",
                    factory.createPrimalObjectMetadata("boolean", "boolean", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copybooleanreturn", "com.valmeren.test.regression.typesafe.copybooleanreturn", null);
            // The last two adapter numbers match the lengths of the String and BusinessObject
            // arrays the Java method passes. This call passes one string and no objects, so they
            // are 1,0.
            methods[0] = factory.createMethodMetadata("copyboolean", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyboolean, basicTypeManager.class, params, result, 1, 0), null);

            // copybyte
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "byte1",
                    factory.createPrimalObjectMetadata("byte", "i1", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copybytereturn", "com.valmeren.test.regression.typesafe.copybytereturn", null);
            methods[1] = factory.createMethodMetadata("copybyte", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copybyte, basicTypeManager.class, params, result, 1, 0), null);

            // copyshort
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "short1",
                    factory.createPrimalObjectMetadata("short", "i2", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyshortreturn", "com.valmeren.test.regression.typesafe.copyshortreturn", null);
            methods[2] = factory.createMethodMetadata("copyshort", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyshort, basicTypeManager.class, params, result, 1, 0), null);

            // copyint
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "int1",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyintreturn", "com.valmeren.test.regression.typesafe.copyintreturn", null);
            methods[3] = factory.createMethodMetadata("copyint", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyint, basicTypeManager.class, params, result, 1, 0), null);

            // copylong
            params = new IParameterMetadata[1];
            // Java type long is paired with code i4 here, the same code the copylong spec uses.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "long1",
                    factory.createPrimalObjectMetadata("long", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copylongreturn", "com.valmeren.test.regression.typesafe.copylongreturn", null);
            methods[4] = factory.createMethodMetadata("copylong", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copylong, basicTypeManager.class, params, result, 1, 0), null);

            // copyfloat
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "float1",
                    factory.createPrimalObjectMetadata("float", "r4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyfloatreturn", "com.valmeren.test.regression.typesafe.copyfloatreturn", null);
            methods[5] = factory.createMethodMetadata("copyfloat", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyfloat, basicTypeManager.class, params, result, 1, 0), null);

            // copydouble
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "double1",
                    factory.createPrimalObjectMetadata("double", "r8", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydoublereturn", "com.valmeren.test.regression.typesafe.copydoublereturn", null);
            methods[6] = factory.createMethodMetadata("copydouble", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copydouble, basicTypeManager.class, params, result, 1, 0), null);

            // copystring
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "string1",
                    factory.createPrimalObjectMetadata("java.lang.String", "string", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copystringreturn", "com.valmeren.test.regression.typesafe.copystringreturn", null);
            methods[7] = factory.createMethodMetadata("copystring", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copystring, basicTypeManager.class, params, result, 1, 0), null);

            // copydate
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "date1",
                    factory.createPrimalObjectMetadata("java.lang.String", "date", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydatereturn", "com.valmeren.test.regression.typesafe.copydatereturn", null);
            methods[8] = factory.createMethodMetadata("copydate", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copydate, basicTypeManager.class, params, result, 1, 0), null);

            // copydatetime
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datetime1",
                    factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copydatetimereturn", "com.valmeren.test.regression.typesafe.copydatetimereturn", null);
            methods[9] = factory.createMethodMetadata("copydatetime", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copydatetime, basicTypeManager.class, params, result, 1, 0), null);

            // booleanreturninout
            params = new IParameterMetadata[1];
            // From here to datetimereturninout the metadata uses SCOPE_INOUT, matching the "inout"
            // parameter specs above.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_boolean",
                    factory.createPrimalObjectMetadata("boolean", "boolean", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "booleanreturninoutreturn", "com.valmeren.test.regression.typesafe.booleanreturninoutreturn", null);
            methods[10] = factory.createMethodMetadata("booleanreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_booleanreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // bytereturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_byte",
                    factory.createPrimalObjectMetadata("byte", "i1", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "bytereturninoutreturn", "com.valmeren.test.regression.typesafe.bytereturninoutreturn", null);
            methods[11] = factory.createMethodMetadata("bytereturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_bytereturninout, basicTypeManager.class, params, result, 1, 0), null);

            // shortreturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_short",
                    factory.createPrimalObjectMetadata("short", "i2", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "shortreturninoutreturn", "com.valmeren.test.regression.typesafe.shortreturninoutreturn", null);
            methods[12] = factory.createMethodMetadata("shortreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_shortreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // intreturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_int",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "intreturninoutreturn", "com.valmeren.test.regression.typesafe.intreturninoutreturn", null);
            methods[13] = factory.createMethodMetadata("intreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_intreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // longreturninout
            params = new IParameterMetadata[1];
            // Java type int and code i4 match the int parameter of longreturninout.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_long",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "longreturninoutreturn", "com.valmeren.test.regression.typesafe.longreturninoutreturn", null);
            methods[14] = factory.createMethodMetadata("longreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_longreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // floatreturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_float",
                    factory.createPrimalObjectMetadata("float", "r4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "floatreturninoutreturn", "com.valmeren.test.regression.typesafe.floatreturninoutreturn", null);
            methods[15] = factory.createMethodMetadata("floatreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_floatreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // doublereturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_double",
                    factory.createPrimalObjectMetadata("double", "r8", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "doublereturninoutreturn", "com.valmeren.test.regression.typesafe.doublereturninoutreturn", null);
            methods[16] = factory.createMethodMetadata("doublereturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_doublereturninout, basicTypeManager.class, params, result, 1, 0), null);

            // stringreturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_string",
                    factory.createPrimalObjectMetadata("java.lang.String", "string", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "stringreturninoutreturn", "com.valmeren.test.regression.typesafe.stringreturninoutreturn", null);
            methods[17] = factory.createMethodMetadata("stringreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_stringreturninout, basicTypeManager.class, params, result, 1, 0), null);

            // datereturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_date",
                    factory.createPrimalObjectMetadata("java.lang.String", "date", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datereturninoutreturn", "com.valmeren.test.regression.typesafe.datereturninoutreturn", null);
            methods[18] = factory.createMethodMetadata("datereturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_datereturninout, basicTypeManager.class, params, result, 1, 0), null);

            // datetimereturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_datetime",
                    factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datetimereturninoutreturn", "com.valmeren.test.regression.typesafe.datetimereturninoutreturn", null);
            methods[19] = factory.createMethodMetadata("datetimereturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_datetimereturninout, basicTypeManager.class, params, result, 1, 0), null);

            // objectreturninout
            params = new IParameterMetadata[1];
            // Business object parameters are described by class name instead of primal-object
            // metadata.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "testobject", "com.valmeren.test.regression.typesafe.testobject", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "objectreturninoutreturn", "com.valmeren.test.regression.typesafe.objectreturninoutreturn", null);
            // The pair is 0,1 because the call passes no strings and one business object.
            methods[20] = factory.createMethodMetadata("objectreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_objectreturninout, basicTypeManager.class, params, result, 0, 1), null);

            // copyarraystruct
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "arr_struct1", "com.valmeren.test.regression.typesafe.arr_struct1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyarraystructreturn", "com.valmeren.test.regression.typesafe.copyarraystructreturn", null);
            methods[21] = factory.createMethodMetadata("copyarraystruct", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyarraystruct, basicTypeManager.class, params, result, 0, 1), null);

            // datatypestestinout
            params = new IParameterMetadata[1];
            // Declared SCOPE_IN, matching the "in" scope of datatypestest in its spec.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "datatypestest", "com.valmeren.test.regression.typesafe.datatypestest", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "datatypestestinoutreturn", "com.valmeren.test.regression.typesafe.datatypestestinoutreturn", null);
            methods[22] = factory.createMethodMetadata("datatypestestinout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_datatypestestinout, basicTypeManager.class, params, result, 0, 1), null);

            // sendingarraystruct
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "arr_struct_in", "com.valmeren.test.regression.typesafe.arr_struct_in", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "sendingarraystructreturn", "com.valmeren.test.regression.typesafe.sendingarraystructreturn", null);
            methods[23] = factory.createMethodMetadata("sendingarraystruct", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_sendingarraystruct, basicTypeManager.class, params, result, 0, 1), null);

            // receivingarraystruct
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "size",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "receivingarraystructreturn", "com.valmeren.test.regression.typesafe.receivingarraystructreturn", null);
            // The pair is 1,0 even though arr_struct_out is an element, because only size is
            // supplied by the caller.
            methods[24] = factory.createMethodMetadata("receivingarraystruct", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_receivingarraystruct, basicTypeManager.class, params, result, 1, 0), null);

            // nofunc
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "nofuncreturn", "com.valmeren.test.regression.typesafe.nofuncreturn", null);
            // The pair is 0,0 because the call takes no arguments of either kind.
            methods[25] = factory.createMethodMetadata("nofunc", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_nofunc, basicTypeManager.class, params, result, 0, 0), null);

            // dllexit
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dllexitreturn", "com.valmeren.test.regression.typesafe.dllexitreturn", null);
            methods[26] = factory.createMethodMetadata("dllexit", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_dllexit, basicTypeManager.class, params, result, 0, 0), null);

            // noargs
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "noargsreturn", "com.valmeren.test.regression.typesafe.noargsreturn", null);
            methods[27] = factory.createMethodMetadata("noargs", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_noargs, basicTypeManager.class, params, result, 0, 0), null);

            // copyIntWithoutScope
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "int1",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copyintreturn", "com.valmeren.test.regression.typesafe.copyintreturn", null);
            // Registered under its own method name but bound to s_copyIntWithoutScope, so it calls
            // the DLL function copyint.
            methods[28] = factory.createMethodMetadata("copyIntWithoutScope", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copyIntWithoutScope, basicTypeManager.class, params, result, 1, 0), null);

            // The names follow the order of s_businessObjectClasses. copyintreturn appears once
            // even though two methods return it.
            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.basicTypeManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.copybooleanreturn",
                "com.valmeren.test.regression.typesafe.copybytereturn",
                "com.valmeren.test.regression.typesafe.copyshortreturn",
                "com.valmeren.test.regression.typesafe.copyintreturn",
                "com.valmeren.test.regression.typesafe.copylongreturn",
                "com.valmeren.test.regression.typesafe.copyfloatreturn",
                "com.valmeren.test.regression.typesafe.copydoublereturn",
                "com.valmeren.test.regression.typesafe.copystringreturn",
                "com.valmeren.test.regression.typesafe.copydatereturn",
                "com.valmeren.test.regression.typesafe.copydatetimereturn",
                "com.valmeren.test.regression.typesafe.booleanreturninoutreturn",
                "com.valmeren.test.regression.typesafe.bytereturninoutreturn",
                "com.valmeren.test.regression.typesafe.shortreturninoutreturn",
                "com.valmeren.test.regression.typesafe.intreturninoutreturn",
                "com.valmeren.test.regression.typesafe.longreturninoutreturn",
                "com.valmeren.test.regression.typesafe.floatreturninoutreturn",
                "com.valmeren.test.regression.typesafe.doublereturninoutreturn",
                "com.valmeren.test.regression.typesafe.stringreturninoutreturn",
                "com.valmeren.test.regression.typesafe.datereturninoutreturn",
                "com.valmeren.test.regression.typesafe.datetimereturninoutreturn",
                "com.valmeren.test.regression.typesafe.objectreturninoutreturn",
                "com.valmeren.test.regression.typesafe.testobject",
                "com.valmeren.test.regression.typesafe.copyarraystructreturn",
                "com.valmeren.test.regression.typesafe.arr_struct1",
                "com.valmeren.test.regression.typesafe.arr_struct2",
                "com.valmeren.test.regression.typesafe.struct",
                "com.valmeren.test.regression.typesafe.datatypestestinoutreturn",
                "com.valmeren.test.regression.typesafe.datatypestest",
                "com.valmeren.test.regression.typesafe.datatypestest2",
                "com.valmeren.test.regression.typesafe.sendingarraystructreturn",
                "com.valmeren.test.regression.typesafe.arr_struct_in",
                "com.valmeren.test.regression.typesafe.receivingarraystructreturn",
                "com.valmeren.test.regression.typesafe.arr_struct_out",
                "com.valmeren.test.regression.typesafe.nofuncreturn",
                "com.valmeren.test.regression.typesafe.dllexitreturn",
                "com.valmeren.test.regression.typesafe.noargsreturn"
            }, null);
        }
        return s_metadata;
    }

}
