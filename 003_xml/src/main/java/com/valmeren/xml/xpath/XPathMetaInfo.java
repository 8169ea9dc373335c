package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * XPath information such as Namespace bindings and Variable bindings
 * for the current XPath context.
 */
public class XPathMetaInfo {

    private long iNativeMetaInfo;

    static {
        // Reading XPath.init without the lock is only a shortcut; initialize() checks it again
        // under the lock.
        if (!XPath.init)
            XPath.initialize();
    }

    /**
     * Constructor
     */
    public XPathMetaInfo() {
        iNativeMetaInfo = 0;
        iNativeMetaInfo = getInstance();

        // A non-positive handle is refused here, which lets delete() use a positive handle as the
        // sign that there is something to release.
        if (iNativeMetaInfo <= 0)
            throw new IllegalOperationException("Couldn't obtain XPathMetaInfo instance");
    }

    /**
     * Returns an XPathMetaInfo handle.
     * @return long - An XPath information handle.
     */
    private static native long getInstance();
    /**
     * Deletes the XPath DOM structure and decrements the reference count.
     * @param iNativeMetaInfo  long - An XPath meta information handle.
     * @param obj Object - This object instance.
     */
    private static native void deleteInstance(long iNativeMetaInfo, Object obj);
    /**
     * Register the IDs of an XML Node.
     * <p>Tells the XPath Processor that attributes
     * with a certain name are IDs for just that node and no other node.
     * This in effect implements the ID primitive without expecting a DTD.</p>
     * @param iNativeMetaInfo long - An XPath meta information handle.
     * @param id String - The id string name to register.
     * @param obj Object - This object instance.
     */
    private static native void registerAttribute(long iNativeMetaInfo, String id, Object obj);
    /**
     * Bind an XPath Result Object with a Name.
     * <p>In order to allow an XPath expression to reference arguments, a MetaInfo
     * object defines the access point for the arguments. Such a binding is the 
     * association of a convenient textual representation with the XPathResult object.
     * The text representation is then referenced from an XPath expression as "$bindingName".</p>
     * @param iNativeMetaInfo An XPath meta information handle.
     * @param bindingName The binding textual representiation
     * @param result The result for this binding.
     * @param obj Object - This object instance.
     */
    private static native void addVarRefBinding(long iNativeMetaInfo, String bindingName, XPathResult result, Object obj);
    /**
     * Binds a namespace prefix with an URI.
     * <p>The binding is required to process XPath expressions containing namespace
     * prefixes.</p>
     * @param iNativeMetaInfo An XPath meta information handle.
     * @param nsPrefix The namespace prefix to bind.
     * @param namespace The namespace to bind.
     * @param obj Object - This object instance.
     */
    private static native void addNamespaceBinding(long iNativeMetaInfo, String nsPrefix, String namespace, Object obj);

    /**
     * Registers alternative ID attributes.
     * <p>When searching using the XPath DOM ID() function, XPath will look for an attribute
     * of the node called "ID". When a node's identification string is kept in an attribute with a different
     * name, this method registers this alternative name. The ID() function will search on attributes
     * with that name from that point on.</p>
     * 
     * @param sAttribute The string representation of the ID attribute.
     * @throws InvalidFormatException - Invalid 'null' input arguments specified for registering.
     * @throws IllegalOperationException - Invalid XPathMetaInfo instance !
     */
    public void registerIDAttribute(String sAttribute) {

        // The instance check comes before the argument check, so a deleted object reports that
        // first.
        if (iNativeMetaInfo <= 0)
            throw new IllegalOperationException("Invalid XPathMetaInfo instance !");

        if (sAttribute == null)
            throw new InvalidFormatException("Invalid 'null' input arguments specified for registering.");

        registerAttribute(iNativeMetaInfo, sAttribute, this);

    }

    /**
     * Binds a variable reference expression.
     * <p>The bond is required to process XPath expressions containing references to variables.
     * <b>DO NOT</b> delete the result while it is still bound.</p>
     *
     * @param bindingName The binding name.
     * @param result The result for this binding.
     * @throws IllegalOperationException Invalid XPathMetaInfo instance !
     * @throws InvalidFormatException Invalid arguments specified for performing 'Variable binding'.
     *
     */
    public void addVarBinding(String bindingName, XPathResult result) {

        if (iNativeMetaInfo <= 0)
            throw new IllegalOperationException("Invalid XPathMetaInfo instance !");

        // An empty name is refused as well as a null one.
        if (bindingName == null || bindingName.length() == 0 || result == null)
            throw new InvalidFormatException("Invalid arguments specified for performing 'Variable binding'.");

        addVarRefBinding(iNativeMetaInfo, bindingName, result, this);

    }

    /**
     * Binds a namespace prefix with an URI.
     * <p>The binding is required to process XPath expressions containing namespace
     * prefixes.</p>
     *
     * @param prefix The namespace prefix.
     * @param namespace The namespace.
     * @throws IllegalOperationException The namespace prefix or namespace was specified null.
     */
    public void addNamespaceBinding(String prefix, String namespace) {
        if (iNativeMetaInfo <= 0)
            throw new IllegalOperationException("Invalid XPathMetaInfo instance !");

        // Null here throws IllegalOperationException, not InvalidFormatException like the other
        // binding methods; empty strings are passed on.
        if ((prefix == null) || (namespace == null))
            throw new IllegalOperationException("Prefix and/or URI cannot be NULL.");

        addNamespaceBinding(iNativeMetaInfo, prefix, namespace, this);
    }

    /**
     * Finalization
     */
    protected void finalize() throws Throwable {
        delete();

        super.finalize();
    }

    /**
     *  Removes the xpath dom structure and decrements the reference count.
     */
    public synchronized void delete() {
        // Zeroing after release makes delete() idempotent, so finalize() after an explicit
        // delete() does nothing.
        if (iNativeMetaInfo > 0) {
            deleteInstance(iNativeMetaInfo, this);
            iNativeMetaInfo = 0;
        }
    }

    /**
     *  Synopsis:
     *
     *  public static void executeCustomFunction(String functionName,
     * 			XPathResultEx[] args, XPathResultEx result)
     *                           throws NoSuchMethodException,
     *                                  ClassNotFoundException,
     *                                  InvocationTargetException,
     *                                  IllegalAccessException
     *
     *  Parameters:
     *        functionName     - Fully qualified java method name (can not be null)
     *        args      - The arguments to pass to the java method (can be null)
     *        result    - The result object for returning the result (cannot be null)
     *
     *  Description
     *        This method is used to invoke java function from XPath expressions.
     *        The java function must be declared "public static". Any exceptions
     *        thrown by the java function are propagated wrapped in an
     *        InvocationTargetException. XPath arguments are accessed through the
     *        XPathResultEx objects contained in args[] array. The return value is
     *        passed back to XPath through the XPathResultEx object.
     *
     */
    public static void executeCustomFunction(String functionName, XPathResultEx[] args, XPathResultEx result) throws NoSuchMethodException, 	ClassNotFoundException, InvocationTargetException, IllegalAccessException {

        // The last dot splits class from method: "pkg.Util.max" gives class "pkg.Util" and method
        // "max". A name with no dot returns at once and leaves result unset.
        int dotIndex = functionName.lastIndexOf('.');
        if (dotIndex == -1) return;

        String methodName = functionName.substring(dotIndex + 1);
        String className = functionName.substring(0, dotIndex);

        int len = 0;
        Class c = null;

        // Class.forName needs the binary name, so a nested class must be written with '$'.
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // An unknown class is only printed; the method returns with result unset, so
            // ClassNotFoundException never reaches the caller.
            cnfe.printStackTrace();
            return;
        }

        // Null args is treated as a call to a method with no parameters.
        if (args != null)
            len = args.length;

        Class[] classArgs = new Class[len];
        Object[] objArgs = new Object[len];

        //decode the arguments: 1 boolean, 2 node set, 3 string, 4 number, 5 custom object
        for (int i = 0; i < len; i++) {
            switch (args[i].getType()) {
                case 1:
                    classArgs[i] = boolean.class;
                    objArgs[i] = new Boolean(args[i].getBooleanResult());
                    break;
                case 2:
                    classArgs[i] = NodeSet.class;
                    objArgs[i] = args[i].removeNodeSetFromResult();
                    break;
                case 3:
                    classArgs[i] = String.class;
                    objArgs[i] = args[i].getStringResult();
                    break;
                case 4:
                    classArgs[i] = double.class;
                    objArgs[i] = new Double(args[i].getNumberResult());
                    break;
                case 5:
                    classArgs[i] = Object.class;
                    objArgs[i] = args[i].getCustomResultObject();
                    break;
                default:
                    // Any type code outside 1 to 5 aborts the call before any method is looked up.
                    throw new NoSuchMethodException("Custom function " + functionName + "'s argument " + i + "is of invalid type");
            }
        }

        //get all the methods belonging to the class.
        //go through it and find the correct one.

        Method[] methods = c.getMethods();
        Method method = null;

        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(methodName) || !isAccessible(methods[i]))
                continue;

            Class[] paramTypes = methods[i].getParameterTypes();

            int j;
            // Only methods with exactly as many parameters as arguments are tried; there is no
            // varargs handling.
            if (paramTypes.length != len) continue;
            // A fresh copy per candidate keeps number conversions made for a rejected method from
            // reaching the next one.
            Object[] candArgs = (Object[]) objArgs.clone();


            for (j = 0; j < paramTypes.length; j++) {
                // Types must match exactly; a Boolean or Double wrapper parameter does not match
                // the primitive class, and an Object parameter matches only custom objects (type
                // 5).
                if (paramTypes[j] == classArgs[j])
                    continue;

                // Only XPath numbers may be converted; any other mismatch rejects the candidate.
                if (classArgs[j] != double.class)
                    break;

                double d = ((Double) objArgs[j]).doubleValue();

                //make implicit conversions
                if (paramTypes[j] == int.class) {
                    // The cast truncates toward zero and clamps at the int range: 2.9 becomes 2,
                    // 3e10 becomes Integer.MAX_VALUE, NaN becomes 0.
                    candArgs[j] = new Integer((int) d);
                    continue;
                } else if (paramTypes[j] == long.class) {
                    candArgs[j] = new Long((long) d);
                    continue;
                } else if (paramTypes[j] == float.class) {
                    candArgs[j] = new Float((float) d);
                    continue;
                }
                // double parameters match exactly above, so any other type, such as short, rejects
                // the candidate.
                break;
            }
            // j reaches the parameter count only when every parameter was accepted.
            if (j == paramTypes.length) {
                method = methods[i];
                objArgs = candArgs;
                break;
            }
        }

        Object ret = null;

        if (method == null) {
            // With no matching method the result is the empty string, not an error.
            result.setResult("");
        } else {
            //invoke the method
            ret = method.invoke(null, objArgs);
            // A null return leaves result untouched.
            if (null != ret) {
                if (ret instanceof Double) {
                    result.setResult(((Double) ret).doubleValue());
                } else if (ret instanceof Integer || ret instanceof Long
                        || ret instanceof Short || ret instanceof Byte) {
                    // Every integer type becomes an XPath number; longs beyond 2^53 lose
                    // precision, e.g. 2^53 + 1 becomes 2^53.
                    result.setResult(((Number) ret).doubleValue());
                } else if (ret instanceof Float) {
                    // Widening float to double keeps the float's exact value, e.g. 0.1f becomes
                    // 0.10000000149011612, not 0.1.
                    result.setResult(((Float) ret).doubleValue());
                } else if (ret instanceof String) {
                    result.setResult((String) ret);
                } else if (ret instanceof Boolean) {
                    result.setResult(((Boolean) ret).booleanValue());
                } else if (ret instanceof NodeSet) {
                    result.setResult((NodeSet) ret);
                } else {
                    // Any other type, Character included, is handed back as a custom object.
                    result.setResult(ret);
                }
            }
        }
    }

    /**
     * Returns whether or not a given method is both static and public
     * @param candidate
     * @return boolean - Returns true if the method is both static and public
     */
    private static boolean isAccessible(Method candidate) {
        int modifiers = candidate.getModifiers();
        // Both are needed: the method is invoked with a null receiver and from outside its class.
        return (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers));
    }
}
