package com.valmeren.xml.nom;

import com.valmeren.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

///////////////////////////////////////////////////////////////////////////////
/** An XML document held in native NOM memory. Nodes of the document are
 * addressed by integer handles, and the document itself by a native handle.
 */
public class Document
{
    /**
     * Assigned once in the static block. WeakDocumentRef reads it at each registration, so a
     * creation stack trace is captured only for documents registered while it is true.
     */
    private static volatile boolean s_trackDocumentCreationStackTraces = true; // Track self stack traces on document creation, on by default (Read only once on load)
    
    private static final String EMPTY_INPUT_NAME = "Input name is either empty or null";
    private static final String EMPTY_INPUT_PREFIX = "Input prefix is either empty or null";
    /**
     * Only read in getLeakInfo(int) and only written in getLeakInfo(int, boolean). Both are
     * synchronized on the class.
     */
    private static boolean NODE_STACKTRACE_INFO = true;; // gets false if caller calls "public static synchronized String getLeakInfo(int, boolean)" with the the boolean parameter set to false.
    
    /**
     * Static initializers run in text order, so this block runs before s_liveDocuments and the
     * counters below are assigned. Nothing here may create a Document or touch those fields. The
     * library must be loaded before the first native call.
     */
    static 
    {
        System.loadLibrary("xmlForJava");
        
        // Read strictly once, on load.
        s_trackDocumentCreationStackTraces = isDocumentCreationStackTracesEnabled();
    }

    /**
     * Keyed by native handle. The values are weak references, so this map does not keep Documents
     * reachable. Cleared entries are pruned only by getLiveDocumentRefs. Every access holds the
     * class lock.
     */
    private static HashMap<Long, WeakDocumentRef> s_liveDocuments = new HashMap<Long, WeakDocumentRef>(); 
    /**
     * The interval is in milliseconds and is compared with System.currentTimeMillis differences.
     */
    private static final int CALC_INTERVAL = 2000; // calculate the used native resources every 2 sec
    private static long s_lastCalcTimeForNode = 0L; // holds the last time when used nodes where calculated
    private static long s_lastCalcTimeForDocument = 0L;
    private static int s_totalNumNodes = 0;
    private static int s_totalNumDocuments = 0;
    private static long s_leakInfoBaselineTime = 0L;

    private static _IDocumentCreationEventListener s_documentCreationEventListener;

    // root nodes that existed when the leak info baseline was taken
    private static Set<Integer> s_nodesInBaseline = new HashSet<Integer>();
    
    private final long native_handle;
    
    static native int isDocumentCreationStackTracesEnabledNative();
    static native void setXmlExceptionsEnable(boolean mode);
    static native boolean isXmlExceptionsEnable();
    native static int createElementNode(long nativeHandle, String tag, int parentNode);
    native static int createCDataNode(long nativeHandle, String value, String tag, int parentNode);
    native static int createDataElement(long nativeHandle, String tag, String data, int parentNode);
    private native long create();
    private native int increaseRefCount(long nativeHandle);
    private native void delete(long nativeHandle);
    private native int readFromBytes(long nativeHandle, byte data[], int length);
    private native int readFromBytesWithSchema(long nativeHandle, byte data[], int length, long schemaHandle);
    private native int readFromFile(long nativeHandle, String filename);
    private native int readFromBytesByPreserveSpace(long nativeHandle, byte data[], int length);
    private native int readFromFileByPreserveSpace(long nativeHandle, String filename);
    private native int createDataNode(long nativeHandle, String value, int newNode);
    private native void lock(long nativeHandle);
    private native void unlock(long nativeHandle);
    private native int includeWhiteSpacesByParsing(long nativeHandle, int mode);
    private native int includeCommentsByParsing(long nativeHandle, int mode);
    
    // methods related to XML namespace
    native static int createDataElementWithParentNS(long nativeHandle, String qname, String value, int parentNS);
    native static int createElementNodeNS(long nativeHandle, String qname, String value, String prefix, String namespaceURI, int parent);
    native static int createCDataNodeNS(long nativeHandle, String qname, String value, String prefix, String namespaceURI, int parent);
    native static int createNewCDataElementWithParentNS(long nativeHandle, String elementName, String value, int parentNS);

    /**
     * Construct a NOM Document around an existing instance of a NOM Document in memory. 
     * Typically used when creating this object from native code.  The reference count 
     * of the existing Document is increased.
     * 
     * @param handler the handle to the existing NOM Document in memory (native address of an instance of an existing NOM Document).
     */
    Document(long handler)
    {
        native_handle = handler;
        // Every wrapper calls delete on its handle in finalize, including one built around an
        // existing handle. This one therefore takes its own reference count first.
        increaseRefCount(native_handle);
        
        // A second wrapper for the same handle replaces the first wrapper's live list entry and
        // its creation stack trace. The creation listener is not notified on this path.
        putInLiveDocumentList(native_handle, this);
    }

    /** Construct an "empty" XML document.
     * 
     */
    public Document()
    {
        native_handle = create();
        // A zero handle means native creation failed. The error is thrown before registration, so
        // no live list entry is ever made for it.
        if(native_handle == 0)
            throw new OutOfMemoryError("Not able to create NOM Document.");

        putInLiveDocumentList(native_handle, this);
        // The listener is called only after the document is in the live list, and only for
        // documents created by this constructor.
        if(s_documentCreationEventListener != null)
        {
            s_documentCreationEventListener._onDocumentCreate();
        }
    }
    
	/**
	 * Note another Object can hold a reference to the current document.
	 * Right now not managed here.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
        // Removal is keyed by native handle. If two wrappers share a handle, the entry goes away
        // as soon as either one is finalized. The removal comes before delete, so the live list no
        // longer holds this handle once delete has been called for it.
        removeFromLiveDocumentList(native_handle);
        delete(native_handle);
		super.finalize();
	}

	/** Returns the handle of the document from the under laying memory space (a native address of 
     * an instance of a NOM Document).
     * 
     * @return  handle of the document from the under laying memory space.
     */
    public long getHandle() { return native_handle; }
    
	/**
	 * Enables (true) or disables (false) XML exceptions throwing.
	 * If enabled, naming rules violation/XML parsing error will cause XMLException to be thrown.<br>
     * If disabled: XML attributes rules violation or XML limitations rules violation will cause
     * the violated entity (element/attribute) to be discarded while reading the XML; XML
     * parsing error will cause reading the XML to halt. No exception will be thrown.<br>
     * <br>
     * <strong><b>Note:</b></strong><br>
     * The setting is application wide (the same value is used for all NOM Document instances). 
     *  
	 * @param mode Indicate whether to enable or disable throwing XML exceptions.
	 */
	public static void setXMLExceptionsEnable(boolean mode) 
	{
		setXmlExceptionsEnable(mode);
	}

	/**
     * Check if XML exceptions throwing is currently enabled or disabled.
     * 
     * @return true if XML exceptions throwing is currently enabled, false if XML exceptions throwing is currently disabled.
     */
	public static boolean isXMLExceptionsEnable() 
	{
		return isXmlExceptionsEnable();
	}

    /**
     * Fill the document memory image from the content of a buffer (byte array).
     * @param data of a buffer of data (a byte array)
     * @param length the length (number of bytes) to be read from the data. If the value 
     *          exceeds the number of bytes in the array, the number of bytes read is 
     *          the same as the length of the byte array parameter.
     * 
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     * 
     * @exception com.valmeren.xml.nom.XMLException can be thrown If the parsing fails due to
     *          the document is illegal or the buffers are nullptr etc. Throwing an exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int load(byte data[], int length) throws XMLException
    {
        // The length is clamped to the array size: a 100-byte array with length 150 reads 100
        // bytes. A negative length is passed through unchanged. Null data throws
        // NullPointerException here, before native code runs.
        if(data.length < length)
            length = data.length;
        return readFromBytes(native_handle, data, length);
    }
    
    /**
     * Fill the document memory image from the content of a buffer (byte array) by preserving the space and tab
     * while reading, irrespective of the xml:space attribute. If newline occurs within a text node, tab and space
     * will be preserved.
     * 
     * @param data of a buffer of data (a byte array)
     * @param length the length (number of bytes) to be read from the data.
     * 
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     * 
     * @exception com.valmeren.xml.nom.XMLException can be thrown If the parsing fails due to
     *          the document is illegal or the buffers are nullptr etc. Throwing an exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int loadByPreserveSpace(byte data[], int length) throws XMLException
    {
        // Unlike load(byte[], int), the length is not clamped here and goes to native code as
        // given.
        return readFromBytesByPreserveSpace(native_handle, data, length);
    }

    /**
     * Fill the document memory image from the content of a buffer (byte array).
     * @param data the buffer of data (a byte array) to be read.
     * 
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     * 
     * @exception com.valmeren.xml.nom.XMLException can be thrown If the parsing fails due to
     *          the document is illegal or the buffers are nullptr etc. Throwing an exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int load(byte data[]) throws XMLException
    {
        return load(data, data.length);
    }

    /**
     * Fill the document memory image from the content of a buffer (byte array) by preserving the space and tab
     * while reading, irrespective of the xml:space attribute. If newline occurs within a text node, tab and space
     * will be preserved.
     * @param data the buffer of data (a byte array) to be read.
     * 
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     * 
     * @exception com.valmeren.xml.nom.XMLException can be thrown If the parsing fails due to
     *          the document is illegal or the buffers are nullptr etc. Throwing an exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int loadByPreserveSpace(byte data[]) throws XMLException
    {
        return loadByPreserveSpace(data, data.length);
    }

    /**
     * Fill the document memory image from the content of a buffer (byte array) and validate
     * it against the given XML Schema.
     * @param data the buffer of data (a byte array) that holds the XML.
     * @param xsd a Schema representing a XML Schema to use during parsing.
     *  
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input, or because of schema validation of 
     *          the parsed XML and if xmlExceptionsEnable is set to 
     *          false.
     * 
     * @exception com.valmeren.xml.nom.XMLException can be thrown If the parsing fails due to
     *          the document is illegal or the buffers are nullptr etc. Throwing an exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int load(byte[] data, Schema xsd) throws XMLException
    {
        // xsd must be non-null because its handle is read before the call. The whole array length
        // is always passed.
        return readFromBytesWithSchema(native_handle, data, data.length, xsd.getNativeHandle());
    }

    /**
     * Fill the document memory image from the content of a file.
     * @param filename the file name to read the data from.
     *  
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     *  
     * @exception com.valmeren.xml.nom.XMLException if the file name is null, or if the parsing
     *          fails due to the document is illegal etc. Throwing a parsing exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int load(String filename) throws XMLException
    {
        // A null name is rejected here whatever the exception setting. An empty name is passed on
        // to native code.
        if(filename==null)
            throw new XMLException("Invalid input. File name either empty or null");
        return readFromFile(native_handle, filename);
    }
    
    /**
     * Parse a given string using UTF-8 encoding and return the result.
     * 
     * @param xmlString The xml string to parse
     * @return zero if the reading was done, otherwise the reading was not done
     * @throws XMLException parse fails
     * @throws UnsupportedEncodingException could not transform String into desired byte array
     */
    public int parseString(String xmlString) throws XMLException, UnsupportedEncodingException
    {
	return parseString(xmlString, "UTF-8");
    }
    
    /**
     * Parse a given string using the desired encoding and return the result.
     * 
     * @param xmlString The xml string to parse
     * @param encodingType the character encoding type
     * @return zero if the reading was done, otherwise the reading was not done
     * @throws XMLException parse fails
     * @throws UnsupportedEncodingException could not transform String into desired byte array
     */
    public int parseString(String xmlString, String encodingType) throws XMLException, UnsupportedEncodingException
    {
		// An unknown encoding name throws UnsupportedEncodingException, and a null string throws
		// NullPointerException. Both happen before any parsing.
		byte[] xmlBytes = xmlString.getBytes(encodingType);
	
		return load(xmlBytes);
    }
    
    /**
     * Fill the document memory image from the content of a file by preserving the space and tab
     * while reading, irrespective of the xml:space attribute. If newline occurs within a text node, tab and space
     * will be preserved.
     * @param filename the file name to read the data from.
     *  
     * @return indication whether the reading was done or not (zero value indicates the
     *          reading was done, otherwise, the reading was not done). The reading might
     *          fail because of not valid XML input and if xmlExceptionsEnable is set to 
     *          false.
     *  
     * @exception com.valmeren.xml.nom.XMLException if the file name is null, or if the parsing
     *          fails due to the document is illegal etc. Throwing a parsing exception
     *          requires XML exceptions to be enabled (see setXMLExceptionsEnable).
     */    
    public int loadByPreserveSpace(String filename) throws XMLException
    {
        if(filename==null)
            throw new XMLException("Invalid input. File name either empty or null");
        return readFromFileByPreserveSpace(native_handle, filename);
    }

    /**
     * Parse a given string using UTF-8 encoding and by preserving the space and tab while reading, 
     * irrespective of the xml:space attribute. If newline occurs within a text node, tab and space
     * will be preserved.
     * 
     * @param xmlString the xml string to parse
     * @return zero if the reading was done, otherwise the reading was not done
     * @throws XMLException parse fails
     * @throws UnsupportedEncodingException could not transform String into desired byte array
     */
    public int parseStringByPreserveSpace(String xmlString) throws XMLException, UnsupportedEncodingException
    {
	    return parseStringByPreserveSpace(xmlString, "UTF-8");
    }
        
    /**
     * Parse a given string using the desired encoding and by preserving the space and tab 
     * while reading, irrespective of the xml:space attribute. If newline occurs within a 
     * text node, tab and space will be preserved.
     * 
     * @param xmlString the xml string to parse
     * @param encodingType the character encoding type
     * @return zero if the reading was done, otherwise the reading was not done
     * @throws XMLException parse fails
     * @throws UnsupportedEncodingException could not transform String into desired byte array
     */
    public int parseStringByPreserveSpace(String xmlString, String encodingType) throws XMLException, UnsupportedEncodingException
    {
		// Same rules as parseString: encoding and null failures surface here, before any parsing.
		byte[] xmlBytes = xmlString.getBytes(encodingType);
	
		return loadByPreserveSpace(xmlBytes);
    }    

    /** Create a new element node.
     * 
     * @param tag the node's tag.
     * @param location node in the document where the node will be created. Setting 
     *          location to 0 means that the element can be placed later using the 
     *          Node.appendChild().
     * 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value as tag pointer).
     */
    public int createElement(String tag, int location)
    {
        return createElementNode(native_handle, tag, location);
    }
    
    /** Create a new element node. The newly created element is not attached to the 
     * document tree.
     * 
     * @param tag the node's tag.
     * 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value as tag pointer).
     */
    public int createElement(String tag)
    {
        // Parent 0 leaves the element unattached.
        return createElementNode(native_handle, tag, 0);
    }

    /** Create a new text node.
     * 
     * @param data the text data. If the text data is XML compliant it must be encoded 
     *          by the caller (for example, &amp;lt;). Otherwise, viewing the text as 
     *          XML will produce illegal XMLs.
     * @param location node in the document where the node will be created. Setting 
     *          location to 0 means that the node can be placed later.
     * 
     * @return the node number of the newly created text within the XML document. 
     *          Zero value means that the operation was not successful (probably 
     *          because an illegal value is passed as a parameter).
     */
    public int createText(String data, int location)
    {
        return createDataNode(native_handle, data, location);
    }
    
    /** Create a new text node. The newly created text node is not attached to the 
     * document tree.
     * 
     * @param data the text data. If the text data is XML compliant it must be encoded 
     *          by the caller (for example, &amp;lt;). Otherwise, viewing the text as 
     *          XML will produce illegal XMLs.
     * 
     * @return the node number of the newly created text within the XML document. 
     *          Zero value means that the operation was not successful (probably 
     *          because an illegal value is passed as a parameter).
     */
    public int createText(String data)
    {
        return createDataNode(native_handle, data, 0);
    }

    /** Create a new element with text data.
     * 
     * @param tag the element's tag.
     * @param data the text data, null is treated as empty. If the text data is XML compliant
     *          it must be encoded by the caller (for example, &amp;lt;). Otherwise, viewing
     *          the text as XML will produce illegal XMLs.
     * @param location node in the document where the node will be created. Setting 
     *          location to 0 means that the element can be placed later using the 
     *          Node.appendChild() method.
     * 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value is passed as a parameter).
     */
    public int createTextElement(String tag, String data, int location)
    {
        // A null value becomes an empty string, so the element is created with empty text rather
        // than passing null to native code.
        if(data == null)
            data = "";
        return createDataElement(native_handle, tag, data, location);
    }
    
    /** Create a new element with text data. The newly created element is not attached 
     * to the document tree.
     * 
     * @param tag the element's tag.
     * @param data the text data. If the text data is XML compliant it must be encoded 
     *          by the caller (for example, &amp;lt;). Otherwise, viewing the text as 
     *          XML will produce illegal XMLs.
     * 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value is passed as a parameter).
     */
    public int createTextElement(String tag, String data)
    {
        return createTextElement(tag, data, 0);
    }

    /** Lock the document.
     * 
     */
    public void lock()
    {
        lock(native_handle);
    }

    /** Unlock a previously locked document.
     * 
     */
    public void unlock()
    {
        unlock(native_handle);
    }
    
    /** Returns the number of nodes in the document.
     * @param printUsedNodes determines whether the handle numbers of the nodes in use 
     *          will be printed.
     * @return The number of nodes in the document.
     */
    public int getNumUsedNodes(boolean printUsedNodes)
    {
        // The native side takes an int flag, so true is sent as 1 and false as 0.
        return getNumUsedNodes(native_handle, printUsedNodes?1:0);
    }
    /** Determines whether whitespaces will be ignored while parsing the document.
     * @param mode determines how whitespaces will be treated. 
     *              For mode = 0 all whitespaces are ignore independent of the xml:space attributes.
     *              For mode = 1 whitespaces are ignored only when xml:space is not preserve.
     *              For mode = 2 whitespaces are not ignored independent of the xml:space attributes.
     * @return the value returned by the native parser setting.
     */
    public int includeWhiteSpacesByParsing(int mode)
    {
        return includeWhiteSpacesByParsing(native_handle, mode);
    }
    
    /** Determines whether comments will be ignored or retained while parsing the document.
     * @param mode determines whether comments will be ignored or retained while parsing.
     * @return the value returned by the native parser setting.
     */
    public int includeCommentsByParsing(int mode)
    {
        return includeCommentsByParsing(native_handle, mode);
    }

    /**
     * Equality is by native handle alone. Two wrappers around the same native document are equal,
     * which matches hashCode and the live list keying.
     */
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(!(obj instanceof Document))
            return false;
        Document objDoc = (Document)obj;
        if(this.native_handle!=objDoc.native_handle)
            return false;
        return true;
    }

    public int hashCode()
    {
        // Long.hashCode XORs the high and low 32 bits. For example, handle 0x100000001 hashes to
        // 0.
        return Long.hashCode(native_handle);
    }

    public String toString()
    {
        return "Java address: "+super.toString()+" - native address: "+native_handle;
    }

    /** Create a new CDATA node. The newly created node is not attached to the 
     * document tree.
     * 
     * @param text the CDATA content.
     * 
     * @return the node number of the newly created node within the XML document. 
     *          Zero value means that the operation was not successful.
     */
    public int createCData(String text)
    {
        // The null tag is what separates this from createCDataElement, which passes a tag to the
        // same native call.
        return createCDataNode(native_handle, text, null, 0);
    }    
    
    /** Create a new element with CDATA content. The newly created element is not attached 
     * to the document tree.
     * 
     * @param tag the element's tag.
     * @param data the CDATA data. 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value is passed as a parameter).
     */
    public int createCDataElement(String tag, String data)
    {
        return createCDataElement(tag, data, 0);
    }
    
    /** Create a new element with CDATA content.
     * 
     * @param tag the element's tag.
     * @param data the CDATA data, null is treated as empty. 
     * @param location node in the document where the node will be created. Setting 
     *          location to 0 means that the element can be placed later using the 
     *          Node.appendChild() method.
     * 
     * @return the node number of the newly created element within the XML document. 
     *          Zero value means that the operation was not successful (probably because 
     *          an illegal value is passed as a parameter).
     */
    public int createCDataElement(String tag, String data, int location)
    {
        if(data == null)
            data = "";
        
        // The native call takes the value before the tag, which is the reverse of this method's
        // parameter order.
        return createCDataNode(native_handle, data, tag, location);
    }    
    
    /** Determines whether whitespaces will be ignored while parsing the document.
     * @param mode the mode determines whether whitespaces will be ignored while parsing.
     *              For mode = false whitespaces are ignored while parsing.
     *              For mode = true whitespaces are retained while parsing.
     * @return true if the native call returned a non-zero value.
     */
    public boolean includeWhiteSpacesByParsing(boolean mode)
    {
        // True maps to mode 1 and false to mode 0. Any non-zero native result is reported as true.
        return includeWhiteSpacesByParsing(native_handle, mode?1:0) != 0;
    }
    
   /** Determines whether comments will be ignored or retained while parsing the document.
     * @param mode the mode determines whether comments will be ignored or retained while parsing.
     *              For mode = false comments are ignored while parsing.
     *              For mode = true comments are retained while parsing.
     * @return true if the native call returned a non-zero value.
     */
    public boolean includeCommentsByParsing(boolean mode)
    {
        // True maps to mode 1 and false to mode 0. Any non-zero native result is reported as true.
        return includeCommentsByParsing(native_handle, mode?1:0) != 0;
    }
    
    
    /** Register a document creation callback.
     * 
     * @param l the listener to add
     */
    public static void addDocumentCreationEventListener(_IDocumentCreationEventListener l)
    {
        if(l == null)
            throw new IllegalArgumentException("listener cannot be null");
        // Only one listener is held. A second add throws until the first one is removed.
        if(s_documentCreationEventListener != null)
            throw new IllegalStateException("Event listener already set. Currently, only a single document creation event listener is supported.");
        s_documentCreationEventListener = l;
    }
    
    /** Unregister a document creation callback.
     * 
     * @param l the listener to remove
     */
    public static void removeDocumentCreationEventListener(_IDocumentCreationEventListener l)
    {
        if(l == null)
            throw new IllegalArgumentException("listener cannot be null");
        // Removal needs a listener equal to the registered one. Any other listener, or a call when
        // none is set, throws.
        if(s_documentCreationEventListener == null || s_documentCreationEventListener.equals(l) == false)
            throw new IllegalArgumentException("This listener is not registered");
        s_documentCreationEventListener = null;
    }
    
    private static String replaceString(String string, String source, String target)
    {
        // The pattern is compiled on every call. "<init>" and "<clinit>" contain no regex
        // metacharacters, so they match literally. The targets contain no $ or \, so they are
        // inserted literally.
        Pattern p = Pattern.compile(source);
        java.util.regex.Matcher m = p.matcher(string);
        return m.replaceAll(target);
    }
    
    static final String XML_END = ">\n";
    static final String XML_START_LT_TAG = "<";
    static final String XML_END_LT_TAG = "</";
    static final String STACK_ELE_START = "\t<StackElement>";
    static final String STACK_ELE_END = "</StackElement>\n";
    /**
     * Builds "<outerTag>\n", then one "\t<StackElement>frame</StackElement>\n" line per frame from
     * index elementsToSkip onward, then "</outerTag>\n". A null or empty outer tag throws.
     */
    static String getStackTraceXML(int elementsToSkip, String outerTag)
    {
        if((outerTag == null) || (outerTag.length() == 0))
            throw new IllegalArgumentException("Outer tag is mandatory");
        StringBuffer sb = new StringBuffer(400);
        sb.append(XML_START_LT_TAG).append(outerTag).append(XML_END);
        
        // The Throwable is created in this method, so frame 0 is always getStackTraceXML. Callers
        // count elementsToSkip from here.
        Throwable stackTraceProvider = new Throwable();
        StackTraceElement[] instantiationStackTrace = stackTraceProvider.getStackTrace();
        
        // If elementsToSkip is at or beyond the trace length, only the opening and closing tags
        // are produced.
        if(elementsToSkip < instantiationStackTrace.length)
        {
            String temp;
            for(int i = elementsToSkip; i < instantiationStackTrace.length; i++)
            {
                sb.append(STACK_ELE_START);

                // "<init>" and "<clinit>" are replaced so that the angle brackets
                // do not end up inside the XML output.
                temp = instantiationStackTrace[i].toString();
                temp = replaceString(temp, "<init>", "[constructor]");
                temp = replaceString(temp, "<clinit>", "[static block]");
                
                sb.append(temp);
                
                sb.append(STACK_ELE_END);
                
            }
        }
        sb.append(XML_END_LT_TAG).append(outerTag).append(XML_END);
        
        return sb.toString();
    }

    public interface _IDocumentCreationEventListener
    {
        /** This method gets called when ever a new document object is created.
         */
        void _onDocumentCreate();
    }
    
    /**
     * Returns whether document creation stack tracing is enabled by the native library.
     * Every document created while this is enabled holds the calling stack trace
     * from the time of its creation.
     * 
     * @return true if enabled, false otherwise.
     */
    public static boolean isDocumentCreationStackTracesEnabled()
    {
    	// Returns true only when the native call returns zero. The static block reads this once to
    	// set stack trace tracking.
    	return isDocumentCreationStackTracesEnabledNative() == 0; 	
    }
	
    /**
     * Create a new element node with the given qname, content and parent element.
     * 
     * @param qname the element's qualified name.
     * @param value the element's data.
	 * @param parent the parent element, a newly created element is appended to this element
	 * @return the node number of the newly created element or zero in case of failure
	 * @see #createCDataElementWithParentNS(String, String, int)
     */
    public int createElementWithParentNS(String qname, String value, int parent) 
    {
    	if(qname ==null || Util.isStringEmpty(qname))
    	{
			throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	}
    	return createDataElementWithParentNS(native_handle, qname, value, parent);
    }

    /**
     * Create a new element node with the given qname, content and parent element. If the qname
     * is null or empty, the call throws an IllegalArgumentException.
     * 
     * @param qname the element's qualified name.
     * @param value the element's data.
     * 
     * @return the node number of the newly created element or zero in case of failure
     * @see #createElementWithParentNS(String, String, int)
     */
    public int createElementNS(String qname, String value, int parent)
    {
    	return createElementWithParentNS(qname, value, parent);
    }

    /**
     * Create a new element node with the given qname, prefix and content. If the qname or the
     * prefix is null or empty, the call throws an IllegalArgumentException.
     * 
     * @param qname the element's qualified name.
     * @param value the element's data.
     * @param prefix the element's prefix.
     * 
     * @return the node number of the newly created element or zero in case of failure
     * @see #createCDataElementNS(String, String, String, int)
     */
    public int createElementNS(String qname, String value, String prefix, int parent) 
    {
    	if(qname == null || Util.isStringEmpty(qname))
    		throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	if(prefix == null || Util.isStringEmpty(prefix))
    		throw new IllegalArgumentException(EMPTY_INPUT_PREFIX);
 		// Only the prefix is given here. The namespace URI is always null.
 		return createElementNodeNS(native_handle, qname, value, prefix, null, parent);
    }

    /**
     * Create a new element node with the given qname, prefix and content. Same as
     * createElementNS(String, String, String, int): qname and prefix must not be null or empty.
     * 
     * @param qname the element's qualified name.
     * @param value the element's data.
     * @param prefix the element's prefix.
     * 
     * @return the node number of the newly created element or zero in case of failure
     * @see #createCDataElementNSWithPrefix(String, String, String, int)
     */
    public int createElementNSWithPrefix(String qname, String value, String prefix, int parent) 
    {
    	if(qname == null || Util.isStringEmpty(qname))
    		throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	if(prefix == null || Util.isStringEmpty(prefix))
    		throw new IllegalArgumentException(EMPTY_INPUT_PREFIX);
 		return createElementNodeNS(native_handle, qname, value, prefix, null, parent);
    }

    /**
     * Create a new element node with the namespace URI, prefix, given tag and content. 
     * An empty prefix is treated as no prefix.
     * 
     * @param qname the element's qualified name.
     * @param value the element's data.
     * 
     * @return the node number of the newly created element or zero in case of failure
     */
    public int createElementNS(String qname, String value, String prefix, String namespaceURI, int parent)
    {
    	if(qname == null || Util.isStringEmpty(qname))
    		throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	
    	if(namespaceURI == null)
    		throw new IllegalArgumentException("Input namespaceURI is null"); // this can be an empty string;
    	
    	// A null or empty prefix is passed on as null. The namespace URI may be empty but not
    	// null.
    	String usePrefix = (prefix == null || Util.isStringEmpty(prefix)) ? null : prefix;
    	
    	return createElementNodeNS(native_handle, qname, value, usePrefix, namespaceURI, parent);
    }

    /**
     * Create a new element node with the given qname and CDATA content.
     * 
     * @param qname the element's qualified name.
     * @param CDataContent the CDATA content
     * 
     * @return the node number of the newly created element or zero in case of failure
     * @see #createElementNS(String, String, int)
     */
    public int createCDataElementNS(String qname, String CDataContent, int parent)
    {
    	if(qname ==null || Util.isStringEmpty(qname))
    	{
			throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	}
    	// Neither a prefix nor a namespace URI is passed.
    	return createCDataNodeNS(native_handle, qname, CDataContent, null, null, parent);
    }
    
	/**
	 * Create a new element node with the given qname, CDATA and parent element.
     * 
     * @param qname the element's qualified name.
     * @param CDataContent the CDATA content.
     * @param parent the parent element, a newly created element is appended to this element
	 * @return the node number of the newly created element or zero in case of failure
     * @see #createElementWithParentNS(String, String, int)
	 */
	public int createCDataElementWithParentNS(String qname, String CDataContent, int parent)
    {
		if(qname ==null || Util.isStringEmpty(qname))
		{
			throw new IllegalArgumentException(EMPTY_INPUT_NAME);
		}
		return createNewCDataElementWithParentNS(native_handle, qname, CDataContent, parent);
    }

    /**
     * Create a new element node with the given qname, prefix and CDATA content. If the qname or
     * the prefix is null or empty, the call throws an IllegalArgumentException.
     * 
     * @param qname the element's qualified name.
     * @param CDataContent the CDATA content.
     * @param prefix the element's prefix.
     * 
     * @return the node number of the newly created element or zero in case of failure
     */
    public int createCDataElementNS(String qname, String CDataContent, String prefix, int parent) 
    {
    	if(qname == null || Util.isStringEmpty(qname))
    		throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	if(prefix == null || Util.isStringEmpty(prefix))
    		throw new IllegalArgumentException(EMPTY_INPUT_PREFIX);
    	// Only the prefix is given here. The namespace URI is always null.
    	return createCDataNodeNS(native_handle, qname, CDataContent, prefix, null, parent);
    }
    
    /**
     * Create a new element node with the given qname, prefix and CDATA content. Same as
     * createCDataElementNS(String, String, String, int): qname and prefix must not be null or empty.
     * 
     * @param qname the element's qualified name.
     * @param CDataContent the CDATA content.
     * @param prefix the element's prefix.
     * 
     * @return the node number of the newly created element or zero in case of failure
     */
    public int createCDataElementNSWithPrefix(String qname, String CDataContent, String prefix, int parent) 
    {
    	if(qname == null || Util.isStringEmpty(qname))
    		throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	if(prefix == null || Util.isStringEmpty(prefix))
    		throw new IllegalArgumentException(EMPTY_INPUT_PREFIX);
    	return createCDataNodeNS(native_handle, qname, CDataContent, prefix, null, parent);
    }

    /**
     * Create a new element node with the namespace URI, prefix, tag and CDATA content. 
     * An empty prefix is treated as no prefix.
     * 
     * @param qname the element's qualified name.
     * @param CDataContent the CDATA content.
     * 
     * @return the node number of the newly created element or zero in case of failure
     */
    public int createCDataElementNS(String qname, String CDataContent, String prefix, String namespaceURI, int parent)
    {
    	if(qname == null || Util.isStringEmpty(qname))
    	    throw new IllegalArgumentException(EMPTY_INPUT_NAME);
    	
    	if(namespaceURI == null)
    	    throw new IllegalArgumentException("Input namespaceURI is null"); // this can be an empty string;

    	// A null or empty prefix is passed on as null. The namespace URI may be empty but not
    	// null.
    	String usePrefix = (prefix == null || Util.isStringEmpty(prefix)) ? null : prefix;
    	
    	return createCDataNodeNS(native_handle, qname, CDataContent, usePrefix, namespaceURI, parent);
    }
    
    private native int[] getUsedNodesList(long nativeHandle);
    private native int getNumUsedNodes(long nativeHandle, int printUsedNodes);
    private static native int getLiveDocumentsCount();
    private static native int getUsedNodesCount();
    private static native int getUsedNodesAndAttrsCount();
    private native long getStringsMemory(long nativeHandle);
    @Deprecated
    private native long getAttributesMemory(long nativeHandle);
    @Deprecated
    private native long getElementsMemory(long nativeHandle);

    private static synchronized void putInLiveDocumentList(long native_handle, Document doc)
    {
        s_liveDocuments.put(Long.valueOf(native_handle), new WeakDocumentRef(doc));                
    }

    private static synchronized void removeFromLiveDocumentList(long native_handle)
    {
        s_liveDocuments.remove(Long.valueOf(native_handle));
    }

    private static native long getVirtualMemory();
    private static native long getNodesMemory();
    
    public long getStringsMemory()
    {
        return getStringsMemory(native_handle);
    }
    
    @Deprecated
    public long getAttributesMemory()
    {
        return getAttributesMemory(native_handle);
    }

    @Deprecated
    public long getElementsMemory()
    {
        return getElementsMemory(native_handle);
    }
    
    public static long getTotalVirtualMemory()
    {
        return getVirtualMemory();
    }
    
    public static synchronized long getTotalHeapMemory()
    {
        long memoryUsed = 0; 
        Set<Long> keySet = s_liveDocuments.keySet();
        if(null != keySet)
        {
            Iterator<Long> keysIterator = keySet.iterator();
            
            Long key;
            Document doc;
			while(keysIterator.hasNext()) {
                key = keysIterator.next();
				WeakDocumentRef ref = s_liveDocuments.get(key);
                // Cleared references are skipped but left in the map. Only getLiveDocumentRefs
                // removes them.
                doc = (Document)ref.get();   // doc might be null if it has been garbage collected
                if(doc != null)
                {
                    // Only string memory is summed. The attribute and element figures are not
                    // included.
                    memoryUsed += doc.getStringsMemory();
                }
            }
        }
        return memoryUsed;
    }
    
    /** 
     * Same as getTotalHeapMemory.
     */
    public static long getTotalDataMemory()
    {
        return getTotalHeapMemory();
    }
    
    public static long getTotalNodesMemory()
    {
        return getNodesMemory();
    }
    
    public static long getTotalMemory()
    {
        // Node memory is a process-wide native figure. Data memory covers only documents still
        // reachable through the live list.
        return getTotalNodesMemory() + getTotalDataMemory();
    }
    
    /**
     * This is the live list entry for one document. It lets the document be collected, and it
     * keeps the creation stack trace captured when the entry was made.
     */
    private static class WeakDocumentRef extends WeakReference<Document>
    {
        /**
         * The buffer is empty when tracking is off but never null, so getInstantiationStackTrace
         * always appends it.
         */
        private final StringBuffer m_instantiationStackTrace = new StringBuffer();
        
        WeakDocumentRef(Document trackedDocument)
        {
            super(trackedDocument);
            
            if(s_trackDocumentCreationStackTraces)
            {
                // Three frames are skipped. Frame 0 is getStackTraceXML, frame 1 is this
                // constructor and frame 2 is putInLiveDocumentList. The trace therefore starts at
                // the Document constructor that registered the document, and that frame is written
                // as "[constructor]".
                m_instantiationStackTrace.append(Document.getStackTraceXML(3, "InstantiationStackTrace"));
            }
        }
        
        void setLeakInfoBaseline(Set<Integer> baselineInfo)
        {
            final Document doc = get();
            if(doc != null)
            {
                // getUsedNodesList never returns null, so this loop needs no check.
                int rootNodes[] = doc.getUsedNodesList();
                for(int i = 0; i < rootNodes.length; i++)
                {
                    baselineInfo.add(rootNodes[i]);
                }
            }
        }
        
        String getLeakInfoMessage(Set<Integer> baselineInfo, int newTreesThreshold, boolean nodeStackTraceInfo)
        {
            StringBuffer leakInfoMessage = null;
            
            final Document doc = get();
            // A zero time means no baseline has been set since start or since the last clear.
            // getLeakInfo then lists no documents, but it still writes its header with a
            // baseLineTime taken from 0 ms.
            if(Document.s_leakInfoBaselineTime == 0L)
            {
                // If baseline time is 0, no baseline has been calculated
                return null;
            }
            if(doc != null)
            {
                StringBuffer sb;
                String str;
                
                try
                {
                    List<String> newTrees = new ArrayList<String>();
                    int[] rootNodes = doc.getUsedNodesList();
                    for(int i = 0; i < rootNodes.length; i++)
                    {
                        // A root counts as new when its handle is not in the baseline set. The set
                        // is shared by all documents, so a handle recorded from any document at
                        // baseline counts as old here.
                        if(baselineInfo.contains(rootNodes[i]) == false)
                        {
                            // We found a new tree
                            sb = new StringBuffer(35);
                            sb.append("<NewTree nativeHandle=\"")
                                .append(rootNodes[i]).append("\">");

                            // If caller requested the allocation stack trace (NOM level) - retrieve it
                            if(nodeStackTraceInfo == true)
                            {
                                // A null result means no allocation trace is known for this root,
                                // and the trace part is then left out.
                                str = Node.getAllocationStackTraceXML(rootNodes[i]);
                                if(str != null)
                                {
                                    sb.append(str);
                                }
                            }
                            
                            // Retrieve tree contents
                            sb.append("<TreeContents>");
                            str = Node.writeToString(rootNodes[i], true);
                            sb.append(str);
                            sb.append("</TreeContents></NewTree>");
                            newTrees.add(sb.toString());
                        }
                    }
    
                    // The threshold is strict. A threshold of 0 reports any document with at least
                    // one new tree. A negative threshold also reports documents with none, as an
                    // empty NewTrees element.
                    if(newTrees.size() > newTreesThreshold)
                    {
                        // Report only documents with more new trees than the threshold
                        
                        Collections.sort(newTrees);
                        
                        // The tag depends on whether the shared baseline set is empty at all, not
                        // on whether this document contributed entries to it.
                        String tag = baselineInfo.isEmpty() ? "NewDocument" : "GrowingDocument";
                        leakInfoMessage = new StringBuffer("<");
                        leakInfoMessage.append(tag)
                            .append(" nativeHandle=\"")
                            .append(doc.getHandle())
                            .append("\" numOfNewTrees=\"")
                            .append(newTrees.size())
                            .append("\" numOfNewNodes=\"")
                            .append(baselineInfo.isEmpty() ? doc.getNumUsedNodes(false) : doc.getNumUsedNodes(false) - baselineInfo.size())
                            .append("\"><NewTrees>");
                        for(String newTree : newTrees)
                        {
                            leakInfoMessage.append(newTree);
                        }
                        leakInfoMessage.append("</NewTrees></").append(tag).append('>');
                    }
                }
                catch(Throwable e)
                {
                    throw e;
                }
            }
            
            return (leakInfoMessage == null) ? null : leakInfoMessage.toString();
        }
        
        StringBuffer getInstantiationStackTraceInfo()
        {
            return m_instantiationStackTrace;
        }
    }



    /** Returns a list of WeakRef objects to all currently live/referenced Document objects.
     * Any references that have been intercepted by the GC along the way will be removed as
     * part of the execution of this method.
     * 
     * @return the references to the live documents
     */
    private static synchronized List<WeakDocumentRef> getLiveDocumentRefs()
    {
        // The list holds only the references that were live during this call. A reference may be
        // cleared afterwards, so callers check get() again.
        List<WeakDocumentRef> liveDocRefs = new ArrayList<WeakDocumentRef>(s_liveDocuments.size());
        Set<Long> keySet = s_liveDocuments.keySet();
        if(null != keySet)
        {
            Iterator<Long> keysIter = keySet.iterator();
            Long key;
    		while(keysIter.hasNext()) 
            {
                key = keysIter.next();
                WeakDocumentRef ref = s_liveDocuments.get(key);
                Document doc = ref.get();   // doc might be null if it has been garbage collected
                if(doc == null)
                {
                    // GC intercepted, remove from list
                    keysIter.remove();
                    continue;
                }
                else
                {
                    liveDocRefs.add(ref);
                }
            }
        }
        
        return liveDocRefs;
    }
    /** Returns a list of native handles of all the used nodes (by handle number) within the
     * NOM document.
     * @return Array of integers indicating the native handles of all the used nodes within the NOM document.
     */
    public synchronized int[] getUsedNodesList()
    {
        int usedNodes[] = getUsedNodesList(native_handle);
        // A null native result is turned into an empty array so callers can loop without a null
        // check.
        return (usedNodes == null) ? new int[] { } : usedNodes;
    }

    /**
     * @return the number of live documents in the current java process
     */
    public static int getTotalNumDocuments()
    {
        // The value may be up to CALC_INTERVAL ms old.
        calculateDocumentCounts();
        return s_totalNumDocuments;
    }

    /**
     * @return the number of live Nodes in the current java process
     */
    public static int getTotalNumNodes()
    {
        // The value may be up to CALC_INTERVAL ms old.
        calculateNodeCounts();
        return s_totalNumNodes;
    }

    /**
     * @return the number of live Nodes and Attributes in the current java process
     */
    public static synchronized int getCountOfUsedNodesAndAttr()
    {
        // Unlike the node and document totals, this count is read from native code on every call,
        // with no caching.
        return getUsedNodesAndAttrsCount();
    }
    
    /** This method captures the current state of all in-memory live (referenced - that have not
     * been freed by the GC) documents. It will be utilized to return only data
     * created since the last time this method was called. It also enables node allocation
     * stack trace tracking.
     */
    public static synchronized void setLeakInfoBaseline()
    {
        List<WeakDocumentRef> liveDocRefs = getLiveDocumentRefs();
        
        Document doc;
        WeakDocumentRef ref;
        Iterator<WeakDocumentRef> itr = liveDocRefs.iterator();
        while(itr.hasNext()) 
        {
            ref = itr.next();
            doc = (Document)ref.get();   // doc might be null if it has been garbage collected
            if(null != doc)
            {
                ref.setLeakInfoBaseline(s_nodesInBaseline);
            }
        }
        
        Node.setTrackAllocationStackTraces(true);
        // The time is set last. A nonzero time is what makes getLeakInfoMessage report anything.
        // Roots are added to the existing set without clearing it, so repeated calls accumulate
        // until clearLeakInfoBaseline.
        s_leakInfoBaselineTime = System.currentTimeMillis();
    }

    /** Clears baseline information. While no baseline is set, <code>getLeakInfo()</code>
     * reports no documents.
     * 
     * Initially, the baseline info is empty, and therefore may also be seen as an initialized state.
     */
    public static synchronized void clearLeakInfoBaseline()
    {
        // Node allocation stack trace tracking, switched on by setLeakInfoBaseline, is left on
        // here.
        s_nodesInBaseline.clear();
        s_leakInfoBaselineTime = 0L;
        return;
    }

    /** Returns information to assist in detecting leaks in NOM.
     * @param newTreesThreshold Only Documents that contain more than this number of new trees are included in the XML
     * @return String representation in XML of the information.
     */
    public static synchronized String getLeakInfo(int newTreesThreshold)
    {
        List<WeakDocumentRef> liveDocRefs = getLiveDocumentRefs();
        
        Document doc = null;
        WeakDocumentRef ref;
        // A set gives no defined output order. Each message carries its document's handle, so
        // messages from different documents stay distinct.
        Set<String> leakInfoMessages = new HashSet<String>();
        String docLeakInfoMessage;
        for(WeakDocumentRef liveDocRef : liveDocRefs)
        {
            ref = liveDocRef;
            doc = (Document)ref.get();   // doc might be null if it has been garbage collected
            if(null != doc)
            {
                // Whether node allocation traces are included follows the flag that
                // getLeakInfo(int, boolean) may have cleared for this call.
                docLeakInfoMessage = ref.getLeakInfoMessage(s_nodesInBaseline, newTreesThreshold, NODE_STACKTRACE_INFO);
                if(docLeakInfoMessage != null)
                {
                    leakInfoMessages.add(docLeakInfoMessage);
                }
            }
        }

        StringBuffer sb = new StringBuffer(170);
        // Without a baseline the time is 0, so the header shows the Date for 0 ms.
        sb.append("<NOMLeakInfo baseLineTime=\"").append(new Date(s_leakInfoBaselineTime).toString());
        sb.append("\" calculationTime=\"").append(new Date().toString());
        sb.append("\" newTreesThreshold=\"").append(newTreesThreshold);
        sb.append("\" numOfGrowingDocuments=\"").append(leakInfoMessages.size());
        sb.append("\">\n\t<GrowingDocuments>\n");

        Iterator<String> iter = leakInfoMessages.iterator();
        String leakInfoMsg;
        while(iter.hasNext())
        {
            leakInfoMsg = iter.next();
            sb.append(leakInfoMsg);
        }
        
        sb.append("\t</GrowingDocuments>\n</NOMLeakInfo>");
        return sb.toString();
    }    
    
    /** Returns information to assist in detecting leaks in NOM.
     * @param newTreesThreshold Only Documents that contain more than this number of new trees are included in the XML
     * @param includeNodeStackTrace when true, each new tree in the document will include a stack trace indicating
     *          where the node was created. 
     * @return String representation in XML of the information.
     */
    public static synchronized String getLeakInfo(int newTreesThreshold, boolean includeNodeStackTrace)
    {
        // Node stack traces are turned off for this call only and turned back on afterwards.
        
        if(includeNodeStackTrace == false)
        {
            NODE_STACKTRACE_INFO = false;
        }
        String ret = getLeakInfo(newTreesThreshold);
        // The flag is restored to true whatever the caller passed. Both getLeakInfo overloads are
        // static synchronized on the class, and the flag is only read inside getLeakInfo(int), so
        // no other caller can see the temporary false.
        NODE_STACKTRACE_INFO = true;
        return ret;
    }
    
    public static synchronized String getInstantiationStackTrace()
    {
        List<WeakDocumentRef> liveDocRefs = getLiveDocumentRefs();
        
        Document doc;
        WeakDocumentRef ref;
        StringBuffer sb = new StringBuffer();
        
        sb.append("<Collection>\n"); 
        for(WeakDocumentRef liveDocRef : liveDocRefs)
        {
            ref = liveDocRef;
            doc = (Document)ref.get();
            
            sb.append("<Document nativeHandle=\"").append(doc.getHandle()).append("\">\n");
            StringBuffer docInstantiationStackTrace = ref.getInstantiationStackTraceInfo();
            if(docInstantiationStackTrace != null)
            {
                sb.append(docInstantiationStackTrace);
            }
            sb.append("</Document>\n");
        }
        sb.append("</Collection>");
        return sb.toString();
    }    
    
    /** calculate the Number of live NOM Documents
     * if less then CALC_INTERVAL ms have passed since
     * the last request then the old values are used. 
     */
    private static synchronized void calculateDocumentCounts()
    {
        long now =System.currentTimeMillis();
        // The test is strictly greater. With a last calculation at 10000 ms, a call at 12000
        // returns the cached count and a call at 12001 refreshes it. Because the time starts at 0,
        // the first call always queries the native side.
        if( now > s_lastCalcTimeForDocument + CALC_INTERVAL){
            s_lastCalcTimeForDocument=now;
            s_totalNumDocuments=getLiveDocumentsCount();
        } 
    }
    
    /** calculate the Number of used Nodes 
     * if less then CALC_INTERVAL ms have passed since
     * the last request then the old values are used. 
     */
    private static synchronized void calculateNodeCounts()
    {
        long now =System.currentTimeMillis();
        // Same caching rule as calculateDocumentCounts, with its own timestamp, so node and
        // document counts refresh independently.
        if( now > s_lastCalcTimeForNode + CALC_INTERVAL){
            s_lastCalcTimeForNode=now;
            s_totalNumNodes=getUsedNodesCount();
        } 
    }
}
