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
 * Manager for the DataTypes of table tmboa120 (BaanSQL queries and synchronization).
 */
public class DataTypesManager extends BusinessObjectManager {

    private static final Class[] s_businessObjectClasses = new Class[]{
        DataTypes.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * Both bounds of between are included, so list(5, 5) returns only rows with lng1 equal to 5.
     * Rows come back sorted by lng1.
     */
    private static final BaanSqlQuerySpec s_list = new BaanSqlQuerySpec(
            "select tmboa120.* from tmboa120 where tmboa120.lng1 between :from and :to order by tmboa120.lng1",
            "list", new BaanSqlQueryLayoutSpec("tmboa120", false), new BaanSqlQueryReturnTypeSpec(DataTypes.class));

    static {
        // The parameter names must match the :from and :to placeholders, and their order must
        // match the value array built in list(). This block has to stay after the s_list
        // declaration, since static initializers run in textual order.
        s_list.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("from", "i4", "lng1"),
            new BaanSqlQueryParameterSpec("to", "i4", "lng1")
        });
    }

    public DataTypesManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    public Iterator list(int from, int to) throws BoiException {
        // Bounds are sent as decimal strings; list(-5, 10) sends "-5" and "10".
        return baanSqlQueryIterator(s_list, new String[]{String.valueOf(from), String.valueOf(to)});
    }

    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[1];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // list
            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "from",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "to",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "DataTypes",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.DataTypes"}), null);
            methods[0] = factory.createMethodMetadata("list", params, result,
                    createBsqMethodAdapter(BSQ_MNR_ITERATOR, s_list, DataTypesManager.class, params, result, 2), null);

            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.DataTypesManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.DataTypes"
            }, null);
        }
        return s_metadata;
    }

}
