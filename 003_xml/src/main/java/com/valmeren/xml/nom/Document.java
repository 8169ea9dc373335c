package com.valmeren.xml.nom;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/*-- 
 *
 * This Document maps the native library xmlForJava. The native method signatures match 
 * the methods in the native library.
 *
 */
public class Document {
	
	private static volatile boolean initialized = false;	//Flag to indicate if the C library is loaded. Used all over the code
	/**
	 * This stays true until the library is loaded and the native setting has been read.
	 */
	private static volatile boolean s_trackDocumentCreationStackTraces = true;
	private long native_handle;	//Integer to hold the handle to the native c object created by the java object.
		
	//DOCUMENT LEAK detection
	private static Hashtable<Long, WeakDocumentRef> s_liveDocuments = new Hashtable();//(long nativeHandle -> WeakDocumentRef)
	private static final int CALC_INTERVAL = 1000;	//The minimum interval between document leak calculations
	private static long s_lastCalcTime = 0;			//The last time a document leak calculation was done.
	private static int  s_totalNumNodes = 0;		//The latest calculation-result value - total number of nodes
	private static int  s_totalNumDocuments = 0;	//The latest calculation-result value - total number of documents
	
	private static long s_leakInfoBaselineTime = 0L;	//The time when the leak-info gathering was started(L0)
	
	private static _IDocumentCreationEventListener s_documentCreationEventListener;

	static final String XML_END = ">\n";
	static final String XML_START_LT_TAG = "<";
	static final String XML_END_LT_TAG = "</";
	static final String STACK_ELE_START = "\t<StackElement>";
	static final String STACK_ELE_END = "</StackElement>\n";

	/**
	 * <code>_IDocumentCreationEventListener</code> is used to receive document
	 * create event.
	 */
	public interface _IDocumentCreationEventListener {
		/**
		 * Implement this method in listener's implementation. This event is generated
		 * when a new Document is created.   
		 */		
		public abstract void _onDocumentCreate();
	}

	/**
	 * This method loads the C library. It is called whenever the first Document is initialized
	 */
	private static void loadLibrary() {
		if (!initialized) {
			System.loadLibrary("xmlForJava");
			// This native query needs the library already loaded. initialized is set only after
			// both steps succeed, so if loading throws, the flag stays false and the next call
			// tries again.
			s_trackDocumentCreationStackTraces = isDocumentCreationStackTracesEnabled();
			initialized = true;
		}
	}

	/**
	 * Creates a Document object with the given native handle. This constructor is 
	 * invoked whenever a new Document object should be created for an
	 * existing native document. It increases the ref-count
	 * to keep the java Document object synchronized with the native object refcount.
	 * @param nativeHandle the native handle to the existing native document instance
	 */
	Document(long nativeHandle) {
		if (!initialized) {
			loadLibrary();
		}
		// Every Java wrapper holds one native reference of its own, which finalize releases
		// through delete; this constructor takes that reference for a handle that already exists.
		this.native_handle = nativeHandle;
		//Increase the reference (to the native reference counted handle) count of the incoming java object.
		this.increaseRefCount(nativeHandle);
		//Document leak detection:
		s_liveDocuments.put(Long.valueOf(nativeHandle), new WeakDocumentRef(this));
	}


	/**
	 * Creates a new Document object.
	 */
	public Document() {
		//If not already initialized, load library and initialize fields.
		if (!initialized) {
			loadLibrary();
		}
		// Unlike the handle constructor, no refcount increase is needed here, because create()
		// returns a fresh native document owned by this object.
		native_handle = create();	//Create a native document instance handle to be used for java calls.
		//Document leak detection:
		s_liveDocuments.put(Long.valueOf(native_handle), new WeakDocumentRef(this));

		// Only this constructor notifies the listener, after the document is registered. An
		// exception from the listener propagates out of new Document(), even though the native
		// document already exists.
		if (s_documentCreationEventListener != null) {
			s_documentCreationEventListener._onDocumentCreate();
		}
		
	}

	/**
	 * Overrides finalize method of Object for deleting a Document.
	 */
	protected void finalize() {
		// The entry is removed by handle before the native document is released.
		s_liveDocuments.remove(Long.valueOf(native_handle));
		delete(native_handle);	//Call native delete
	}

	/**
	 * This method returns the native handle of the Document
	 * @return The native handle of the Document 
	 */
	public long getHandle() {
		// This object's native reference is released in finalize, so the handle should not be used
		// after the Document becomes unreachable.
		return native_handle;
	}

	/**
	 * Enables or disables the exceptions thrown by the native library
	 * in case of an xml parser error.
	 * 
	 * <code>
	 * void yourFunction(...) {
	 * 		 ............
	 * 		Document.setXMLExceptionsEnable(false);
	 * 		try {
	 * 			//invoking XMLForJava API that might throw
	 * 			//exceptions
	 * 		} finally {
	 * 			//restore the previous option
	 * 			Document.setXMLExceptionsEnable(true);
	 * 		}
	 * 		.....
	 * 	}
	 * <code/>
	 * 
	 * @param enable 
	 *		- <b>true</b>: exceptions are activated 
	 * 						in case of parser error 
	 *		- <b>false</b>: exceptions are disabled
	 *						in case of parser error
	 */
	public static void setXMLExceptionsEnable(boolean enable){
		if (!initialized) {
			loadLibrary();
		}
		setXmlExceptionsEnable(enable);    		
	}

	/**
	 * This method returns true if the XML exceptions are enabled, 
	 * false otherwise
	 *
	 * @return A boolean true if XmlExceptions are enabled, false otherwise
	 *
	 */
	public static boolean isXMLExceptionsEnable(){
		if (!initialized) {
			loadLibrary();
		}
		return isXmlExceptionsEnable();
	}
	
	/**
	 * This method loads an XML document from a byte[].
	 *
	 * @param xml            byte array containing the XML.
	 * @param len            length of the byte array.
	 * @return               the handle to the XML document.
	 */
	public int load(byte[] xml, int len) throws XMLException {
		return readFromBytes(native_handle, xml, len);
	}

	public int loadByPreserveSpace(byte[] xml, int len) throws XMLException {
		return readFromBytesByPreserveSpace(native_handle, xml, len);
	}


	/**
	 * This method loads an XML document from a byte[].
	 *
	 * @param xml            byte array containing the XML.
	 * @return               the handle to the XML document.
	 */
	public int load(byte[] xml) throws XMLException {
		// A null array throws NullPointerException here, before any native call.
		return load(xml, xml.length);
	}

	public int loadByPreserveSpace(byte[] xml) throws XMLException {
		return loadByPreserveSpace(xml, xml.length);
	}
	
	
	/**
	 * This method loads an XML document from a file.
	 *
	 * @param filename       file name.
	 * @return               the handle to the XML document.
	 */
	public int load(String filename) throws XMLException {
		// A null name is rejected here; any other name goes straight to the native reader.
		if (filename == null) {
			throw new XMLException("Invalid input. File name either empty or null");
		}    			
		return readFromFile(native_handle, filename);
	}

	/**
	 * Parses a String and returns its handle.
	 * It uses the UTF-8 codification to convert a String in a byte[], then this byte[] is used
	 * to generate the tree.
	 * 
	 * @param xml XML code in a String
	 * @return the handle of the parsed document
	 * @throws XMLException
	 * @throws java.io.UnsupportedEncodingException
	 */
	public int parseString(String xml) throws XMLException, UnsupportedEncodingException {
		return parseString(xml, "UTF-8");
	}

	/**
	 * Parses a String and returns its handle.
	 * It uses the <i>charsetName</i> passed to convert a String in a byte[], then this byte[] is used
	 * to generate the tree.
	 * 
	 * @param xml XML code in a String
	 * @param charsetName the name of a supported charset.
	 * @return the handle of the parsed document
	 * @throws XMLException 
	 * @throws UnsupportedEncodingException 
	 */
	public int parseString(String xml, String charsetName) throws XMLException, UnsupportedEncodingException {
		// An unknown charset name throws UnsupportedEncodingException before anything is parsed.
		return load(xml.getBytes(charsetName));
	}

	/**
	 * This method loads an XML document from a file, preserving whitespaces.
	 *
	 * @param filename       file name.
	 * @return               the handle to the XML document.
	 */
	public int loadByPreserveSpace(String filename) throws XMLException {
		if (filename == null) {
			throw new XMLException("Invalid input. File name either empty or null");
		}    			
		return readFromFileByPreserveSpace(native_handle, filename);
	}

	/**
	 *
	 * Read XML document from a String, preserving whitespaces.
	 * It uses the UTF-8 codification to convert a String in a byte[], then this byte[] is used
	 * to generate the tree.
	 *     
	 * @param xml The string containing xml document
	 * @return	the root id of the tree.
	 * @throws XMLException 
	 * @throws UnsupportedEncodingException 
	 */   	
	public int parseStringByPreserveSpace(String xml) throws XMLException, UnsupportedEncodingException{
		return parseStringByPreserveSpace(xml, "UTF-8");
	}

	public int parseStringByPreserveSpace(String xml, String charsetName) throws XMLException, UnsupportedEncodingException{
		return loadByPreserveSpace(xml.getBytes(charsetName));
	}

	/**
	 * Create a new <b>ELEMENT</b>-type tree node, provide a <b>status</b> for the 
	 * create function.
	 *
	 * @param name      Element name
	 * @param status    The status flags passed to the native create function
	 * @return A new created node.
	 */
	public int createElement(String name, int status){
		return createElementNode(native_handle, name, status);
	}

	/**
	 * Creates a new element with the given name. The status passed to the native
	 * create function is 0.
	 *
	 * @param name      Element name
	 * @return A new created node.
	 */
	public int createElement(String name) {
		return createElementNode(native_handle, name, 0);
	}

	/**
	 * Create a new <b>TEXT</b>-type tree node, then set the <b>value</b> for the
	 * Text and <b>status</b> for the create function.
	 *
	 * @param value     Text Value
	 * @param status    The status flags passed to the native create function
	 * @return A new created node.
	 */
	public int createText(String value, int status){
		return createDataNode(native_handle, value, status);
	}

	/**
	 * Create a new <b>TEXT</b>-type tree node. The text contents will be <b>value</b>.
	 *
	 * @param value Text value
	 * @return A new created node.
	 */
	public int createText(String value){
		return createDataNode(native_handle, value, 0);
	}

	/**
	 * A new Element-type tree node will be created. The text contents will be <b>text</b>;
	 * a <code>null</code> text is treated as an empty string.
	 *
	 * @param name  Element name
	 * @param text  Text value
	 * @param status    The status flags passed to the native create function
	 * @return A new created node.
	 */
	public int createTextElement(String name, String text, int status) {
		// A null text becomes an empty string before the native call.
		return createDataElement(native_handle, name, text == null ? "" : text, status);
	}

	/**
	 * A new Element-type tree node will be created. The text contents will be <b>text</b>.
	 *
	 * @param name  Element name
	 * @param text  Text value
	 * @return A new created node.
	 */
	public int createTextElement(String name, String text) {
		return createTextElement(name, text, 0);
	}
	

	/**
	 * This method locks a Document in Multi-Thread situations.
	 * <p>In a Multi-Thread Document, this method explicitly locks the Document where it is invoked.
	 *
	 */
	public void lock(){
		// Pair each call with unlock in a finally block, as getLeakInfoMessage does.
		lock(native_handle);
	}

	/**
	 * This method unlocks a Document in Multi-Thread situations.
	 * <p>In a Multi-Thread Document, this method explicitly unlocks the Document where it is invoked.
	 *
	 */
	public void unlock(){
		unlock(native_handle);
	}

	/**
	 * Allows to queries the document as to how many nodes are allocated and used by it.
	 *
	 * @param serverCall    represent whether the method is being called by the server
	 * @return              -1 if there is a problem
	 *                      <br>The number of used nodes otherwise
	 */
	public int getNumUsedNodes(boolean serverCall) {
		try {
			// The boolean is passed to the native side as 1 for true and 0 for false. Any
			// Throwable from the native call is turned into -1.
			return getNumUsedNodes(native_handle, serverCall ? 1 : 0);
		} catch (Throwable t) {
			return -1;
		}
	}

	/**
	 *
	 * Indicates whether subsequent reads (load() or parseString()) on this document should include whiteSpace
	 * nodes in the output tree.
	 *
	 * @param include The value passed to the native library
	 *
	 * @return The result of the native call
	 */
	public int includeWhiteSpacesByParsing(int include){
		return includeWhiteSpacesByParsing(native_handle, include);
	}

	/**
	 *
	 * Indicates whether subsequent reads (load() or parseString()) on this document should include
	 * comment nodes in the output tree.
	 *
	 * @param include The value passed to the native library
	 *
	 * @return The result of the native call
	 */
	public int includeCommentsByParsing(int include) {
		return includeCommentsByParsing(native_handle, include);
	}

	/**
	 * Indicates whether the given object is equal to this Document. Two Documents are
	 * equal when they refer to the same native handle.
	 *
	 * @param obj           Object to be compared with
	 * @return              true indicating that both are refering to same native document
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if((obj == null))
			return false;
		if(!(obj instanceof Document))
			return false;
		Document other = (Document) obj;
		// Equality depends only on the native handle, so two wrappers of the same native document
		// are equal.
		if (native_handle != other.native_handle)
			return false;
		return true;
	}

	/**
	 * This method returns a string representation of the Document. It uses basic
	 * interface from Object.
	 *
	 * @return              string represnting the Document
	 */
	public String toString(){
		return "Java address: " + super.toString() + " - native address: " + native_handle;
	}

	/**
	 * Create a new <b>CDATA</b>-type tree node with the given text.
	 *
	 * @param text		The content of the CDATA node.
	 *                  
	 * @return A new created cdata node.
	 * 
	 */
	public int createCData(String text){
		// A null name asks for a CDATA node without an enclosing element. text is passed
		// unchanged; unlike createCDataElement, null is not replaced by an empty string.
		return createCDataNode(native_handle, text, null, 0);
	}

	/**
	 * Create a new <b>CDATA</b>-type tree node within an element with the given name.
	 *
	 * @param name Element name.
	 * @param text The content of the CDATA node. If <code>null</code>, an empty CDATA node is created.
	 * @return A new created cdata element
	 * 
	 */
	public int createCDataElement(String name, String text){
		return createCDataElement(name, text, 0);
	}

	/**
	 * Create a new <b>CDATA</b>-type tree node within an element with the given name.
	 *  
	 * @param name Element name.
	 * @param text The content of the CDATA node. If <code>null</code>, an empty CDATA node is created.
	 * @param status The status flags passed to the native create function
	 * @return A new created cdata element
	 * 
	 */
	public int createCDataElement(String name, String text, int status){
		// A null text becomes an empty string, so the native side always receives a non-null
		// value.
		return createCDataNode(native_handle, text == null ? "" : text, name, status);
	}

	/**
	 * Indicates whether subsequent reads on this document should include whiteSpace
	 * nodes in the output tree.
	 *
	 * @param include Disables (<code>false</code>) or enables (<code>true</code>) the inclusion of whitespace 
	 * in the returned XML document.
	 * @return <code>true</code> when the native call returns non-zero
	 */
	public boolean includeWhiteSpacesByParsing(boolean include){
		// true is passed as 1 and false as 0; any non-zero native result is reported as true.
		return includeWhiteSpacesByParsing(native_handle, include ? 1 : 0) != 0;
	}

	/**
	 * Indicates whether subsequent reads on this document should include
	 * comment nodes in the output tree.
	 *
	 * @param include Disables (<code>false</code>) or Enables (<code>true</code>) the inclusion of comments
	 *
	 * @return <code>true</code> when the native call returns non-zero
	 */
	public boolean includeCommentsByParsing(boolean include){
		return includeCommentsByParsing(native_handle, include ? 1 : 0) != 0;
	}
	
	/**
	 * Returns a list of the ids for the used nodes.
	 *
	 * @return                the integer array with the ids
	 */
	public int[] getUsedNodesList() {
		// The native call returns a temporary node whose children hold node ids as text. This
		// method owns that node and deletes it before returning.
		int usedList = getUsedNodesList(native_handle);
		int[] result = null;
		int numChildren = Node.getNumChildren(usedList);
		// The array is sized from the child count, and the loop walks siblings until it reaches
		// node id 0.
		result = new int[numChildren];
		int child = Node.getFirstElement(usedList);
		int counter = 0;
		while (child != 0) {
			try {
				// A child whose text is missing or not numeric is stored as 0.
				result[counter] = Integer.parseInt(Node.getDataWithDefault(child, "0"));
			} catch (Exception e) {
				result[counter] = 0;
			}
			child = Node.getNextSibling(child);
			counter++;
		}
		Node.delete(usedList);
		return result;
	}
	
	/**
	 * Returns the total number of NOM Documents currently alive in the JVM.
	 *
	 * @return     The total number of NOM Documents.
	 */
	public static int getTotalNumDocuments() {
        if (!initialized) {
            loadLibrary();
        }
        calculateNodeAndDocumentCounts();
        return s_totalNumDocuments;
	}
	
	/**
	 * Returns the total number of NOM Nodes used by the Documents currently alive in the JVM.
	 *
	 * @return     The total number of NOM Nodes
	 */
	public static int getTotalNumNodes() {
        if (!initialized) {
            loadLibrary();
        }
        calculateNodeAndDocumentCounts();
        return s_totalNumNodes;
	}
	
	/**
	 * Sets a starting point marker in the NOM for obtaining leak information (Memory leak tracking).
	 * This causes the NOM to save a snapshot of the currently used state.<BR>
	 * A subsequent call to getLeakInfo() will then report only the trees created after this point.<BR>
	 * Subsequent calls to this method override the previous marker.<BR>
	 *
	 */
	public synchronized static void setLeakInfoBaseline(){
        if (!initialized) {
            loadLibrary();
        }
        // Each live document records its current node count and used-node ids. Documents created
        // later have no baseline and are reported as NewDocument.
        Iterator docRefsIter = getLiveDocumentRefs().iterator();
        WeakDocumentRef docRef;
        while(docRefsIter.hasNext())
        {
        	docRef = (WeakDocumentRef) docRefsIter.next();
        	docRef.setLeakInfoBaseline(); 
        }
        //enable allocation stack traces for NOM Nodes
        Node.setTrackAllocationStackTraces(true);
        s_leakInfoBaselineTime = System.currentTimeMillis();
	}
	
	/**
	 * Removes the starting point for obtaining leak information (see setLeakInfoBaseline()).
	 *
	 */
	public synchronized static void clearLeakInfoBaseline() {
        if (!initialized) {
            loadLibrary();
        }
        Iterator docRefsIter = getLiveDocumentRefs().iterator();
        WeakDocumentRef docRef;
        while(docRefsIter.hasNext())
        {
        	docRef = (WeakDocumentRef) docRefsIter.next();
        	
        	docRef.clearLeakInfoBaseline();
        }
        //disable allocation stack traces for NOM Nodes
        Node.setTrackAllocationStackTraces(false);
        // A baseline time of 0 means no baseline is set.
        s_leakInfoBaselineTime = 0L;
	}
	
    /**
     * Returns an XML representation of the NOM Documents that have new trees
     * since the point set by setLeakInfoBaseline().
     *
     * @param         newTreesThreshold only Documents having more new trees than this value are reported
     * @return        the leak information
     */
    public synchronized static String getLeakInfo(int newTreesThreshold){
        if (!initialized) {
            loadLibrary();
        }
        
        Iterator docRefsIter = getLiveDocumentRefs().iterator();
        WeakDocumentRef docRef;
    	String temp;
        // Each message includes its document's native handle, so the set keeps one entry per
        // document. Output order follows the HashSet, not creation order.
        Set growingDocsSet = new HashSet();
        
        while(docRefsIter.hasNext())
        {
        	docRef = (WeakDocumentRef) docRefsIter.next();
        	
        	temp = docRef.getLeakInfoMessage(newTreesThreshold);
        	
        	// The call will return null, if there are no new (or over-threshold) trees.
        	if(temp != null)
        	{
        		growingDocsSet.add(temp); 
        	}
        }
        
    	StringBuffer builder = null;
        builder = new StringBuffer("<NOMLeakInfo ");
        // When no baseline is set, this prints the date for time 0.
        builder.append("baseLineTime=\"").append(new Date(s_leakInfoBaselineTime).toString()).append("\" ");
        builder.append("calculationTime=\"").append(new Date().toString()).append("\" ");
        builder.append("newTreesThreshold=\"").append(newTreesThreshold).append("\" ");
        builder.append("numOfGrowingDocuments=\"").append(growingDocsSet.size()).append("\"");
        builder.append(XML_END);

        builder.append("\t<GrowingDocuments>\n");
        
        Iterator growingDocsIter = growingDocsSet.iterator();

        while(growingDocsIter.hasNext())
        {
        	builder.append(growingDocsIter.next());
        }

        builder.append("\t</GrowingDocuments>\n");
        builder.append("</NOMLeakInfo>");

        return builder.toString();
    }

    private static synchronized void calculateNodeAndDocumentCounts() {
        long currentTime = System.currentTimeMillis();
        // Recounting happens at most once per CALC_INTERVAL milliseconds; otherwise the previous
        // totals are returned. For example, after a recount at time 10000, calls at 10800 or 11000
        // reuse the totals and a call at 11001 recounts. The first call always recounts because
        // s_lastCalcTime starts at 0.
        if (currentTime > (s_lastCalcTime + CALC_INTERVAL))
        {
            s_lastCalcTime = currentTime;
            // The totals are reset and rebuilt under the class lock so that two recounts never
            // interleave their resets and sums.
            s_totalNumDocuments = 0;
            s_totalNumNodes = 0;
            
            Iterator docRefsIter = getLiveDocumentRefs().iterator();
            WeakDocumentRef docRef;
            while(docRefsIter.hasNext())
            {
            	docRef = (WeakDocumentRef) docRefsIter.next();
            	
            	Document tempDoc = (Document) docRef.get();
            	
            	if(tempDoc != null)
            	{
            		++s_totalNumDocuments;
            		// Each document adds whatever getNumUsedNodes returns, which is -1 when the
            		// native call throws.
            		s_totalNumNodes += tempDoc.getNumUsedNodes(false);   		
            	}
            }
        }
    }

    private static synchronized List/*<WeakDocumentRef>*/ getLiveDocumentRefs()
    {
    	// Hashtable.clone() holds the table's lock while copying, so the copy can be enumerated
    	// while constructors and finalizers keep adding and removing entries in the original.
    	List refList = new ArrayList(s_liveDocuments.size());

    	//the following statement synchronizes on s_liveDocuments
    	Hashtable/*<long nativeHandle, WeakDocumentRef>*/ docRefsTable 
    		= (Hashtable) s_liveDocuments.clone();
    	    	
    	Enumeration docRefsKeys = docRefsTable.keys();
    	Long nextKey;
    	WeakDocumentRef nextRef;
    	Document nextDocRef;
        while(docRefsKeys.hasMoreElements())
        {
        	nextKey = (Long)docRefsKeys.nextElement();
        	nextRef = (WeakDocumentRef) docRefsTable.get(nextKey);
        	
        	// Cleared references are dropped from the original table here. A returned reference
        	// can still be cleared later, so callers call get() again and check for null.
        	nextDocRef = (Document)nextRef.get();
        	
        	if(nextDocRef != null)
        	{
        		refList.add(nextRef);
        	}
        	else
        	{
        		//remove from original table so that future calls would be cheaper
        		s_liveDocuments.remove(nextKey);
        	}
        }
        return refList;
    }
    
    
    private static class WeakDocumentRef extends WeakReference
    {
    	private int m_baselineUsedNodes;
        private String m_instantiationStackTrace;
        private Set/*<Integer>*/ m_nodesInBaseline;
    	
        WeakDocumentRef(Document doc)
        {
        	super(doc);
        	// This value is read only when m_nodesInBaseline is non-null, which happens only after
        	// setLeakInfoBaseline has overwritten it.
        	m_baselineUsedNodes = Integer.MAX_VALUE;
        	if(s_trackDocumentCreationStackTraces)
        	{
        		// Skipping 3 frames drops getStackTraceXML, this constructor and the Document
        		// constructor, so the recorded trace starts at the code that created the Document.
        		m_instantiationStackTrace = getStackTraceXML(3, "InstantiationStackTrace");
        	}
        }
    	
        void clearLeakInfoBaseline()
        {
        	m_baselineUsedNodes = 0;
        	// After clearing, getLeakInfoMessage treats this document as having no baseline.
        	m_nodesInBaseline = null;
        }
        
        void setLeakInfoBaseline()
        {
            Document doc = (Document)get();
            
            // A document that has already been collected keeps its previous baseline fields.
            if (doc != null) {
            	m_baselineUsedNodes = doc.getNumUsedNodes(false);
            	m_nodesInBaseline = new HashSet();
            	int[] usedNodesList = doc.getUsedNodesList();
                for (int index = 0; index < usedNodesList.length; ++index) {
                	m_nodesInBaseline.add(Integer.valueOf(usedNodesList[index]));
                }
            }
        }
        
        String getLeakInfoMessage(int newTreesThreshold) 
    	{
        	Document doc = (Document)get();

    		StringBuffer newTreesLivingInDocument = null;
    		
    		if(doc != null)
    		{
    	    	StringBuffer treeContentsBuffer;
    	    	int[] usedNodesList;
    	        // The document stays locked while its used-node list is read and each tree is
    	        // serialized, so the list and the tree contents come from one consistent state;
    	        // the finally block always releases the lock.
    	        doc.lock();
    	        try {
    	        	List docTreeContentsList = new ArrayList();
                    int nativeHandle;
    	        	usedNodesList = doc.getUsedNodesList();
    	            for (int index = 0; index < usedNodesList.length; ++index)
    	            {
    	            	nativeHandle = usedNodesList[index];
    	            	
    	            	// A null baseline set means this document was never given a baseline (it
    	            	// was created after setLeakInfoBaseline, or the baseline was cleared), so
    	            	// every used tree counts as new.
    	            	if(m_nodesInBaseline == null || 
    	            			!(m_nodesInBaseline.contains(Integer.valueOf(nativeHandle))))
    	            	{
	    	            	treeContentsBuffer = new StringBuffer("<NewTree nativeHandle=\"");
	    	            	treeContentsBuffer.append(nativeHandle).append("\">");
	
	    	            	String allocStackTrace = Node.getAllocationStackTraceXML(nativeHandle);
	
	    	            	if(allocStackTrace != null)
	    	            	{
	    	            		treeContentsBuffer.append(allocStackTrace);
	    	            	}
	    	            	
	    	            	treeContentsBuffer.append(
    	            			"<TreeContents>").append(Node.writeToString(nativeHandle, 
    	            					true)).append("</TreeContents></NewTree>");
	    	            	
	    	            	docTreeContentsList.add(treeContentsBuffer.toString());
    	            	}
    	            }
	            	
	            	// The comparison is strict: a threshold of 0 reports any document with at
	            	// least one new tree, and a threshold of 2 needs three or more.
	            	if(docTreeContentsList.size() > newTreesThreshold)
	            	{
	            		// Sorting compares whole strings, so trees are ordered by their handle
	            		// digits as text, e.g. handle 12 sorts before handle 3.
	            		Collections.sort(docTreeContentsList);
	                	
        	        	String outerTagName = (m_nodesInBaseline == null) ? "NewDocument" 
        	        			: "GrowingDocument";
        	        	
        	        	newTreesLivingInDocument = new StringBuffer("<");
        	        	newTreesLivingInDocument.append(outerTagName).append(" nativeHandle=\"");
    	            	newTreesLivingInDocument.append(doc.getHandle());
    	            	newTreesLivingInDocument.append("\" ");
    	            	newTreesLivingInDocument.append("numOfNewTrees=\"").append(
	            			docTreeContentsList.size()).append("\" ");
        	        	
    	            	// With a baseline the count is the growth since it was taken, e.g. 120
    	            	// nodes at baseline and 150 now gives 30; fewer nodes than at baseline
    	            	// gives a negative value. Without a baseline the full current count is
    	            	// reported.
    	            	int numNewNodes = (m_nodesInBaseline == null) ? doc.getNumUsedNodes(false)
    	            			: (doc.getNumUsedNodes(false) - m_baselineUsedNodes);
    	            	
    	            	newTreesLivingInDocument.append("numOfNewNodes=\"").append(numNewNodes).append("\">");
    	            	
    	            	if(m_instantiationStackTrace != null)
    	            	{
    	            		newTreesLivingInDocument.append(m_instantiationStackTrace);
    	            	}
	    	        	
    	            	newTreesLivingInDocument.append("<NewTrees>");
    	            	
	    	        	Iterator treeIterator = docTreeContentsList.iterator();
	    	        	
	    	        	while(treeIterator.hasNext())
	    	        	{
	    	        		newTreesLivingInDocument.append(treeIterator.next());
	    	        	}
	    	        	
    	            	newTreesLivingInDocument.append("</NewTrees>");

    	            	newTreesLivingInDocument.append(XML_END_LT_TAG);
    	            	newTreesLivingInDocument.append(outerTagName).append(">");
	            	}
    	        } finally {
    	            doc.unlock();
    	        }
    		}
    		
    		return (newTreesLivingInDocument == null) ? null : newTreesLivingInDocument.toString();
    	}
    }

	/**
	 * Returns the XML representation of the current stack.
	 * 
	 * @param skipFrames can be used to skip a number of frames (e.g. constructor frames, callback
	 * frame etc.)
	 * @param outerTag the stack trace is surrounded by these outer tags.
	 * 
	 * @return XML representation of the stack trace
	 */
	static String getStackTraceXML(int skipFrames, String outerTag)
	{
		// The outer tag is required, because it is written as both the opening and the closing
		// element name.
		if ((outerTag == null) || (outerTag.length() == 0)) {
			throw new IllegalArgumentException("Outer tag is mandatory");
		}
		StringBuffer builder = new StringBuffer(400);
		
		builder.append(XML_START_LT_TAG).append(outerTag).append(XML_END);
		Throwable throwable = new Throwable();
		StackTraceElement[] stackEles = throwable.getStackTrace();
		// If skipFrames is not smaller than the stack depth, the result is an empty outer element.
		if (skipFrames < stackEles.length)
		{
			for (int index = skipFrames; index < stackEles.length; ++index)
			{
				builder.append(STACK_ELE_START);
				// The method names <init> and <clinit> are rewritten so their angle brackets do
				// not appear as markup inside the generated XML.
				builder.append(Document.replaceString(Document.replaceString(
					stackEles[index].toString(),
					"<init>", "[constructor]"), "<clinit>", "[static block]"));
				builder.append(STACK_ELE_END);
			}
		}
			
		builder.append(XML_END_LT_TAG).append(outerTag).append(XML_END);
		return builder.toString();
	}
	
	/**
	 * Adds a new listener for notification of create method invokation.
	 * <br>#_onDocumentCreate method of listener will be raised
	 * when a new Document is created.
	 * <br>
	 * <b>Only one listener can be registered</b>. 
	 * <br>
	 * @param listener The implementation of the <code>_IDocumentCreationEventListener</code> interface
	 * 
	 * @throws IllegalStateException  Event listener per this type already set.
	 *  Currently, only a single document creation event listener is supported.
	 */
	public static void addDocumentCreationEventListener( _IDocumentCreationEventListener listener ) {
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		// Only one listener can be registered; it has to be removed before another can be added.
		if (s_documentCreationEventListener != null) {
			throw new IllegalStateException("Event listener already set. " +
				"Currently, only a single document creation event listener is supported.");
		}
		
		s_documentCreationEventListener = listener;
	}
	
	/**
	 * Removes the listener for create method invocations.
	 * <br>
	 * @param listener The listener to remove
	 * 
	 */
	public static void removeDocumentCreationEventListener( _IDocumentCreationEventListener listener ) {
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		// The comparison is by identity; only the exact registered instance can be removed.
		if (s_documentCreationEventListener != listener) {
			throw new IllegalArgumentException("This listener is not registered");
		}
		s_documentCreationEventListener = null;
	}

    private static String replaceString( String text, String repl, String with ) {
        // repl is compiled as a regular expression, and in with the characters $ and \ have
        // special meaning in the replacement.
        return Pattern.compile( repl ).matcher( text ).replaceAll( with );
    }
    
    /**
     * Returns the amount of memory used by data strings in bytes for the Document.
     *
     *@return  The amount of Memory used for data strings in bytes.
     */
    public long getStringsMemory(){
    	return getStringsMemory(native_handle);
    }

    /**
     * Returns the amount of  memory used by attributes in bytes for the Document.
     *
     *@return  The amount of Memory used for attributes in bytes.
     */
    public long getAttributesMemory(){
    	return getAttributesMemory(native_handle);
    }
    
    /**
     * Returns the amount of memory used by data strings and attributes in bytes for all
     * live Document instances.
     *
     *@return  The amount of Memory used for data strings and attributes in bytes.
     */
    public static long getTotalDataMemory(){
    	
    	// Unlike getLiveDocumentRefs, this loop leaves cleared entries in s_liveDocuments. It also
    	// does not load the library first.
    	long totalDataMem = 0L;
    	
    	//the following statement synchronizes on s_liveDocuments
    	Hashtable/*<long nativeHandle, WeakDocumentRef>*/ docRefsTable 
    		= (Hashtable) s_liveDocuments.clone();
    	Enumeration docRefsKeys = docRefsTable.keys();
    	Long nextKey;
    	WeakDocumentRef nextRef;
    	Document nextDoc;
        while(docRefsKeys.hasMoreElements())
        {
        	nextKey = (Long)docRefsKeys.nextElement();
        	nextRef = (WeakDocumentRef) docRefsTable.get(nextKey);
        	
        	nextDoc = (Document)nextRef.get();
        	
        	if(nextDoc != null)
        	{
        		totalDataMem+=nextDoc.getAttributesMemory() + nextDoc.getStringsMemory();
        	}
        }
        
        return totalDataMem;
    }

	/**
	 * Returns the amount of memory taken up by all node trees that belong to NOM Documents
	 * currently in the JVM.
	 * @return Memory allocated for all NOM nodes in bytes.
	 *
	 */
	static public long getTotalNodesMemory() {
        if (!initialized)
        {
            loadLibrary();
        }
        
		return getNodesMemory();
	}

	/**
	 * Returns the sum of the nodes memory and the data memory of all NOM documents.
	 * @return Total memory allocated by all NOM documents in bytes.
	 *
	 */
	static public long getTotalMemory()
	{
		// The node memory comes from one native query covering all documents, while the data
		// memory is summed over the live Java documents.
		return getTotalNodesMemory() + getTotalDataMemory();
	}
	
	public static boolean isDocumentCreationStackTracesEnabled()
	{
		// A native result of 0 means stack traces are enabled; any other value disables them.
		return isDocumentCreationStackTracesEnabledNative() == 0 ? true : false;
	}

	/**
	 * Creates a new document in the C library.
	 *
	 * @return          the handle to a new Nom Document object
	 */
	private native long create();

	/**
	 * Increases the reference count of this Document.
	 *
	 * @param dHandle   the handle of the Document
	 * @return the new reference count
	 */
	private native int increaseRefCount(long dHandle);

	/**
	 * Deletes a document in the C library.
	 *
	 * @param docHandle      the handle of the document
	 */
	private native void delete(long docHandle);

	/**
	 * This method loads an XML document from a byte[].
	 *
	 * @param docHandle               The handle of the document
	 * @param xml            byte array containing the XML.
	 * @param len            length of the byte array.
	 * @return               the handle to the XML document.
	 */
	private native int readFromBytes(long docHandle, byte[] xml, int len);

	/**
	 * Read an XML document using a file name.
	 *
	 * @param docHandle		The handle of the document
	 * @param fileName	Name of the file to parse.
	 * @return	the root id of the tree.
	 */
	private native int readFromFile(long docHandle, String fileName);

	/**
	 * Read an XML document using a buffer and preserving whitespaces.
	 *
	 * @param docHandle		The handle of the document
	 * @param xml	byte array containing the XML.
	 * @param len   Number of bytes of data to be read.
	 * @return	the root id of the tree.
	 */
	private native int readFromBytesByPreserveSpace(long docHandle, byte[] xml, int len);

	/**
	 * Read XML document from a file, preserving white-space.
	 *
	 * @param docHandle		The handle of the document
	 * @param fileName	Name of the file to parse.
	 * @return	the root of the tree.
	 */
	private native int readFromFileByPreserveSpace(long docHandle, String fileName);

	/**
	 * Creates a text node.
	 */
	private native int createDataNode(long docHandle, String value, int status);

	/**
	 * This method locks a Document in Multi-Thread situations.
	 *
	 * @param docHandle The handle of the document
	 */
	private native void lock(long docHandle);

	/**
	 * This method unlocks a Document in Multi-Thread situations.
	 *
	 * @param docHandle The handle of the document
	 */
	private native void unlock(long docHandle);

	/**
	 * Allows to queries the document as to how many nodes are allocated and used by it.
	 *
	 * @param docHandle the handle of the document
	 * @param serverCall whether the method is being called by the server (1) or not (0)
	 * @return the number of used nodes
	 */
	private native int getNumUsedNodes(long docHandle, int serverCall);

	/**
	 * Indicates whether subsequent reads on this document should include whiteSpace
	 * nodes in the output tree.
	 *
	 * @param docHandle The handle of the document
	 * @param include The inclusion setting
	 * @return the result of the native call
	 */
	private native int includeWhiteSpacesByParsing(long docHandle, int include);

	/**
	 * Indicates whether subsequent reads on this document should include
	 * comment nodes in the output tree.
	 *
	 * @param docHandle The handle of the document
	 * @param include The inclusion setting
	 * @return the result of the native call
	 */
	private native int includeCommentsByParsing(long docHandle, int include);

	/**
	 * Returns a node whose children hold the ids of the used nodes.
	 *
	 * @return                the node with the ids
	 */
	private native int getUsedNodesList(long docHandle);

    /**
     * Returns the amount of memory used by data strings in bytes for the Document.
     *
     *@return  The amount of Memory used for data strings in bytes.
     */
    private native long getStringsMemory(long docHandle);

    /**
     * Returns the amount of memory used by attributes in bytes for the Document.
     *
     *@return  The amount of Memory used for attributes in bytes.
     */
    private native long getAttributesMemory(long docHandle);
    
    private static native long getNodesMemory();

    static native int isDocumentCreationStackTracesEnabledNative();

	/**
	 * Enables or disables the exceptions thrown by the native library
	 * in case of an xml parser error.
	 * 
	 * @param enable 
	 *		- <b>true</b>: exceptions are activated 
	 * 						in case of parser error 
	 *		- <b>false</b>: exceptions are disabled
	 *						in case of parser error
	 */
	static native void setXmlExceptionsEnable(boolean enable);

	/**
	 * This method returns true if the XML exceptions are enabled, 
	 * false otherwise
	 *
	 * @return A boolean true if XmlExceptions are enabled, false otherwise
	 */
	static native boolean isXmlExceptionsEnable();

	/**
     *  This method can be used to initialize XML exceptions.
	 * @see #setXmlExceptionsEnable
	 */
	static native void initXmlExceptions();

	/**
	 * Create a new <b>ELEMENT</b>-type tree node, provide a <b>name</b> for 
	 * element and a <b>status</b> for the create function.
	 *
	 * @param docHandle The handle of the document
	 * @param name      Element name
	 * @param status    The status flags for the create function
	 * @return A new created node.
	 */
	static native int createElementNode(long docHandle, String name, int status);

	/**
	 * Create a new <b>CDATA</b>-type tree node, then set the <b>value</b> for the
	 * cdata.
	 *
	 * @param text		The content of the CDATA node.
	 * @param name      Element name, or <code>null</code> for a CDATA node without a parent.
	 * @param status    The status flags for the create function
	 *                 
	 * @return A new created cdata element
	 * 
	 */
	static native int createCDataNode(long docHandle, String text, String name, int status);

	/**
	 * Create a new <b>ELEMENT</b>-type tree node, set <b>name</b> for element and 
	 * set the <b>value</b> for text's data and a <b>status</b> for the create function.
	 *
	 * @param docHandle The handle of the document
	 * @param name      Element name
	 * @param value     Text value
	 * @param status    The status flags for the create function
	 * @return A new created node.
	 */
	static native int createDataElement(long docHandle, String name, String value, int status);
	
	public int createElementNS(String name, String value, int status){
		// trim() makes a name that is only whitespace count as empty. value is passed on without
		// any check.
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		return createElementNodeNS(native_handle, name, value, null, null, status);
	}

	public int createElementWithParentNS(String name, String value, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		return createDataElementWithParentNS(native_handle, name, value, status);
	}

	public int createElementNS(String name, String value, String nsPrefix, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			throw new IllegalArgumentException("Input prefix is either empty or null");
		}
		return createElementNodeNS(native_handle, name, value, nsPrefix, null, status);
	}

	public int createElementNSWithPrefix(String name, String value, String nsPrefix, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			throw new IllegalArgumentException("Input prefix is either empty or null");
		}
		// This makes the same native call with the same arguments as createElementNS(name, value,
		// nsPrefix, status).
		return createElementNodeNS(native_handle, name, value, nsPrefix, null, status);
	}

	public int createElementNS(String name, String value, String nsPrefix, String namespaceUri, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (namespaceUri == null) {
			throw new IllegalArgumentException("Input namespaceURI is null");
		}
		String prefix;
		// A blank prefix is passed as null here rather than rejected, unlike the overloads that
		// take only a prefix.
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			prefix = null;
		} else {
			prefix = nsPrefix;
		}
		return createElementNodeNS(native_handle, name, value, prefix, namespaceUri, status);
	}
	
	/**
	 * Create a new <b>CDATA</b>-type tree node within an element with the given name.
	 *
	 * @param name Element name; must not be empty or null.
	 * @param value The content of the CDATA node.
	 * @param status The status flags for the create function
	 * @return A new created cdata element
	 * 
	 */
	public int createCDataElementNS(String name, String value, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		return createCDataNodeNS(native_handle, name, value, null, null, status);
	}

	public int createCDataElementWithParentNS(String name, String value, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		return createNewCDataElementWithParentNS(native_handle, name, value, status);
	}

	public int createCDataElementNS(String name, String value, String nsPrefix, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			throw new IllegalArgumentException("Input prefix is either empty or null");
		}
		return createCDataNodeNS(native_handle, name, value, nsPrefix, null, status);
	}

	public int createCDataElementNSWithPrefix(String name, String value, String nsPrefix, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			throw new IllegalArgumentException("Input prefix is either empty or null");
		}
		// This makes the same native call with the same arguments as createCDataElementNS(name,
		// value, nsPrefix, status).
		return createCDataNodeNS(native_handle, name, value, nsPrefix, null, status);
	}

	public int createCDataElementNS(String name, String value, String nsPrefix, String namespaceUri, int status){
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("Input name is either empty or null");
		}
		if (namespaceUri == null) {
			throw new IllegalArgumentException("Input namespaceURI is null");
		}
		String prefix;
		// A blank prefix is passed as null here rather than rejected, unlike the overloads that
		// take only a prefix.
		if (nsPrefix == null || nsPrefix.trim().length() == 0) {
			prefix = null;
		} else {
			prefix = nsPrefix;
		}
		return createCDataNodeNS(native_handle, name, value, prefix, namespaceUri, status);
	}
	
	
	static native int createElementNodeNS(long docHandle, String name, String value, String nsPrefix, String namespaceUri, int status);
	static native int createCDataNodeNS(long docHandle, String name, String value, String nsPrefix, String namespaceUri, int status);
	static native int createNewCDataElementWithParentNS(long docHandle, String name, String value, int status);
	static native int createDataElementWithParentNS(long docHandle, String name, String value, int status);
}
