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
 * Manager for the Streets of table tmboa100 and their Residents of table tmboa110 (BaanSQL
 * queries and synchronization).
 */
public class StreetsManager extends BusinessObjectManager {

    /**
     * list and list_aggregated return Streets rows with nested Residents from tmboa110. For that
     * reason both classes are listed here and in the manager metadata.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        Streets.class,
        Residents.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * The single :strc placeholder is bound from the one parameter spec set in the static block,
     * and show passes exactly one value.
     */
    private static final BaanSqlQuerySpec s_show = new BaanSqlQuerySpec(
            "select tmboa100.* from tmboa100 where tmboa100.strc = :strc",
            "show", new BaanSqlQueryLayoutSpec("tmboa100", false), new BaanSqlQueryReturnTypeSpec(Streets.class));
    /**
     * This sub-query is run for the residents of a street and is attached to s_list's sub-layout.
     * Its :strc parameter is declared in the static block.
     */
    private static final BaanSqlQuerySpec s_list_residents = new BaanSqlQuerySpec(
            "select tmboa110.* from tmboa110 where tmboa110.strc = :strc order by tmboa110.strc",
            "residents", null, new BaanSqlQueryReturnTypeSpec(Residents.class));
    /**
     * BETWEEN includes both ends. For example, from=10 and to=20 returns codes 10 through 20, and
     * from greater than to returns no rows.
     */
    private static final BaanSqlQuerySpec s_list = new BaanSqlQuerySpec(
            "select tmboa100.* from tmboa100 where tmboa100.strc between :from and :to order by tmboa100.strc",
            "list", new BaanSqlQueryLayoutSpec("tmboa100", false), new BaanSqlQueryReturnTypeSpec(Streets.class));
    private static final BaanSqlQuerySpec s_listAll = new BaanSqlQuerySpec(
            "select tmboa100.* from tmboa100 order by tmboa100.strc",
            "listAll", new BaanSqlQueryLayoutSpec("tmboa100", false), new BaanSqlQueryReturnTypeSpec(Streets.class));
    /**
     * It has the same SQL and name as s_list_residents but is a separate spec, attached only to
     * s_list_aggregated's sub-layout.
     */
    private static final BaanSqlQuerySpec s_list_aggregated_residents = new BaanSqlQuerySpec(
            "select tmboa110.* from tmboa110 where tmboa110.strc = :strc order by tmboa110.strc",
            "residents", null, new BaanSqlQueryReturnTypeSpec(Residents.class));
    private static final BaanSqlQuerySpec s_list_aggregated = new BaanSqlQuerySpec(
            "select tmboa100.* from tmboa100 where tmboa100.strc between :from and :to order by tmboa100.strc",
            "list_aggregated", new BaanSqlQueryLayoutSpec("tmboa100", false), new BaanSqlQueryReturnTypeSpec(Streets.class));

    static {
        // This block runs after the field initializers above in textual order, so every spec and
        // its layoutDef already exist. Parameter specs must be listed in the order in which
        // callers pass their values.
        s_show.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("strc", "i4", "strc")
        });

        s_list_residents.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("strc", "i4", "strc")
        });
        // Residents are attached as a sub-layout of the tmboa100 rows. The second argument is true
        // here and false for list_aggregated, which is the only difference between the two
        // sub-layouts.
        s_list.layoutDef.setSubLayouts(new BaanSqlQuerySubLayoutSpec[]{
            new BaanSqlQuerySubLayoutSpec(new BaanSqlQueryLayoutSpec("tmboa110", false), true, s_list_residents, true, false)
        });

        s_list.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("from", "i4", "strc"),
            new BaanSqlQueryParameterSpec("to", "i4", "strc")
        });

        s_list_aggregated_residents.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("strc", "i4", "strc")
        });
        s_list_aggregated.layoutDef.setSubLayouts(new BaanSqlQuerySubLayoutSpec[]{
            new BaanSqlQuerySubLayoutSpec(new BaanSqlQueryLayoutSpec("tmboa110", false), false, s_list_aggregated_residents, true, false)
        });

        s_list_aggregated.setParameters(new BaanSqlQueryParameterSpec[]{
            new BaanSqlQueryParameterSpec("from", "i4", "strc"),
            new BaanSqlQueryParameterSpec("to", "i4", "strc")
        });
    }

    public StreetsManager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    /**
     * Values are passed as strings in the order of the parameter specs, and the int is formatted
     * with String.valueOf.
     */
    public Streets show(int strc) throws BoiException {
        return (Streets) baanSqlQueryBusinessObject(s_show, new String[]{String.valueOf(strc)});
    }

    /**
     * from comes first and to second, matching the from/to order declared for s_list.
     */
    public Iterator list(int from, int to) throws BoiException {
        return baanSqlQueryIterator(s_list, new String[]{String.valueOf(from), String.valueOf(to)});
    }

    public Iterator listAll() throws BoiException {
        return baanSqlQueryIterator(s_listAll, new String[]{});
    }

    public Iterator list_aggregated(int from, int to) throws BoiException {
        return baanSqlQueryIterator(s_list_aggregated, new String[]{String.valueOf(from), String.valueOf(to)});
    }

    /**
     * Metadata is built on the first call and then cached. The last argument of each adapter
     * equals that method's parameter count: 1 for show, 2 for list and list_aggregated, and 0 for
     * listAll.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[4];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // show
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "strc",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            // show returns a single Streets object, so its result is typed by class name rather
            // than by iterator metadata.
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets", "com.valmeren.test.regression.typesafe.Streets", null);
            methods[0] = factory.createMethodMetadata("show", params, result,
                    createBsqMethodAdapter(BSQ_MNR_BUSINESSOBJECT, s_show, StreetsManager.class, params, result, 1), null);

            // list
            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "from",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "to",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.Streets"}), null);
            methods[1] = factory.createMethodMetadata("list", params, result,
                    createBsqMethodAdapter(BSQ_MNR_ITERATOR, s_list, StreetsManager.class, params, result, 2), null);

            // listAll
            params = new IParameterMetadata[0];
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.Streets"}), null);
            methods[2] = factory.createMethodMetadata("listAll", params, result,
                    createBsqMethodAdapter(BSQ_MNR_ITERATOR, s_listAll, StreetsManager.class, params, result, 0), null);

            // list_aggregated
            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "from",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "to",
                    factory.createPrimalObjectMetadata("int", "i4", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Streets",
                    factory.createIteratorMetadata("com.garrarix.b3.boi1.Iterator", new String[]{"com.valmeren.test.regression.typesafe.Streets"}), null);
            methods[3] = factory.createMethodMetadata("list_aggregated", params, result,
                    createBsqMethodAdapter(BSQ_MNR_ITERATOR, s_list_aggregated, StreetsManager.class, params, result, 2), null);

            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.StreetsManager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.Streets",
                "com.valmeren.test.regression.typesafe.Residents"
            }, null);
        }
        return s_metadata;
    }

}
