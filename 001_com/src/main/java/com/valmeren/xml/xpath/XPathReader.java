package com.valmeren.xml.xpath;

import com.melvirel.util.memmgmt.nativeresource.ResourceContainer;
import com.melvirel.util.memmgmt.nativeresource.ResourceManager;
import com.melvirel.util.memmgmt.nativeresource.ResourceOwner;
import com.valmeren.xml.nom.Document;
import com.valmeren.xml.nom.Node;
import com.valmeren.xml.xpath.exception.XPathReaderException;

import java.io.InputStream;

/**
 * XPath Reader is a streaming Xpath execution.
 */
public class XPathReader implements ResourceContainer {
  static {
    // The native library must be loaded before any native method of this class is called,
    // including from the static factories.
    if (!XPath.init) {
      XPath.initialize();
    }
  }

  /**
   * XPath object used to create this object.
   */
  private final XPath xpath;

  /**
   * MetaInfo object used to create this object.
   */
  private final XPathMetaInfo metaInfo;

  /**
   * Creates a native instance of XPathReader.
   * 
   * @param XPathHandle
   *          Instance of CXPath.
   * @param metaInfoHandle
   *          Instance of XPathMetaInfo.
   * @param docHandle
   *          Instance of Document.
   * @param name
   *          XPath query to be matched.
   * @return
   */
  private static native long getXPathReaderInstance(long XPathHandle, long metaInfoHandle, long docHandle, String name);

  /**
   * Creates a native instance of XPathReader.
   * 
   * @param XPathHandle
   * @param metaInfoHandle
   * @param docHandle
   * @param input
   * @return
   */
  private static native long getXPathReaderInstanceFromStream(long XPathHandle, long metaInfoHandle, long docHandle,
                                                              Object input);

  /**
   * Native interface to open and prepare a stream for match selection.
   * 
   * @param iReaderHandle
   *          Instance of the CXPathReader.
   * @return 1 if the method has opened the stream for reading.
   */
  private static native int xpathOpenReader(long iReaderHandle);

  /**
   * The native interface to the CXPathReader.getNextMatch() method. This method is used to select and return a node set
   * qualified by XPATH search query specified.
   * 
   * @param iReaderHandle
   *          Instance of the CXPathReader.
   * @return Instance of NodeSet.
   */
  private static native long xpathReaderGetNextMatch(long iReaderHandle);

  /**
   * Close the stream that is opened for selection.
   * 
   * @param iReaderHandle
   *          Instance of the CXPathReader to be closed.
   * @return
   */
  private static native int xpathCloseReader(long iReaderHandle);

  /**
   * Delete instance of CXPathReader.
   * 
   * @param iReaderHandle
   *          Instance of the CXPathReader to be deleted.
   * @return
   */
  private static native long deleteXPathReaderInstance(long iReaderHandle);

  /**
   * First node returned from the current match; deleted when the match is exhausted.
   */
  int rootNode = 0;

  /**
   * Holds the current match. It is shared by getNextNode(), loadNextNode(),
   * getNextMatchInLoadedNode() and close(), so mixing those calls on one reader changes which set
   * each one sees.
   */
  NodeSet nodeset = null;

  /**
   * Error message used to create XPathReader native instance fails.
   */
  private static final String ERR_INVALIDARG = "Cannot create XPathReader instance. Invalid arguments";

  /**
   * Returns native resource wrapper object.
   * 
   * @see com.melvirel.util.memmgmt.nativeresource.ResourceContainer#getResourceOwner()
   */
  @Override
  public ResourceOwner getResourceOwner() {
    return nativeResourceOwner;
  }

  /**
   * Native resource owner for CXPathReader
   */
  private final XPathReaderNativeResourceOwner nativeResourceOwner;

  /**
   * Native resource owner wrapper for CXPathReader
   */
  private static class XPathReaderNativeResourceOwner implements ResourceOwner {
    /**
     * Native handle of CXPathReader
     */
    private long nativeHandle = 0;

    /**
     * @param nativeHandle the native reader; the owner must not refer to its reader, or the reader is never collected
     */
    public XPathReaderNativeResourceOwner(long nativeHandle) {
      // This class is static and nested, so it has no hidden reference to the enclosing reader and
      // keeps only the handle.
      this.nativeHandle = nativeHandle;
    }

    /**
     * Get native handle of CXPathReader
     * 
     * @return
     */
    public long getNativeHanlde() {
      return nativeHandle;
    }

    /**
     * @see com.melvirel.util.memmgmt.nativeresource.ResourceOwner#releaseResource()
     */
    @Override
    public void releaseResource() {
      // Only a positive handle is deleted. Zeroing it afterwards makes a second release a no-op.
      if (nativeHandle > 0) {
        deleteXPathReaderInstance(nativeHandle);
        nativeHandle = 0;
      }
    }
  }

  /**
   * Private constructor CXPathReader instance.
   * 
   * @param mnativeHandle
   * @param inpath
   * @param metaInfo
   */
  private XPathReader(long mnativeHandle, XPath inpath, XPathMetaInfo metaInfo) {
    // The owner is built before the other fields are set. The reader is registered with
    // ResourceManager only after all three are assigned.
    this.nativeResourceOwner = new XPathReaderNativeResourceOwner(mnativeHandle);
    this.xpath = inpath;
    this.metaInfo = metaInfo;
    // Place the object in resource manager for resource management.
    ResourceManager.newInstance(this);
  }

  /**
   * Create instance of CXPathReader object.
   * 
   * @param xPath
   *          Instance of the CXPath object.
   * @param metaInfo
   *          Instance of the XPathMetaInfo object.
   * @param doc
   *          Instance of the Document object.
   * @param name
   *          The xpath query to be matched.
   * @return
   */
  public static XPathReader getXPathReader(XPath xPath, XPathMetaInfo metaInfo, Document doc, String name) {
    // The metainfo is optional. When it is null, 0 is passed to the native side as its handle.
    long mnativeHandle = 0;
    if (metaInfo != null) {
      mnativeHandle = metaInfo.getNativeHandle();
    }

    // A null XPath, document or query throws before any native object is created.
    if (xPath == null || doc == null || name == null) {
      throw new XPathReaderException(ERR_INVALIDARG);
    } else {
      mnativeHandle = getXPathReaderInstance(xPath.getNativeHandle(), mnativeHandle, doc.getHandle(), name);
      // A 0 handle means the native reader could not be created. It is reported with the same
      // invalid-arguments message.
      if (mnativeHandle == 0) {
        throw new XPathReaderException(ERR_INVALIDARG);
      } else {
        return new XPathReader(mnativeHandle, xPath, metaInfo);
      }
    }
  }

  /**
   * Create a XPathReader wrapped around the provided inputStream.
   * 
   * @param xPath
   *          Instance of the CXPath object.
   * @param metaInfo
   *          Instance of the XPathMetaInfo object.
   * @param doc
   *          Instance of the Document object.
   * @param inputStream
   *          Instance of the Java InputStream object.
   * @return
   */
  public static XPathReader getXPathReaderFromStream(XPath xPath, XPathMetaInfo metaInfo, Document doc,
                                                     InputStream inputStream) {
    long mnativeHandle = 0;
    if (metaInfo != null) {
      mnativeHandle = metaInfo.getNativeHandle();
    }
    // A null XPath, document or stream throws before any native object is created.
    if (xPath == null || doc == null || inputStream == null) {
      throw new XPathReaderException(ERR_INVALIDARG);
    } else {
      mnativeHandle =
              getXPathReaderInstanceFromStream(xPath.getNativeHandle(), mnativeHandle, doc.getHandle(), inputStream);
      // A 0 handle means the native side rejected the stream or its arguments.
      if (mnativeHandle == 0) {
        throw new XPathReaderException(ERR_INVALIDARG);
      } else {
        return new XPathReader(mnativeHandle, xPath, metaInfo);
      }
    }
  }

  /**
   * Opens and prepares the stream for pattern matching and node extraction.
   * <p>
   * Returns true if the method has opened the stream for reading and false otherwise.
   * </p>
   * 
   * @return
   */
  public synchronized boolean open() {
    // Only a native return of exactly 1 counts as opened. Any other code gives false.
    int ret = xpathOpenReader(nativeResourceOwner.getNativeHanlde());
    return ret == 1;
  }

  /**
   * Returns a new node set holding the next match.
   * <p>
   * This method must be called after a successful return from the open() method call.
   * </p>
   * 
   * @return the node set, or null at the end of the input
   */
  public NodeSet getNextMatch() {
    NodeSet nodeset = null;
    // A 0 handle marks the end of the input. Each non-zero handle is wrapped in a new NodeSet that
    // the caller must delete.
    long nodeSetHanlde = xpathReaderGetNextMatch(nativeResourceOwner.getNativeHanlde());
    if (nodeSetHanlde != 0)
      nodeset = new NodeSet(nodeSetHanlde);
    return nodeset;
  }

  /**
   * Returns the next matched node.
   * <p>
   * This method should be called after open operation. Do not use this with loadNextNode() and
   * getNextMatchInLoadNode(). This method will take care of cleaning up all resources used.
   * </p>
   * 
   * @return
   */
  public int getNextNode() {
    int nextNode = 0;
    // The first call fetches the first match lazily.
    if (nodeset == null) {
      nodeset = getNextMatch();
      if (nodeset == null)
        return 0;
    }
    // When a match is exhausted, its first node and its set are freed before the next match is
    // fetched. rootNode is reset so that the next match's first node becomes the new root.
    if (!nodeset.hasNext()) {
      Node.delete(rootNode);
      rootNode = 0;
      nodeset.delete();
      nodeset = getNextMatch();
      if (nodeset == null)
        return 0;
    }
    nextNode = ResultNode.getElementNode(nodeset.next());
    // Only the first node of each match is recorded, so only it is freed when the match ends.
    if (rootNode == 0)
      rootNode = nextNode;
    return nextNode;
  }

  /**
   * Frees the root node and node set held by getNextNode(). The set field is cleared so a later
   * call fetches a fresh match.
   */
  void delete() {
    Node.delete(rootNode);
    if (nodeset != null) {
      nodeset.delete();
      nodeset = null;
    }
  }

  /**
   * Closes the stream.
   * <p>
   * This method closes stream and XMLSource opened for input and performs clean up.
   * </p>
   * 
   * @return
   */
  public synchronized boolean close() {
    // The current node set is deleted before the native reader is closed.
    if (null != nodeset) {
      nodeset.delete();
    }
    int ret = xpathCloseReader(nativeResourceOwner.getNativeHanlde());
    return ret == 1;
  }

  /**
   * Loads the next available node in the memory.
   * <p>
   * This method should be called after open operation has been successfully performed. This method cleans up any
   * previously loaded node in the memory. Further matches in the loaded node can be obtained using
   * getNextMatchInLoadedNode(). Returns the element node of the first match, or 0 if there is none.
   * </p>
   * 
   * @return
   */
  public synchronized int loadNextNode() {
    // Any previously loaded set is freed before the next match replaces it.
    if (null != nodeset) {
      nodeset.delete();
    }
    int ret = 0;
    nodeset = getNextMatch();
    if (null != nodeset) {
      final long resultNode = nodeset.next();
      // An empty match gives 0, the same as the end of the input.
      if (0 != resultNode) {
        ret = ResultNode.getElementNode((resultNode));
      }
    }
    return ret;
  }

  /**
   * Next match in a loaded node.
   * <p>
   * This method should be called after loadNextNode() method call.
   * </p>
   * <p>
   * If a match is found, getElementNode() method is called on the next node of the loaded nodeset and returned. If
   * no further node is matched, this method returns 0.
   * </p>
   * 
   * @return
   */
  public synchronized int getNextMatchInLoadedNode() {
    int ret = 0;
    // Works on the set left by loadNextNode(). It gives 0 when nothing is loaded or the set is
    // used up.
    if (null != nodeset) {
      final long resultNode = nodeset.next();
      if (0 != resultNode) {
        ret = ResultNode.getElementNode((resultNode));
      }
    }
    return ret;
  }

}
