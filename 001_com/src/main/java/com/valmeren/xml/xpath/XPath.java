package com.valmeren.xml.xpath;

import com.valmeren.xml.xpath.exception.IllegalOperationException;
import com.valmeren.xml.xpath.exception.InvalidFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This is a high-performance XPath evaluator tool for high-performance
 * evaluation on expressions. This is a java wrapper on the native xpath C/C++
 * implementation. It is implemented by extending the XPath recommendation of
 * W3C. It supports major features including custom function support. It should
 * be used as a pre-compiled mechanism for improved performance. It can be
 * extended to development areas that require high-performance evaluation of
 * repetitive expressions in an efficient fashion . Typical XPath engines
 * provide a large set of functionality to extract information from an XML
 * document. Most of the features provided by the native XPath engine is
 * exposed.
 * 
 */
public final class XPath {
	/**
	 * Set inside the synchronized initialize(). XPathMetaInfo reads it without the lock, and
	 * initialize() checks it again under the lock.
	 */
	static boolean init = false;
	static synchronized void initialize() {
		if(!init)
		{
			// Set before loading so that the XPathMetaInfo class initialization triggered below
			// skips its own initialize() call. If loadLibrary throws, the flag stays true and no
			// later call retries the load.
			init = true;
			System.loadLibrary("xmlForJava"); // loads the shared library
			
			// Native, so it must follow loadLibrary. It is run once per class loader, because init
			// guards it.
			XPathMetaInfo.addJavaFunction();	
		}
	}
	static {
		// Runs before any native method of this class can be used, including the static helpers.
		initialize();
    }

	private static final String ERR_NULLEXPR = "Cannot create instance of a null expression";
	private static final String ERR_INVALIDEXPR = "Invalid expression";

	/**
	 * Final and never zeroed; bDeleted records whether the native expression has been released.
	 */
	private final long iNativeXPath;

	private boolean bDeleted = false;

	/**
	 * The constructor is usually invoked internally from the static method
	 * getXPathInstance.
	 * 
	 * @param sExpression
	 *            The XPath expression.
	 */
	public XPath(String sExpression) {
		// A null expression throws IllegalOperationException. An expression the native parser
		// rejects throws InvalidFormatException with the text appended, as in "Invalid expression
		// //a[".
		if (sExpression == null)
			throw new IllegalOperationException(ERR_NULLEXPR);
		iNativeXPath = getInstance(sExpression);
		if (iNativeXPath == 0)
			throw new InvalidFormatException(ERR_INVALIDEXPR + " " + sExpression);

	}

	/**
	 * This is a static method used to return an instance of the XPath object.
	 * The definition of the xpath expression to be evaluated is the argument to
	 * this function.
	 * 
	 * <pre>
	 * XPath																				xpathInstance = XPath.getXPathInstance(&quot;//Servers/@id&quot;);
	 * 
	 * The above code instantiates instance 'xpathInstance' that can be used in this program
	 * to parse an xml data doc.
	 * </pre>
	 * 
	 * @param sExpression
	 *            Definition of the xpath expression that needs to be used.
	 * @return A valid instance of the XPath expression.
	 */
	static public XPath getXPathInstance(String sExpression) {
		return new XPath(sExpression);
	}

	static private native long getInstance(String sExpression);

	static private native long evaluateAsXPathResult1(long iNativeXPath, int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native long evaluateAsXPathResult2(long iNativeXPath, long iResultNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native boolean evaluateBoolean(long iNativeXPath, int iNode, Object obj);

	static private native String evaluateString(long iNativeXPath, int iNode, Object obj);

	static private native double evaluateNumber(long iNativeXPath, int iNode, Object obj);

	static private native int[] getNomNodes(long iNativeXPath, int iNode, Object obj);

	static private native String[] getAttributeValues(long iNativeXPath, int iNode, Object obj);

	static private native int[] getNomNodesWithMetaInfo(long iNativeXPath, int iNode, XPathMetaInfo metaInfo, Object obj);

	static private native String[] getAttributeValuesWithMetaInfo(long iNativeXPath, int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native void deleteXPathInstance(long handle);

	static private native long selectNodeSet1(long iNativeXPath, int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native long selectNodeSet2(long iNativeXPath, long iRes, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native int firstMatchNative(long iNativeXPath, int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo, Object obj);

	static private native String[] getLocationSteps(long iNativeXPath, Object obj);

	static private native String getSrcExpression(long iNativeXPath, Object obj);

	static public native int getNumXPathObjects();

	static public native int getNumXPathExpressionObjects();

	/**
	 * These two are instance methods, unlike the static natives above.
	 */
	private native long evaluateWithCustomContext(long iNativeXPath, int iNode, javax.xml.xpath.XPath xpath, Object obj);

	private native long findFirstWithCustomContext(long iNativeXPath, int iNode, javax.xml.xpath.XPath xpath, Object obj);

	/**
	 * The xpath expression is evaluated against the node handle to return a
	 * values. The return type of the result is a double. The expression needs
	 * to be defined in such a way that the result is a number else an
	 * exception is raised.
	 * 
	 * <pre>
	 * 				Example: 	String				urlDataStream=...;
	 * 							DOC					urlDoc = DOC.getDOC();
	 * 							urlDoc.parseString(urlDataStream);
	 * 
	 * 							//The server id in this case is stored in the attribute @id.
	 * 							XPath				xpathInstance = XPath.getXPathInstance("//Servers/@id");
	 * 							int 				handle = urlDoc.getDocumentNode());
	 * 							double				serverID = xpathInstance.evaluateNumberResult(handle);
	 * 
	 * 							// If serverID > 10 then take a specifi action...
	 * </pre>
	 * 
	 * @param iNode
	 *            The node on the root handle where the xpath expression needs
	 *            to be made.
	 * @return The result of evaluation of the expression using the xpath
	 *         expression.
	 */
	public double evaluateNumberResult(int iNode) {
		// Unlike the select and evaluate methods, no zero check is made on iNode here; the handle
		// goes straight to native code.
		return evaluateNumber(iNativeXPath, iNode, this);
	}

	/**
	 * The xpath expression is evaluated against the node handle to extract a
	 * boolean response. The expression needs to be defined in such a way that
	 * the result is a boolean value, else an exception is raised.
	 * 
	 * <pre>
	 * Example: 	String				urlDataStream=...;
	 * 				DOC					urlDoc = DOC.getDOC();
	 * 				urlDoc.parseString(urlDataStream);
	 * 
     *			// The following expression would evaluate if the serverID is greater than 20.
    		        XPath xpathInstance = XPath.getXPathInstance("//Servers/@id > 20");
                    int handle = urlDoc.getDocumentNode());
                    boolean  bool_res = xpathInstance.evaluateBooleanResult(handle));
                    if (bool_res == true)
                    {
                    	//Process the datastream in some way...
                    }
	 * 
	 * </pre>
	 * 
	 * @param iNode
	 *            The node on the root handle where the xpath expression needs
	 *            to be made.
	 * @return The result of evaluation of the expression using the xpath
	 *         expression.
	 */
	public boolean evaluateBooleanResult(int iNode) {
		return evaluateBoolean(iNativeXPath, iNode, this);
	}

	/**
	 * The xpath expression is evaluated against the node handle to extract a
	 * string response.
	 * 
	 * <pre>
	 * Example: 		String				urlDataStream=...;
	 * 					DOC					urlDoc = DOC.getDOC();
	 * 					urlDoc.parseString(urlDataStream);
	 * 
	 * 					//The server name in this case is stored in the attribute @Name.
	 * 					XPath				xpathInstance = XPath.getXPathInstance("//Servers/@Name");
	 * 					int 				handle = urlDoc.getRootHandle());
	 * 					String			serverName = xpathInstance.evaluateStringResult(handle));
	 * 
	 * 					// Do some processing depending on the serverName...
	 * </pre>
	 * 
	 * @param iNode
	 *            The node on the root handle where the xpath expression needs
	 *            to be made.
	 * @return The result of evaluation of the expression using the xpath
	 *         expression.
	 */
	public String evaluateStringResult(int iNode) {
		return evaluateString(iNativeXPath, iNode, this);
	}

	/**
	 * This method is used to select to find sub-nodes in XML node pointed to by
	 * the XPath expression. Used in certain scenarios like method 'B' below. A
	 * `Nodeset` is an object returned by a method that contains the nodes that
	 * an XPath expression references. The mechanism can be used to return the
	 * XML node pointed by method 'A' or only the sub-nodes under the referenced
	 * node which is pointed to by method 'B' below. This needs to be treated
	 * with extreme care. The semantics are determined by which xpath expression
	 * is evaluated. It is not possible to address the node at the same level as
	 * the node pointed to by the expression itself.
	 * 
	 * <pre>
	 * 
	 * Example: 
	 * Lets assume the following xml tree to be parsed:
	 * 
	 * 
	 *       &lt;root&gt;                   
	 *     &lt;folder&gt;               
	 *        &lt;element1&gt;             
	 *            &lt;name&gt;Joe Public&lt;/name&gt;       
	 *            &lt;email&gt;joe.public@foo.com&lt;/email&gt;    
	 *     &lt;/folder&gt;                
	 * &lt;/root&gt;
	 * 
	 * 
	 *      The above is a simple xml doc where element1 is a sub-tree
	 *      
	 *     Lets assume the following XPath expressions to be applied on the root node:
	 *     
	 *     a. //element1 
	 *     
	 *     b. //element1/*  
	 *     
	 *     This method will return different structure for the above 2 methods applied.
	 *     
	 *     Method a :-  	//element1 returns a nodeset containing the element1 node and sub-nodes under it which are name and email nodes.
	 *     
	 *     Method b :-  	//element1/* returns a DocumentFragment with sub-nodes (i.e name and email nodes)
	 *     
	 *     
	 *  Sample code segment:
	 *  
	 *  <a> XPath instance sampleInstance = XPath.getXPathInstance("//element1"); 
	 *  	NodeSet ns =sampleInstance.selectNodeSet(docHndl);
	 * 		if(ns != null && ns.size()>0) 
	 *   	while (ns.hasNext()) 
	 *    	{ 
	 *    		long iNode = ns.next(); // This nodeList will return 1 element, and that is `root`  
	 *		} 
	 *
	 * 			root              
	 *     		folder           
	 *        			element1
	 *            			 name     
	 *               		 email     
	 * 
	 *	</a>
	 * 	<b> XPath instance sampleInstance = XPath.getXPathInstance("//element1/*"); 
	 *  	NodeSet ns =sampleInstance.selectNodeSet(docHndl);
	 * 		if(ns != null && ns.size()>0) 
	 *   	while (ns.hasNext()) 
	 *    	{ 
	 *    		long iNode = ns.next(); // This nodeList will return 2 elements : they are name & Email.
	 *    	}
	 * 			name     
	 *          email 
	 * 
	 *</b>
	 * </pre>
	 * 
	 * @param iRes
	 *            a valid node handle. <i>(node pointed to by the xpath
	 *            expression )</i>
	 * @return The nodeset after evaluating the xpath.
	 */
	public NodeSet selectNodeSet(long iRes, com.valmeren.xml.xpath.XPathMetaInfo oMetaInfo) {
		// A zero handle yields null. A non-zero handle whose native selection returns 0 throws
		// from the NodeSet constructor instead.
		if (iRes == 0)
			return null;
		return new NodeSet(selectNodeSet2(iNativeXPath, iRes, oMetaInfo, this));
	}

	/**
	 * This method is used to select a nodeset to access the node(s) and the
	 * attribute(s) pointed to by the respective expression or its associated
	 * "contextNode".
	 * 
	 * A`Nodeset` is an object returned by a method that contains the nodes that
	 * cater to the underlying expression based on the mode it's operated on.
	 * The mechanism can be used to return the XML node pointed by method 'a'.
	 * This method is easy to use and does not pose any ambiguity as far as
	 * parsing is concerned. The method finds the contextNodes or nodes that are
	 * implied by the xpath expression rather than the children of these
	 * nodesets. This needs to be treated with extreme care. The semantics are
	 * determined by which xpath expression is evaluated. Since the result is a
	 * nodeset it can return more than one context node .
	 * 
	 * <pre>
	 * Example: 
	 * 			Lets assume the following xml tree to be parsed:
	 * 
	 * 
	 *        	&lt;root&gt;                   
	 *      	&lt;folder&gt;               
	 *         		&lt;element1&gt;             
	 *             		&lt;name&gt;Joe Public&lt;/name&gt;       
	 *        			&lt;email&gt;joe.public@foo.com&lt;/email&gt;    
	 *      	&lt;/folder&gt;                
	 * 		&lt;/root&gt;
	 * 
	 * 
	 *      	The above is a simple xml doc where element1 is a sub-tree
	 *      
	 *     		Lets assume the following XPath expressions to be applied on the root node:
	 *     
	 *     		a. //element1 
	 *     
	 *     	This method will return a document fragment for a method applied.
	 *     
	 *     	Method a :-  	"//element1" returns a nodeset containing the element1 node and 
	 *                           sub-nodes under it which are name and email nodes.
	 *    
	 *  
	 *  Sample code segment:
	 *  
	 *  <a> XPath instance sampleInstance =XPath.getXPathInstance("//element1"); 
	 *  	NodeSet ns =sampleInstance.selectNodeSet(docHndl);
	 * 		if(ns != null && ns.size()>0) 
	 *   	while (ns.hasNext()) 
	 *    	{ 
	 *    		long iNode = ns.next(); // This nodeList will return an element node regardless of how many child nodes or 
	 *    		// attributes defined	
	 *		} 
	 *
	 * 			root              
	 *     		folder           
	 *        			element1
	 *            			  name     
	 *               		  email     
	 * 
	 *	</a>
	 * 
	 * </pre>
	 * 
	 * @param iRes
	 *            The input XPath expression
	 * @return The resultant nodeset after the evaluation of the expressions
	 */
	public NodeSet selectNodeSet(long iRes) {
		// Same as the overload above with no meta info. The long overloads take result-node
		// handles from NodeSet.next(), while the int overloads take node handles. Which one runs
		// depends on the static type of the argument.
		if (iRes == 0)
			return null;
		return new NodeSet(selectNodeSet2(iNativeXPath, iRes, null, this));
	}

	/**
	 * The method returns the type of the result as an enumeration. The result
	 * as a whole is represented by a handle to the <code>XPathResult</code>
	 * object of the underlying class. The result may be NodeSet , double ,
	 * string , boolean etc based on the type.
	 * 
	 * @param iNode
	 *            The starting node for the xpath expression evaluation
	 * @return A handle to the <code>XPathResult</code> object of the underlying
	 *         class
	 */
	public XPathResult evaluate(int iNode) {
		// int overload: evaluation starts from a node handle through evaluateAsXPathResult1.
		if (iNode == 0)
			return null;
		return new XPathResult(evaluateAsXPathResult1(iNativeXPath, iNode, null, this));
	}

	/**
	 * The method returns the type of the result as an enumeration. The result
	 * as a whole is represented by a handle to the <code>XPathResult</code>
	 * object of the underlying class.The result may be NodeSet , double ,
	 * string , boolean etc based on the type.
	 * 
	 * @param iRes
	 *            interested node. A handle to the node , where the expression
	 *            needs to be evaluated.
	 * @return A handle to the <code>XPathResult</code> object of the underlying
	 *         class
	 */
	public XPathResult evaluate(long iRes) {
		// long overload: evaluation starts from a result-node handle through
		// evaluateAsXPathResult2.
		if (iRes == 0)
			return null;
		return new XPathResult(evaluateAsXPathResult2(iNativeXPath, iRes, null, this));
	}

	/**
	 * The method returns the type of the result as an enumeration. The result
	 * as a whole is represented by a handle to the <code>XPathResult</code>
	 * object of the underlying class.The result may be NodeSet , double ,
	 * string , boolean etc based on the type.
	 * 
	 * @param iNode
	 *            The starting node for the xpath expression evaluation
	 * @param oMeta
	 * @return A handle to the <code>XPathResult</code> object of the underlying
	 *         class
	 */
	public XPathResult evaluate(int iNode, com.valmeren.xml.xpath.XPathMetaInfo oMeta) {
		if (iNode == 0)
			return null;
		return new XPathResult(evaluateAsXPathResult1(iNativeXPath, iNode, oMeta, this));
	}

	/**
	 * The method returns the type of the result as an enumeration. The result
	 * as a whole is represented by a handle to the <code>XPathResult</code>
	 * object of the underlying class.The result may be NodeSet , double ,
	 * string , boolean etc based on the type.
	 * 
	 * @param iRes
	 *            interested node. A handle to the node , where the expression
	 *            needs to be evaluated.
	 * @param oMeta
	 * @return A handle to the <code>XPathResult</code> object of the underlying
	 *         class
	 */
	public XPathResult evaluate(long iRes, com.valmeren.xml.xpath.XPathMetaInfo oMeta) {
		if (iRes == 0)
			return null;
		return new XPathResult(evaluateAsXPathResult2(iNativeXPath, iRes, oMeta, this));
	}

	/**
	 * The method returns the type of the result as an enumeration. The result
	 * as a whole is represented by a handle to the <code>XPathResult</code>
	 * object of the underlying class.The result may be NodeSet , double ,
	 * string , boolean etc based on the type.
	 * 
	 * @param oMeta
	 * @return A handle to the <code>XPathResult</code> object of the underlying
	 *         class
	 */
	public XPathResult evaluate(com.valmeren.xml.xpath.XPathMetaInfo oMeta) {
		// Passes 0 as the result-node handle and skips the zero check the other overloads make.
		return new XPathResult(evaluateAsXPathResult2(iNativeXPath, 0, oMeta, this));
	}

	/**
	 * Selects the nodeset matching the expression from the given node, using
	 * the given meta info.
	 */
	public NodeSet selectNodeSet(int iRes, com.valmeren.xml.xpath.XPathMetaInfo oMetaInfo) {
		// int node handle variant, routed to selectNodeSet1.
		if (iRes == 0)
			return null;
		return new NodeSet(selectNodeSet1(iNativeXPath, iRes, oMetaInfo, this));
	}

	/**
	 * This method is used to select a node or an attribute pointed to by the
	 * respective expression or its associated "contextNode A`Nodeset` is an
	 * object returned by a method that contains the nodes that cater to the
	 * underlying expression based on the mode it's operated on. The mechanism
	 * can be used to return the XML node pointed by method 'a' from the
	 * underlying dom document. The method finds the contextNodes or nodes that
	 * are implied by the xpath expression rather than the children of these
	 * nodesets. This needs to be treated with extreme care . The semantics are
	 * determined by which xpath expression is evaluated. Since the result is a
	 * nodeset it can return more than one context node .
	 * 
	 * <pre>
	 * Example:
	 * 						Lets assume the following xml tree to be parsed:
	 * 
	 * 
	 * 				&lt;root&gt;                   
	 * 				&lt;folder&gt;               
	 * 					&lt;element1&gt;             
	 * 						&lt;name&gt;Joe Public&lt;/name&gt;       
	 * 						&lt;email&gt;joe.public@foo.com&lt;/email&gt;    
	 * 				&lt;/folder&gt;                
	 * 				&lt;/root&gt;
	 * 
	 * 
	 * 				The above is a simple xml doc where element1 is a sub-tree 
	 * 
	 * 				Lets assume the following XPath expressions to be applied 
	 * 					on the root node instance ... 
	 *     
	 * 					'a' is "//element1" 
	 * 
	 * 
	 * 	This method will return a document fragment for a method applied.
	 * 
	 * 	Method a :- "//element1" returns a nodeset containing the element1 node and
	 * 	sub-nodes under it which are name and email nodes.
	 * 
	 * 				Sample code segment: 
	 * 				XPath instance sampleInstance = XPath.getXPathInstance("//element1");
	 * 				NodeSet ns = sampleInstance.selectNodeSet(docHndl); 
	 * 				if(ns != null && ns.size()>0)
	 * 				while (ns.hasNext())
	 * 				{ 
	 * 					long
	 * 						iNode = ns.next(); 
	 * 					// This nodeList will return an element node regardless of how many 
	 * 						child nodes or attributes defined 
	 * 				}
	 * 		
	 * 					 
	 * 				<b>root</b> <b>folder</b> 
	 * 								<b>element1</b> 
	 * 									name 
	 * 									email
	 * 
	 * 
	 * </pre>
	 * 
	 * @param iRes
	 *            The XML node
	 * @return The resultant nodeset after the evaluation of the expressions
	 */
	public NodeSet selectNodeSet(int iRes) {
		if (iRes == 0)
			return null;
		return new NodeSet(selectNodeSet1(iNativeXPath, iRes, null, this));
	}

	public XPathResult evaluateWithContext(int handle, javax.xml.xpath.XPath context) {
		// No zero check on handle, and the native result is wrapped as returned.
		return new XPathResult(evaluateWithCustomContext(iNativeXPath, handle, context, this));
	}

	/**
	 * The method provides the list of nodes after evaluation of a particular
	 * xpath expression.
	 * 
	 * @param iNode
	 *            the interested node where the xpath needs to be applied
	 * @return The list of nodes.
	 */
	public int[] selectElementNodes(int iNode) {
		if (iNode == 0)
			return null;
		return getNomNodes(iNativeXPath, iNode, this);
	}

	/**
	 * The method provides the list of strings associated with the nodes.
	 * 
	 * @param iNode
	 *            the interested node where the xpath needs to be applied
	 * @return The list of nodes.
	 */
	public String[] selectAttributeValues(int iNode) {
		if (iNode == 0)
			return null;
		return getAttributeValues(iNativeXPath, iNode, this);
	}

	/**
	 * The method provides the list of nodes after evaluation of a particular
	 * xpath expression.
	 * 
	 * @param iNode
	 *            the interested node where the xpath needs to be applied
	 * @return The list of nodes.
	 */
	public int[] selectElementNodes(int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo) {
		if (iNode == 0)
			return null;
		return getNomNodesWithMetaInfo(iNativeXPath, iNode, metaInfo, this);
	}

	/**
	 * The method provides the list of strings associated with the nodes.
	 * 
	 * @param iNode
	 *            the interested node where the xpath needs to be applied
	 * @return The list of nodes.
	 */
	public String[] selectAttributeValues(int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo) {
		if (iNode == 0)
			return null;
		return getAttributeValuesWithMetaInfo(iNativeXPath, iNode, metaInfo, this);
	}

	/**
	 * The method is used to find the first match of the XPath in a subtree starting from given node. Can be used for simple node selection like
	 * .//node\@name=\'testname']
	 * 
	 * @param iNode
	 *            the interested node where the xpath needs to be applied
	 * @return node handle. (an integer value).
	 */
	public int firstMatch(int iNode, com.valmeren.xml.xpath.XPathMetaInfo metaInfo) {
		// Returns 0 for a zero node, the same value given when nothing matches.
		if (iNode == 0)
			return 0;
		return firstMatchNative(iNativeXPath, iNode, metaInfo, this);
	}

        /**
         * Finds the first node under the given node that matches the expression,
         * using the given custom context.
         */
        public long firstMatchWithCustomContext(int iNode, javax.xml.xpath.XPath xpathContext)
        {
                // Returns long, whereas firstMatch returns an int node handle.
                if (iNode == 0)
                        return 0;
                return findFirstWithCustomContext(iNativeXPath, iNode, xpathContext, this);
        }    

	/**
	 * The method provides the list of string in the expression defined.
	 * 
	 * <b>Note: This has been deprecated in favour of getLocationSteps that returns a List Object instead of a Vector Object. </b><br>
	 * @return The list of strings
	 * @deprecated
	 */
	@Deprecated
	public Vector getLocationStepsInExp() {
		List<String> list = getLocationSteps();
		// Copies into a Vector and keeps null when the expression is not a path.
		return list == null ? null : new Vector<String>(list);
	}

	/**
	 * The method provides the list of string in the expression defined.
	 * 
	 * @return The list of strings or null if parsing of the expression fails.
	 */
	public List<String> getLocationSteps() {
		String[] tokens = null;
		List<String> vect = null;
		// The native side returns tokens in which null ends a step, and the non-null tokens before
		// it are joined. {"/", "a", null, "b", null} gives ["/a", "b"]. Tokens after the last null
		// are not added.
		if (null != (tokens = getLocationSteps(iNativeXPath, this))) // if not a path expression, it'll return null
		{
			vect = new ArrayList<String>();
			StringBuilder path = new StringBuilder();
			for (int i = 0; i < tokens.length; i++) {
				if (tokens[i] == null) {
					vect.add(path.toString());
					path.setLength(0);
				} else
					path.append(tokens[i]);
			}
		}
		return vect;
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
		// The handle is final and cannot be zeroed, so bDeleted is what stops a second release by
		// explicit delete() and the finalizer.
		if (!bDeleted && iNativeXPath > 0) {
			bDeleted = true;
			deleteXPathInstance(iNativeXPath);
		}
	}

	/**
	 * A high-performance static method to find the first node that matches the
	 * given xpath expression in given xml node tree.
	 * 
	 * @param exp
	 *            XPath expression
	 * @param root
	 *            handle to Node to be searched
	 * @return If successful, returns a handle to node in the document otherwise
	 *         '0'.
	 */
	static public int getFirstMatch(String exp, XPathMetaInfo metaInfo, int root) {
		// root is checked before exp, so a null expression with a zero root returns 0 without
		// throwing.
		if (root == 0)
			return 0;
		if (null == exp)
			throw new IllegalOperationException(ERR_NULLEXPR);
		// A temporary native expression is compiled for this one call and released after use.
		long lNativeHandle = getInstance(exp);
		if (lNativeHandle == 0)
			throw new InvalidFormatException(ERR_INVALIDEXPR + " " + exp);
		int resNode = firstMatchNative(lNativeHandle, root, metaInfo, null);
		deleteXPathInstance(lNativeHandle);
		return resNode;
	}

	/**
	 * A high-performance static method to return all nodes matching an xpath
	 * expression in the given xml node tree.
	 * 
	 * @param exp
	 *            XPath expression
	 * @param root
	 *            handle to Node to be searched
	 * @return If successful, the list of matching nodes otherwise 'null'.
	 */
	static public int[] getMatchingNodes(String exp, XPathMetaInfo metaInfo, int root) {
		// Same order of checks as getFirstMatch: a zero root returns null before exp is looked at.
		if (root == 0)
			return null;
		if (null == exp)
			throw new IllegalOperationException(ERR_NULLEXPR);
		long lNativeHandle = getInstance(exp);
		if (lNativeHandle == 0)
			throw new InvalidFormatException(ERR_INVALIDEXPR + " " + exp);
		int[] nodes = getNomNodesWithMetaInfo(lNativeHandle, root, metaInfo, null);
		deleteXPathInstance(lNativeHandle);
		return nodes;
	}

	/**
	 * A high-performance method to return nodeset that contains all nodes
	 * matching an xpath expression in the given xml node tree.
	 * 
	 * @param exp
	 *            XPath expression
	 * @param root
	 *            handle to Node to be searched
	 * @return If successful, the list of matching nodes otherwise 'null'.
	 */
	static public NodeSet getMatchingNodeSet(String exp, XPathMetaInfo metaInfo, int root) {
		if (root == 0)
			return null;
		if (null == exp)
			throw new IllegalOperationException(ERR_NULLEXPR);
		long lNativeHandle = getInstance(exp);
		if (lNativeHandle == 0)
			throw new InvalidFormatException(ERR_INVALIDEXPR + " " + exp);
		// The NodeSet is built before the expression is released. A zero native result throws from
		// the NodeSet constructor before deleteXPathInstance runs.
		NodeSet nodeset = new NodeSet(selectNodeSet1(lNativeHandle, root, metaInfo, null));
		deleteXPathInstance(lNativeHandle);
		return nodeset;

	}

	/**
	 * This is a high-performance static method to return the evaluated result
	 * of an xpath expression in an xml node tree.
	 * 
	 * @param exp
	 *            the xpath expression to be evaluated
	 * @param root
	 *            the root node from which to be evaluated
	 * @return Instance of result node.
	 * @throws IllegalOperationException
	 *             this exception is thrown when an null expression or unintended
	 *             input values are passed in.
	 */
	static public XPathResult evaluateExpression(String exp, XPathMetaInfo metaInfo, int root) {
		// Unlike the other static helpers, root is not checked for zero and is passed to native
		// code as given.
		if (null == exp)
			throw new IllegalOperationException(ERR_NULLEXPR);
		long lNativeHandle = getInstance(exp);
		if (lNativeHandle == 0)
			throw new InvalidFormatException(ERR_INVALIDEXPR + " " + exp);
		XPathResult result = new XPathResult(evaluateAsXPathResult1(lNativeHandle, root, metaInfo, null));
		deleteXPathInstance(lNativeHandle);
		return result;
	}

	/**
	 * The method provides the source expression object.
	 * 
	 * @return The source expression object
	 */
	public String getSourceExpression() {
		return getSrcExpression(iNativeXPath, null);
	}

	/**
	 * This method returns the total number of <code>XPath</code> objects
	 * currently used. This is used for debugging purposes and regression
	 * testing.
	 * 
	 * @return The total number of <code>XPath</code> objects currently used
	 */
	static public int getTotalXPathObjects() {
		// Count kept by the native library, across all instances in the process.
		return getNumXPathObjects();
	}

	/**
	 * This method returns the total number of XPath expression objects
	 * currently used. This is used for debugging purposes and regression
	 * testing.
	 * 
	 * @return The total number of XPath expression objects currently used
	 */
	static public int getTotalXPathExpressionObjects() {
		return getNumXPathExpressionObjects();
	}

	/**
	 * Get the reference to the <code>XPath</code> object.This is used
	 * internally
	 */
	protected long getNativeHandle() {
		return iNativeXPath;
	}
}
