package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class XPathMetaInfo {
	static {
		// Reading XPath.init already triggers XPath class initialization, which loads the library.
		// The explicit call is a second guard in case this class is initialized first.
		if(!XPath.init)
			XPath.initialize();
	}
	
	private static native long getInstance();

	private static native void deleteInstance(long iNativeMeta, Object obj);

	private static native void registerAttribute(long iNativeMeta, String sAttr,
			Object obj);

	private static native void addVarRefBinding(long iNativeMeta, String sVarName,
			XPathResult oXpathResult, Object obj);

	// add the namespace binding to the XPathMetaInfo
	private static native void addNamespaceBinding(long iNativeMeta,
			String sPrefix, String sURI, Object obj);

	/**
	 * Native handle. Values of zero or below are treated as invalid, and delete() sets it to 0.
	 */
	private long iNativeMetaInfo;

	/**
	 * Constructs the XPathMetaInfo object
	 * 
	 * @throws IllegalOperationException
	 *             thrown when there is a problem with the XPathMetaInfo object
	 */
	public XPathMetaInfo() {
		iNativeMetaInfo = getInstance();
		// Any non-positive native result is treated as failure.
		if (iNativeMetaInfo <= 0)
			throw new IllegalOperationException(
					"Couldn't obtain XPathMetaInfo instance");
	}

	/**
	 * Registers an attribute of a node which points to exact one element of the
	 * XML Document being parsed. This is useful in making sure that if a parser
	 * is run on a XML Document for parsing using the XPath expression and
	 * getElementById has to be used to get a particular element, then having
	 * result of that NodeSet tagged with the current XPathMetaInfo object will
	 * make sure the getElementById function can be invoked on the result of the
	 * NodeSet to get the unique element pointed to by that ID provided
	 * 
	 * <pre>
	 * // tells that scope is a sttribute that points to unique element and is also an ID attribute
	 * metaInfo.registerIDAttribute(&quot;scope&quot;);
	 * XPath route = XPath.getXPathInstance(&quot;//folder/route&quot;);
	 * NodeSet ns = route.selectNodeSet(iRoot, metaInfo);
	 * while (ns.hasNext()) {
	 * 	// following will call getElementById(&quot;scope&quot;) to get that unique element
	 * 	XPath scopePath = ns.getScopedXPath();
	 * 	XPathResult scopeRes = scopePath.evaluate(iRes);
	 * 	NodeSet scopeNodes = scopeRes.removeNodeSetFromResult();
	 * 	while (scopeNodes.hasNext()) {
	 * 		long iScope = scopeNodes.next();
	 * 		// now have unique element pointed to by scope
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @param sAttr
	 *            to be registered
	 * @throws IllegalOperationException
	 *             thrown when there is a problem with the XPathMetaInfo object
	 * @throws InvalidFormatException
	 *             thrown when a 'null' is passed as argument to the function
	 */
	public synchronized void registerIDAttribute(String sAttr) {
		// Every binding method checks the handle first, so use after delete() throws
		// IllegalOperationException rather than reaching native code.
		if (iNativeMetaInfo <= 0)
			throw new IllegalOperationException(
					"Invalid XPathMetaInfo instance !");
		if (sAttr == null)
			throw new InvalidFormatException(
					"Invalid 'null' input arguments specified for registering.");
		registerAttribute(iNativeMetaInfo, sAttr, this);
	}

	/**
	 * Binds a variable name to an XPathResult object
	 * 
	 * <pre>
	 * // Following line creates an xpath expression that uses and a variable 'hasElement' and assigns different boolean value based on whether a
	 * // folder has an element or not.
	 * XPath xpathExp = XPath.getXPathInstance(&quot;/$hasElement/level/@route&quot;);
	 * 
	 * // The boolean now during evaluation will be true irrespective of whether the folder node has an element or not 
	 * XPathResult res = new XPathResult(true);
	 * metaInfo.addVarBinding(&quot;hasElement&quot;, res);
	 * XPathResult nodeSetResult = xpathExp.evaluate(iRes, metaInfo);
	 * NodeSet ns = nodeSetResult.removeNodeSetFromResult();
	 * while (ns.hasNext()) {
	 * 	long iRes = ns.next();
	 * 	// do something with that here
	 * }
	 * </pre>
	 * 
	 * @param sVarName
	 *            name of the variable
	 * @param oXpathResult
	 *            the binded XPathResult object
	 * @throws IllegalOperationException
	 *             thrown when there is a problem with the XPathMetaInfo object
	 * @throws InvalidFormatException
	 *             thrown when invalid 'null' arguments are passed or thrown
	 *             when name of the variable is empty (zero length)
	 */
	public synchronized void addVarBinding(String sVarName,
			XPathResult oXpathResult) {
		if (iNativeMetaInfo <= 0)
			throw new IllegalOperationException(
					"Invalid XPathMetaInfo instance !");
		// An empty variable name is rejected as well as null. The namespace method below allows
		// empty strings and throws IllegalOperationException for null.
		if (sVarName == null || sVarName.length() == 0 || oXpathResult == null)
			throw new InvalidFormatException(
					"Invalid arguments specified for performing 'Variable binding'.");
		addVarRefBinding(iNativeMetaInfo, sVarName, oXpathResult, this);
	}

	/**
	 * Binds the given prefix to the given URI
	 * 
	 * <pre>
	 * // binds prefix 'ns' to URI 'http://ns.example/ns'
	 * metaInfo.addNamespaceBinding(&quot;ns&quot;, &quot;http://ns.example/ns&quot;);
	 * 
	 * XPath path = XPath.getXPathInstance(&quot;/root/folder[@ns:id='hobby-hrs']&quot;);
	 * XPathResult result = path.evaluate(iRoot, metaInfo);
	 * NodeSet ns = result.removeNodeSetFromResult();
	 * while (ns.hasNext()) {
	 * 	long iRes = ns.next();
	 * 	// do something with that here
	 * }
	 * </pre>
	 * 
	 * @param sPrefix
	 *            the value of the prefix
	 * @param sURI
	 *            the namespace URI
	 * @throws IllegalOperationException
	 *             thrown when there is a problem with the XPathMetaInfo object
	 *             or when invalid 'null' arguments are passed
	 */
	public synchronized void addNamespaceBinding(String sPrefix, String sURI) {
		if (iNativeMetaInfo <= 0)
			throw new IllegalOperationException(
					"Invalid XPathMetaInfo instance !");
		if (sPrefix == null || sURI == null)
			throw new IllegalOperationException(
					"Prefix and/or URI cannot be NULL.");
		addNamespaceBinding(iNativeMetaInfo, sPrefix, sURI, this);
	}

	/**
	 * Method used to delete\destroy an Object. This method will be called
	 * implicitly when there are no more reference to the Object.
	 */
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Method used to delete\destroy an Object explicitly.
	 */
	public synchronized void delete() {
		// Synchronized and zeroed after release, so the finalizer and an explicit call release the
		// native instance at most once.
		if (iNativeMetaInfo > 0) {
			deleteInstance(iNativeMetaInfo, this);
			iNativeMetaInfo = 0;
		}
	}

	/**
	 * Native; called only from XPath.initialize(), after the library is loaded.
	 */
	static native void addJavaFunction();

	protected long getNativeHandle() {
		return iNativeMetaInfo;
	}

	/**
	 * Resolves a name such as "com.x.Util.max" to a public static method and calls it. The result
	 * is written to xRes. Returns null on success, or a message text for the handled failures.
	 */
	static String executeCustomFunction(String method,
			XPathResultEx[] xArgs, XPathResultEx xRes) {
		// The split is at the last dot: "com.x.Util.max" gives class "com.x.Util" and method
		// "max". A name with no dot is reported as an error.
		int index = method.lastIndexOf('.');
		if (index == -1) {
			return "class name is missing for the custom method '" + method + "'";
		}
		String sMethod = method.substring(index + 1);
		String sClass = method.substring(0, index);
		int iNumOfParams = 0;
		Class clazz = null;

		try {
			// The class is loaded through the current thread's context class loader.
			clazz = Thread.currentThread().getContextClassLoader().loadClass(sClass);
		} catch (ClassNotFoundException e1) {
			return "java.lang.ClassNotFoundException: " + e1.getMessage();
		}

		if (xArgs != null)
			iNumOfParams = xArgs.length;
		// Both arrays follow the argument order of xArgs. The length is zero when xArgs is null.
		Class[] paramTypes = new Class[iNumOfParams];
		Object[] argVals = new Object[iNumOfParams];
		for (int i = 0; i < iNumOfParams; i++) {
			int type = xArgs[i].getType();
			// argument result types: 1 boolean, 2 nodeset, 3 string, 4 number, 5 object
			switch (type) {
				case 1:
					paramTypes[i] = boolean.class;
					argVals[i] = new Boolean(
							((XPathResultEx) xArgs[i]).getBooleanResult());
					break;

				case 2:
					paramTypes[i] = NodeSet.class;
					argVals[i] = xArgs[i].removeNodeSetFromResult();
					break;

				case 3:
					paramTypes[i] = String.class;
					argVals[i] = xArgs[i].getStringResult();
					break;

				case 4:
					paramTypes[i] = double.class;
					argVals[i] = new Double(xArgs[i].getNumberResult());
					break;

				case 5:
					paramTypes[i] = Object.class;
					argVals[i] = xArgs[i].getCustomResultObject();
					break;

				default:
					return "Custom function " + method + "'s argument " + i + "is of invalid type";
			}
		}
		// getMethods() lists public methods, inherited ones included, in no fixed order. When
		// several overloads would accept the arguments, the one found first is called.
		Method[] methods = clazz.getMethods();
		Method target = null;
		boolean notAccessible = false;
		boolean paramCountNotCorrect = false;
		boolean methodFound = false;
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(sMethod)) {
				methodFound = true;
				if (isAccessible(methods[i])) {
					Class[] types = methods[i].getParameterTypes();
					if (types.length == iNumOfParams) {
						int cnt;
						for (cnt = 0; cnt < types.length; cnt++) {
							// Restores a double argument before each candidate, because a previous
							// candidate may have replaced it with an Integer, Long or Float, and
							// the cast below expects a Double.
							if (paramTypes[cnt] == double.class)
								argVals[cnt] = new Double(xArgs[cnt].getNumberResult());
							// An exact type match keeps the value. Otherwise only a double may be
							// narrowed, by cast, to int, long or float: 3.9 becomes 3 for an int
							// parameter. Any other mismatch breaks out with cnt short of
							// types.length.
							if (types[cnt] == paramTypes[cnt]);
							else {
								if (paramTypes[cnt] == double.class) {
									// try converting number.
									double d = ((Double) argVals[cnt]).doubleValue();
									if (types[cnt] == int.class)
										argVals[cnt] = new Integer((int) d);
									else if (types[cnt] == long.class)
										argVals[cnt] = new Long((long) d);
									else if (types[cnt] == float.class)
										argVals[cnt] = new Float((float) d);
									else
										break;
								} else
									break;
							}
						}
						// cnt reaching types.length means every parameter was accepted.
						if (cnt == types.length) {
							target = methods[i];
							break;
						}
					} else
						paramCountNotCorrect = true;

				} else
					notAccessible = true;
			}
		}
		// The flags collect over every method with the name, so the messages rank as: not
		// accessible, then wrong parameter count, then found but types mismatched.
		if (target == null) {
			xRes.setResult("");
			if (notAccessible)
				return "The method '" + sMethod + "' in class : " + clazz.getName()
						+ " is not accessible";
			if (paramCountNotCorrect)
				return "The number of Parameter(s) for the method '" + sMethod + "' in class : "
						+ clazz.getName() + " is not correct";
			if (methodFound)
				return "Couldn't find method '" + sMethod + "' with given parameter(s) in class : "
						+ clazz.getName();
			else
				return "Couldn't find method '" + sMethod + "' in class : " + clazz.getName();
		} else // invoke the correct method
		{
			Object result = null;
			try {
				// A null receiver works because isAccessible admits only static methods.
				result = target.invoke(null, argVals);
			}
			catch (IllegalArgumentException e)
			{
				return "Arguments for method " + sMethod + "is not correct." + e.getMessage();
			}
			catch (IllegalAccessException e) {
				return "Access violation occurred. " + e.getMessage();
			}
			catch (InvocationTargetException e)
			{
				return "Exception is thrown by the custom method. " + e.getCause() + e.getMessage();
			}
			// A null return becomes an empty string. Integral wrappers and Float become doubles,
			// and unrecognized objects are stored as they are.
			if (null == result)
				xRes.setResult("");
			else if (result instanceof Double)
				xRes.setResult(((Double) result).doubleValue());
			else if (result instanceof Integer || result instanceof Long
					|| result instanceof Short || result instanceof Byte)
				xRes.setResult(((Number) result).doubleValue());
			else if (result instanceof Float)
				xRes.setResult(((Float) result).doubleValue());
			else if (result instanceof String)
				xRes.setResult((String) result);
			else if (result instanceof Boolean)
				xRes.setResult(((Boolean) result).booleanValue());
			else if (result instanceof NodeSet)
				xRes.setResult((NodeSet) result);
			else
				xRes.setResult(result);
		}
		return null;
	}

	private static boolean isAccessible(Method m) {
		int modifier = m.getModifiers();
		// Both public and static are required; instance methods are never candidates.
		return (Modifier.isPublic(modifier) && Modifier.isStatic(modifier));
	}

}
