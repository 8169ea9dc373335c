package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.Iterator;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

/**
 * Manager for the QueryByDLL functions of the test DLL otmboab3server that return DataTypes and
 * Streets with their Residents.
 */
public class QueryByDLLManager extends BusinessObjectManager {

    /**
     * One library name is shared by all four specs.
     */
    private static final String DLL_NAME = "otmboab3server";

    /**
     * Residents is listed next to Streets, which the class comment says come back with their
     * Residents. Keep this list in step with the class names given to createManagerMetadata.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        DataTypes.class,
        Streets.class,
        Residents.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * Each spec names the DLL function (here the same as the spec name), the element tag, the
     * table and the class results are built as. The Show and List specs for one table differ only
     * in the function they call.
     */
    private static final QueryByDllSpec s_QueryByDLLDataTypes_Show = new QueryByDllSpec("QueryByDLLDataTypes_Show", DLL_NAME, "QueryByDLLDataTypes_Show", "elements", "tmboa120", DataTypes.class);
    private static final QueryByDllSpec s_QueryByDLLDataTypes_List = new QueryByDllSpec("QueryByDLLDataTypes_List", DLL_NAME, "QueryByDLLDataTypes_List", "elements", "tmboa120", DataTypes.class);
    private static final QueryByDllSpec s_QueryByDLLStreets_Show = new QueryByDllSpec("QueryByDLLStreets_Show", DLL_NAME, "QueryByDLLStreets_Show", "elements", "tmboa100", Streets.class);
    private static final QueryByDllSpec s_QueryByDLLStreets_List = new QueryByDllSpec("QueryByDLLStreets_List", DLL_NAME, "QueryByDLLStreets_List", "elements", "tmboa100", Streets.class);

    static {
        // Every function takes one i4 input named records, filled from the single string each
        // method below passes. This block must follow the spec declarations, since static
        // initializers run in textual order.
        s_QueryByDLLDataTypes_Show.setParameters(new QueryByDllParameterSpec[]{
            new QueryByDllParameterSpec(false, "in", "records", "i4", null)
        });

        s_QueryByDLLDataTypes_List.setParameters(new QueryByDllParameterSpec[]{
            new QueryByDllParameterSpec(false, "in", "records", "i4", null)
        });

        s_QueryByDLLStreets_Show.setParameters(new QueryByDllParameterSpec[]{
            new QueryByDllParameterSpec(false, "in", "records", "i4", null)
        });

        s_QueryByDLLStreets_List.setParameters(new QueryByDllParameterSpec[]{
            new QueryByDllParameterSpec(false, "in", "records", "i4", null)
        });
    }

    public QueryByDLLManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    public DataTypes QueryByDLLDataTypes_Show(int records) throws BoiException {
        // The cast relies on the spec binding DataTypes.class; a result of another class would
        // throw ClassCastException. No business objects are passed in, hence the empty array.
        return (DataTypes) queryByDllBusinessObject(s_QueryByDLLDataTypes_Show, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    /**
     * Unlike the Show variant, rows come back through an iterator rather than as one object.
     */
    public Iterator QueryByDLLDataTypes_List(int records) throws BoiException {
        return queryByDllIterator(s_QueryByDLLDataTypes_List, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    public Streets QueryByDLLStreets_Show(int records) throws BoiException {
        return (Streets) queryByDllBusinessObject(s_QueryByDLLStreets_Show, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    public Iterator QueryByDLLStreets_List(int records) throws BoiException {
        return queryByDllIterator(s_QueryByDLLStreets_List, new String[]{String.valueOf(records)}, new BusinessObject[]{});
    }

    /**
     * Built on the first call and cached; one entry per public query method, in declaration order.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[4];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // QueryByDLLDataTypes_Show
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            // Show results are declared by class name, while the List results below are declared
            // as iterators over that class.
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "DataTypes", "com.valmeren.test.regression.typesafe.DataTypes", null);
            methods[0] = factory.createMethodMetadata("QueryByDLLDataTypes_Show", params, result,
                    createQbdMethodAdapter(QBD_MNR_BUSINESSOBJECT, s_QueryByDLLDataTypes_Show, QueryByDLLManager.class, params, result, 1, 0), null);

            // QueryByDLLDataTypes_List
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "DataTypes",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.DataTypes"}), null);
            methods[1] = factory.createMethodMetadata("QueryByDLLDataTypes_List", params, result,
                    createQbdMethodAdapter(QBD_MNR_ITERATOR, s_QueryByDLLDataTypes_List, QueryByDLLManager.class, params, result, 1, 0), null);

            // QueryByDLLStreets_Show
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets", "com.valmeren.test.regression.typesafe.Streets", null);
            methods[2] = factory.createMethodMetadata("QueryByDLLStreets_Show", params, result,
                    createQbdMethodAdapter(QBD_MNR_BUSINESSOBJECT, s_QueryByDLLStreets_Show, QueryByDLLManager.class, params, result, 1, 0), null);

            // QueryByDLLStreets_List
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "records",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.Streets"}), null);
            methods[3] = factory.createMethodMetadata("QueryByDLLStreets_List", params, result,
                    createQbdMethodAdapter(QBD_MNR_ITERATOR, s_QueryByDLLStreets_List, QueryByDLLManager.class, params, result, 1, 0), null);

            // Must list the same three classes as s_businessObjectClasses.
            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.QueryByDLLManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.DataTypes",
                "com.valmeren.test.regression.typesafe.Streets",
                "com.valmeren.test.regression.typesafe.Residents"
            }, null);
        }
        return s_metadata;
    }

}
