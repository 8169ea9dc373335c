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
 * Manager for the read-only view of the Streets of table tmboa100 (BaanSQL queries).
 */
public class ReadOnlyStreetManager extends BusinessObjectManager {

    /**
     * Only ReadOnlyStreet is handed out here, and the manager metadata at the end of
     * retrieveMetadata names that same single class.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        ReadOnlyStreet.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * The query declares no parameters, so listReadOnly passes an empty array. Rows come back
     * ordered by street code.
     */
    private static final BaanSqlQuerySpec s_listReadOnly = new BaanSqlQuerySpec(
            "select tmboa100.* from tmboa100 order by tmboa100.strc",
            "listReadOnly", new BaanSqlQueryLayoutSpec("tmboa100", false), new BaanSqlQueryReturnTypeSpec(ReadOnlyStreet.class));

    static {
    }

    public ReadOnlyStreetManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    public Iterator listReadOnly() throws BoiException {
        return baanSqlQueryIterator(s_listReadOnly, new String[]{});
    }

    /**
     * The metadata is built on the first call and cached in s_metadata. The adapter's final 0
     * matches the empty params array.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[1];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // listReadOnly
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "ReadOnlyStreet",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.ReadOnlyStreet"}), null);
            methods[0] = factory.createMethodMetadata("listReadOnly", params, result,
                    createBsqMethodAdapter(BSQ_MNR_ITERATOR, s_listReadOnly, ReadOnlyStreetManager.class, params, result, 0), null);

            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.ReadOnlyStreetManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.ReadOnlyStreet"
            }, null);
        }
        return s_metadata;
    }

}
