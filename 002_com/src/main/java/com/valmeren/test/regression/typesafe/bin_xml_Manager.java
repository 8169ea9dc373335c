package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

import org.w3c.dom.Node;

/**
 * Manager for the functions of the test DLL otmboab3server with binary (bin.base64) and XML node
 * (xml.node) parameters (BaanDLL calls).
 */
public class bin_xml_Manager extends BusinessObjectManager {

    /**
     * Every call spec below targets this DLL.
     */
    private static final String DLL_NAME = "otmboab3server";

    /**
     * Each class listed here also appears by full name at the end of retrieveMetadata. Keep the
     * two lists in step when a call is added or removed.
     */
    private static final Class[] s_businessObjectClasses = new Class[]{
        copybinreturn.class,
        copynodereturn.class,
        binreturninoutreturn.class,
        nodereturninoutreturn.class,
        copy_xml_bin_boreturn.class,
        xml_bin_structin.class,
        xml_bin_structout.class
    };

    private static IManagerMetadata s_metadata;

    /**
     * Each spec gives the DLL function, its return type and the class that carries the result
     * back. The two inout calls return the parameter's own type instead of i4.
     */
    private static final BaanDllCallSpec s_copybin = new BaanDllCallSpec(DLL_NAME, "copybin", "i4", null, copybinreturn.class);
    private static final BaanDllCallSpec s_copynode = new BaanDllCallSpec(DLL_NAME, "copynode", "i4", null, copynodereturn.class);
    private static final BaanDllCallSpec s_binreturninout = new BaanDllCallSpec(DLL_NAME, "binreturninout", "bin.base64", null, binreturninoutreturn.class);
    private static final BaanDllCallSpec s_nodereturninout = new BaanDllCallSpec(DLL_NAME, "nodereturninout", "xml.node", null, nodereturninoutreturn.class);
    private static final BaanDllCallSpec s_copy_xml_bin_bo = new BaanDllCallSpec(DLL_NAME, "copy_xml_bin_bo", "i4", null, copy_xml_bin_boreturn.class);

    static {
        // This block reads the specs, so it must stay below their declarations, because static
        // initializers run in textual order. Each in or out parameter is described here. Out
        // parameters are not passed by the methods below and come back in the result object.
        s_copybin.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "binary1", "bin.base64", null),
            new BaanDllCallParameterSpec(false, "out", "binary2", "bin.base64", null)
        });

        s_copynode.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "in", "node1", "xml.node", null),
            new BaanDllCallParameterSpec(false, "out", "node2", "xml.node", null)
        });

        s_binreturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_bin", "bin.base64", null)
        });

        s_nodereturninout.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(false, "inout", "_node", "xml.node", null)
        });

        // Unlike the calls above, both parameters are business objects sent as elements, marked by
        // the leading true.
        s_copy_xml_bin_bo.setParameters(new BaanDllCallParameterSpec[]{
            new BaanDllCallParameterSpec(true, "in", "xml_bin_structin", "elements", null),
            new BaanDllCallParameterSpec(true, "out", "xml_bin_structout", "elements", null)
        });
    }

    /**
     * Nothing else is set up per instance; the call specs and metadata are static.
     */
    public bin_xml_Manager() throws BoiException {
        super();
    }

    protected Class[] getBusinessObjectClasses() {
        return s_businessObjectClasses;
    }

    /**
     * Only binary1 is sent; binary2, the out parameter, is not passed here and comes back in the
     * returned object.
     */
    public copybinreturn copybin(byte[] binary1) throws BoiException {
        return (copybinreturn) baanDllCallBusinessObject(s_copybin, new String[]{ByteArray2String(binary1)}, new BusinessObject[]{});
    }

    /**
     * Only node1 is sent, converted to a String; node2 is not passed.
     */
    public copynodereturn copynode(Node node1) throws BoiException {
        return (copynodereturn) baanDllCallBusinessObject(s_copynode, new String[]{XMLNode2String(node1)}, new BusinessObject[]{});
    }

    /**
     * The inout value is sent as a String, and its returned value is read from the result object.
     */
    public binreturninoutreturn binreturninout(byte[] _bin) throws BoiException {
        return (binreturninoutreturn) baanDllCallBusinessObject(s_binreturninout, new String[]{ByteArray2String(_bin)}, new BusinessObject[]{});
    }

    public nodereturninoutreturn nodereturninout(Node _node) throws BoiException {
        return (nodereturninoutreturn) baanDllCallBusinessObject(s_nodereturninout, new String[]{XMLNode2String(_node)}, new BusinessObject[]{});
    }

    /**
     * The structure travels in the BusinessObject array, so the String array stays empty.
     */
    public copy_xml_bin_boreturn copy_xml_bin_bo(xml_bin_structin xml_bin_structin) throws BoiException {
        return (copy_xml_bin_boreturn) baanDllCallBusinessObject(s_copy_xml_bin_bo, new String[]{}, new BusinessObject[]{xml_bin_structin});
    }

    /**
     * Built on the first call and kept in s_metadata, so later calls return the same object.
     */
    public static IManagerMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // Sized for exactly the five calls; the slots are filled in the order the calls are
            // listed.
            IMethodMetadata[] methods = new IMethodMetadata[5];
            IMetadataFactory factory = getMetadataFactory();
            IParameterMetadata[] params = null;
            IParameterMetadata result = null;

            // copybin
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary1",
                    factory.createPrimalObjectMetadata("byte[]", "bin.base64", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copybinreturn", "com.valmeren.test.regression.typesafe.copybinreturn", null);
            // The last two numbers match the argument arrays copybin passes: one String and no
            // BusinessObject.
            methods[0] = factory.createMethodMetadata("copybin", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copybin, bin_xml_Manager.class, params, result, 1, 0), null);

            // copynode
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "node1",
                    factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copynodereturn", "com.valmeren.test.regression.typesafe.copynodereturn", null);
            methods[1] = factory.createMethodMetadata("copynode", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copynode, bin_xml_Manager.class, params, result, 1, 0), null);

            // binreturninout
            params = new IParameterMetadata[1];
            // SCOPE_INOUT matches the inout parameter spec of binreturninout.
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_bin",
                    factory.createPrimalObjectMetadata("byte[]", "bin.base64", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binreturninoutreturn", "com.valmeren.test.regression.typesafe.binreturninoutreturn", null);
            methods[2] = factory.createMethodMetadata("binreturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_binreturninout, bin_xml_Manager.class, params, result, 1, 0), null);

            // nodereturninout
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_INOUT, "_node",
                    factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null), null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "nodereturninoutreturn", "com.valmeren.test.regression.typesafe.nodereturninoutreturn", null);
            methods[3] = factory.createMethodMetadata("nodereturninout", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_nodereturninout, bin_xml_Manager.class, params, result, 1, 0), null);

            // copy_xml_bin_bo
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "xml_bin_structin", "com.valmeren.test.regression.typesafe.xml_bin_structin", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "copy_xml_bin_boreturn", "com.valmeren.test.regression.typesafe.copy_xml_bin_boreturn", null);
            // Here the numbers are 0 and 1, matching the empty String array and the single
            // xml_bin_structin that copy_xml_bin_bo passes.
            methods[4] = factory.createMethodMetadata("copy_xml_bin_bo", params, result,
                    createBdcMethodAdapter(BDC_MNR_BUSINESSOBJECT, s_copy_xml_bin_bo, bin_xml_Manager.class, params, result, 0, 1), null);

            // The class names must name the same classes as s_businessObjectClasses.
            s_metadata = factory.createManagerMetadata("com.valmeren.test.regression.typesafe.bin_xml_Manager", methods, new String[]{
                "com.valmeren.test.regression.typesafe.copybinreturn",
                "com.valmeren.test.regression.typesafe.copynodereturn",
                "com.valmeren.test.regression.typesafe.binreturninoutreturn",
                "com.valmeren.test.regression.typesafe.nodereturninoutreturn",
                "com.valmeren.test.regression.typesafe.copy_xml_bin_boreturn",
                "com.valmeren.test.regression.typesafe.xml_bin_structin",
                "com.valmeren.test.regression.typesafe.xml_bin_structout"
            }, null);
        }
        return s_metadata;
    }

}
