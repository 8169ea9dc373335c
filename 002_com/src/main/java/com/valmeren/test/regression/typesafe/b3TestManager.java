package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

/**
 * Manager for the table functions of the test DLL otmboab3server: clearing, counting and filling
 * the test tables ttmboa100, ttmboa110 and ttmboa120 (BaanDLL calls).
 */
public class b3TestManager extends BusinessObjectManager {

    /**
     * All six specs below target this one DLL name.
     */
    private static final String DLL_NAME = "otmboab3server";

    /**
     * These are the return classes of this manager's calls, handed out by
     * getBusinessObjectClasses. Keep them in the same order as the class-name list at the end of
     * retrieveMetadata.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        initializetestreturn.class,
        tablesize.class,
        tableclearreturn.class,
        fillTabletmboa120return.class,
        fillTabletmboa100_110return.class,
        dllupdatereturn.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * Only initializetest and tablesize give "i4" as the third argument; the other four specs pass
     * null there.
     */
    private static final BaanDllCallSpec s_initializetest = new BaanDllCallSpec(DLL_NAME, "initializetest", "i4", null, initializetestreturn.class);
    private static final BaanDllCallSpec s_tablesize = new BaanDllCallSpec(DLL_NAME, "tablesize", "i4", null, tablesize.class);
    private static final BaanDllCallSpec s_tableclear = new BaanDllCallSpec(DLL_NAME, "tableclear", null, null, tableclearreturn.class);
    private static final BaanDllCallSpec s_fillTabletmboa120 = new BaanDllCallSpec(DLL_NAME, "fillTabletmboa120", null, null, fillTabletmboa120return.class);
    private static final BaanDllCallSpec s_fillTabletmboa100_110 = new BaanDllCallSpec(DLL_NAME, "fillTabletmboa100_110", null, null, fillTabletmboa100_110return.class);
    private static final BaanDllCallSpec s_dllupdate = new BaanDllCallSpec(DLL_NAME, "dllupdate", null, null, dllupdatereturn.class);

    static {
        // initializetest and dllupdate get no setParameters call. This matches the empty argument
        // arrays their Java methods pass.
        s_tablesize.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "table", "string", null)
        });

        s_tableclear.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "table", "string", null)
        });

        s_fillTabletmboa120.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "records", "i4", null)
        });

        s_fillTabletmboa100_110.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "records", "i4", null)
        });
    }

    public b3TestManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    /**
     * Takes no arguments, so both the String array and the BusinessObject array are empty.
     */
    public initializetestreturn initializetest() throws BoiException {
        return (initializetestreturn) baanDllCallBusinessObject(s_initializetest, new String[]{}, new BusinessObject[]{});
    }

    /**
     * The table name is put into the array as is; a null table name is passed on unchanged.
     */
    public tablesize tablesize(String table) throws BoiException {
        return (tablesize) baanDllCallBusinessObject(s_tablesize, new String[]{table}, new BusinessObject[]{});
    }

    public tableclearreturn tableclear(String table) throws BoiException {
        return (tableclearreturn) baanDllCallBusinessObject(s_tableclear, new String[]{table}, new BusinessObject[]{});
    }

    /**
     * records is sent as decimal text, for example 250 becomes "250". The spec types it as i4.
     */
    public fillTabletmboa120return fillTabletmboa120(int records) throws BoiException {
        return (fillTabletmboa120return) baanDllCallBusinessObject(s_fillTabletmboa120, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    public fillTabletmboa100_110return fillTabletmboa100_110(int records) throws BoiException {
        return (fillTabletmboa100_110return) baanDllCallBusinessObject(s_fillTabletmboa100_110, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    public dllupdatereturn dllupdate() throws BoiException {
        return (dllupdatereturn) baanDllCallBusinessObject(s_dllupdate, new String[]{}, new BusinessObject[]{});
    }

    /**
     * Built on first call and cached. The six slots are filled 0 to 5 in the same order as the
     * public methods above.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[6];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // initializetest
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "initializetestreturn", "com.valmeren.test.regression.typesafe.initializetestreturn", null);
            // The last two adapter numbers match the lengths of the String and BusinessObject
            // arrays the Java method passes. They are 0,0 here and 1,0 for the one-argument calls
            // below.
            methods[0] = factory.createMethodMetadata("initializetest", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_initializetest, b3TestManager.class, params, result, 0, 0), null);

            // tablesize
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "table",
                    factory.createPrimalObjectMetadata("java.lang.String", "string", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "tablesize", "com.valmeren.test.regression.typesafe.tablesize", null);
            methods[1] = factory.createMethodMetadata("tablesize", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_tablesize, b3TestManager.class, params, result, 1, 0), null);

            // tableclear
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "table",
                    factory.createPrimalObjectMetadata("java.lang.String", "string", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "tableclearreturn", "com.valmeren.test.regression.typesafe.tableclearreturn", null);
            methods[2] = factory.createMethodMetadata("tableclear", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_tableclear, b3TestManager.class, params, result, 1, 0), null);

            // fillTabletmboa120
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "fillTabletmboa120return", "com.valmeren.test.regression.typesafe.fillTabletmboa120return", null);
            methods[3] = factory.createMethodMetadata("fillTabletmboa120", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_fillTabletmboa120, b3TestManager.class, params, result, 1, 0), null);

            // fillTabletmboa100_110
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "fillTabletmboa100_110return", "com.valmeren.test.regression.typesafe.fillTabletmboa100_110return", null);
            methods[4] = factory.createMethodMetadata("fillTabletmboa100_110", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_fillTabletmboa100_110, b3TestManager.class, params, result, 1, 0), null);

            // dllupdate
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "dllupdatereturn", "com.valmeren.test.regression.typesafe.dllupdatereturn", null);
            methods[5] = factory.createMethodMetadata("dllupdate", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_dllupdate, b3TestManager.class, params, result, 0, 0), null);

            // This list mirrors s_businessObjectClasses entry for entry.
            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.b3TestManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.initializetestreturn",
                "com.valmeren.test.regression.typesafe.tablesize",
                "com.valmeren.test.regression.typesafe.tableclearreturn",
                "com.valmeren.test.regression.typesafe.fillTabletmboa120return",
                "com.valmeren.test.regression.typesafe.fillTabletmboa100_110return",
                "com.valmeren.test.regression.typesafe.dllupdatereturn"
            }, null);
        }
        return s_metadata;
    }

}
