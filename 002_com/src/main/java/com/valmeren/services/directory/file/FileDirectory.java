package com.valmeren.services.directory.file;

import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryEntry;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.NoSuchElementException;
import com.valmeren.services.directory.UnsupportedTypeException;
import com.valmeren.services.log.Log;
import com.valmeren.xml.dom.DocumentImpl;
import com.valmeren.xml.dom.SAXDocument;
import com.valmeren.xml.util.DOMWriter;
import com.valmeren.xml.util.ElementEnumeration;
import com.valmeren.xml.util.NiceDOMWriter;

import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class: FileDirectory
 * Description: Implements a FileDirectory and provides the features of the DirectoryServices Interface.
 */
public class FileDirectory implements Directory 
{
    /**
     * Element name of each component in the directory file; load reads only these.
     */
    public static final String BUSCOMPONENT_TAG = "BusComponent";
    /**
     * Field: names
     * Description: A Dictionary to keep track of names.
     */
    private Dictionary names;
    
    /**
     * Read once in initialize and rewritten on every save.
     */
    private ServerSource source;
    
    /**
     * Field: SEPERATOR_WITH_SPACE
     * Description: Seperator used to pick apart the DN.
     */
    public static final String SEPERATOR_WITH_SPACE = ", o=";
    
    /**
     * Field: SEPERATOR_WITHOUT_SPACE
     * Description: Seperator used to pick apart the DN.
     */
    public static final String SEPERATOR_WITHOUT_SPACE = ",o=";
    
    /**
     * Field: NOTFOUND
     * Description: Value returned when the seperator is not found.
     */
    public static final int NOTFOUND = -1;
    
    /**
     * Field: locationDescription
     * Description: Description of the location of the directory source.
     */
    private String locationDescription;
    
    /**
     * Field: defaultSearchRoot
     * Description: The searchRoot.
     */
    private String defaultSearchRoot;
    
    /**
     * Method: findAllBusComponents
     * Usage: Enumeration findAllBusComponents(maxHits)
     * Description: Returns an enumeration of all BusComponent objects.
     * @param maxHits - The maximum number of hits to be returned.
     * When it is 0 the call returns an enumeration of all cached objects.
     * @throws DirectoryException if an error occurs in the search.
     */
    public Enumeration findAllBusComponents(int maxHits) throws DirectoryException
    {
        // Zero means all: size()+1 exceeds the entry count, so the loop never stops early. maxHits
        // counts entries examined, not matches, so non-component entries use up slots. A negative
        // value returns nothing.
        if(maxHits == 0) maxHits = names.size()+1;
        
        Vector bc = new Vector();        
        Enumeration en = names.elements();
        for(int i = 0; en.hasMoreElements() && i < maxHits; i++)
        {
            Object o = en.nextElement();
            if(o instanceof BusComponent)
            {
                bc.addElement((BusComponent) o);
            }
        }
        return (bc.elements());
    } 
    
    /**
     * Method: findAllBusComponents
     * Usage: Enumeration findAllBusComponents(subTree, maxHits)
     * Description: Subtrees are not supported; returns the same as
     * findAllBusComponents(maxHits).
     * @param subTree - Root of the searched subtree (ignored).
     * @param maxHits - The maximum number of hits to be returned.
     * When it is 0 the call returns an enumeration of all cached objects.
     * @throws DirectoryException if an error occurs in the search.
     */
    public Enumeration findAllBusComponents( String subTree, int maxHits) throws DirectoryException
    {
        Log.message("File directory service does not support hierarchial subtrees. Returns enumeration from root.");
        return(findAllBusComponents(maxHits));
    }
    
    /**
     * The last three arguments are not used.
     */
    public FileDirectory(String locationDescription, String defaultSearchRoot, String unused1, String unused2, String unused3) throws DirectoryException
    {
        this(locationDescription, defaultSearchRoot);
    }
    
    /**
     * Rebuilds the table from the source, so calling this again drops in-memory entries that were
     * not saved. A null location falls back to a JVM system property.
     */
    public void initialize() throws DirectoryException 
    {
        names = new Hashtable();
        if(this.locationDescription == null)
        {
            this.locationDescription =  System.getProperty("bus.services.directory.ServerURL");
        }
        source = new ServerSource(this.locationDescription);
        load(source);
    }
    
    /**
     * Keys are lower-cased, so lookups are case-insensitive. Every put, get and remove must go
     * through this.
     */
    String normalize(String name)
    {
        return(name.toLowerCase());
    }
    
    /**
     * Every child element becomes a ConnectionPoint whatever its tag; text and comment nodes are
     * skipped.
     */
    private Vector getConnectionPoints(Element el)
    {
        Node n = el.getFirstChild();
        Vector cp = new Vector();
        while(n != null)
        {
            if(n instanceof Element)
            {
                Element e = (Element) n;
                ConnectionPoint co = readConnectionPoint(e);
                cp.addElement(co);
            }
            n = n.getNextSibling();
        }
        return(cp);
    }
    
    /**
     * Method: retrieveBusComponent
     * Usage: BusComponent retrieveBusComponent(encName)
     * Description: Looks up a BusComponent. If it is not found, the lookup is
     * retried with the organisation separator written with or without a space.
     *
     * @throws DirectoryException
     */
    public BusComponent retrieveBusComponent(String encName) throws DirectoryException, NoSuchElementException, UnsupportedTypeException
    {
        // Only one alternative is tried, rewriting the first separator: "cn=a, o=b" becomes
        // "cn=a,o=b", and "cn=a,o=b" becomes "cn=a, o=b".
        DirectoryEntry o = null;
        int ix = NOTFOUND;
        String alternativeEncName = null; 
        if((Log.MASK & 0x80000) == 0x80000)
        {
            Log.message("(file) DirectoryService.retrieveBusComponent '" +encName + "'");
        }
        try 
        {
        	o = getObject(encName);
        }
        catch(DirectoryException e) 
        {
            ix = encName.indexOf(SEPERATOR_WITH_SPACE);
            if(ix != NOTFOUND)
            {
                alternativeEncName = encName.substring(0, ix+1) +
                												encName.substring(ix+2, encName.length());
            } 
            else 
            {
                ix = encName.indexOf(SEPERATOR_WITHOUT_SPACE);
                if(ix != NOTFOUND)
                {
                    alternativeEncName = encName.substring(0, ix+1) +
                                                " " +
                                                encName.substring(ix+1, encName.length());
                }
                else 
                {
                    // With neither separator present, the lookup failure is rethrown as a plain
                    // DirectoryException, not NoSuchElementException.
                    throw(new DirectoryException(e));
                }
            }
            
            if((Log.MASK & 0x80000) == 0x80000)
            {
                Log.message("Not fond '" + encName + "' in the file based directory, trying to find '" + alternativeEncName + "' instead");
            }
            // If the alternative is also missing, NoSuchElementException for the alternative name
            // propagates.
            o = getObject(alternativeEncName);
            if(!(o instanceof BusComponent)) 
            {
                throw (new UnsupportedTypeException(alternativeEncName));
            }
         }
         
         // The type is checked on a direct hit too.
         if(!(o instanceof BusComponent)) throw (new UnsupportedTypeException(encName));
         return((BusComponent) o);
    }
    
    /**
     * Method: storeBusComponent
     * Description: Registers the BusComponent and saves the directory.
     * @param e The BusComponent to be stored.
     * @throws DirectoryException if an error occurs when performing the operation.
     */
    public void storeBusComponent(BusComponent e) throws DirectoryException
    {
        // Replaces any entry with the same lower-cased identifier, then rewrites the whole file.
        register(e);
        save();
    }
    
    /**
     * Method: deleteBusComponent
     * Description: Removes the BusComponent from the directory and saves the directory.
     * @param bc The BusComponent to be removed.
     * @throws DirectoryException if an error occurs when performing the operation.
     */
    public void deleteBusComponent(BusComponent bc) throws DirectoryException
    {   
        // Removes the entry, then rewrites the whole file.
        unregister(bc);
        save();  
    }

    /**
     * Method: createAnonymousComponent
     * Usage: BusComponent createAnonymousComponent(uri, glueClassName, argumentType)
     * Description: Creates an anonymous component under a name that does not exist yet
     * (prefixing "_" as needed) and returns it to the caller. The component is not saved.
     */
    public BusComponent createAnonymousComponent(String uri, String glueClassName, String argumentType)
    {
        // Probes "x", "_x", "__x" and so on until a lookup fails. retrieveBusComponent also tries
        // the separator variant, so a name counts as taken if its variant exists.
        BusComponent bc = null;
        String name = uri;
        boolean looking = true;
        
       	while(looking) 
       	{
       	    try 
       	    {
       	        bc = retrieveBusComponent(name);
       	        name = "_" + name;
       	    } 
       	    catch (DirectoryException e) 
       	    {
       	        // Ok, this name is available. Carry on.
       	        looking = false;
       	        bc = new BusComponent(name, glueClassName, false);
       	        // Put straight into the table with no save, so the component exists only in memory
       	        // until the next save.
       	        names.put(normalize(name), bc);
       	    }
       	}
       	
       	// Default connection points are set only when some exist for argumentType.
       	Vector connectionPoints = ConnectionPoint.getDefaultConnectionPoints(argumentType);
       	if (connectionPoints != null) bc.setConnectionPoints(connectionPoints);
       	
       	return(bc);
    }
    
    /**
     * The three special tags become structures. Any other tag becomes a string attribute holding
     * its first child's value, or "" when the element is empty.
     */
    private BusComponent readComponent(Element root)
    {
        Hashtable attrs = new Hashtable();
        Vector connectionPoints = new Vector();
        Vector categories = new Vector();
        Activation ac = null;
        
        Node n = root.getFirstChild();
        while( n != null)
        {
            if(n instanceof Element)
            {
                Element e = (Element) n;
                String key = e.getTagName();
                if(key.equals("connection-points"))
                {
                    connectionPoints = getConnectionPoints(e);
                }
                else if(key.equals("categories"))
                {
                    categories = getCategories(e);
                }
                else if(key.equals("Activation"))
                {
                	try 
                	{
                		// An Activation lacking type or servicereference is logged and skipped,
                		// leaving the activation null.
                		ac = readActivation(e);
                	}
                	catch(AttributeNotSpecifiedException anse) 
                	{
                		Log.message(anse.getMessage());
                	}
                }
                else
                {
                    Node child = e.getFirstChild();
                    String value = "";
                    if(child != null)
                    {
                        value = child.getNodeValue();
                    }
                    attrs.put(key,value);
                }
            }
            n = n.getNextSibling();
        }
        BusComponent bc = new BusComponent(attrs);
        bc.setCategories(categories);
        bc.setConnectionPoints(connectionPoints);
        bc.setActivation(ac);
        return(bc);
    }
    
    /**
     * Method: FileDirectory
     * Usage: new FileDirectory(fileLocation, searchroot)
     * Description: Constuct a new instance of the FileDirectory.
     *
     * @param searchRoot - The search root for identifiers.
     */
    public FileDirectory(String locationDescription, String searchRoot) throws DirectoryException
    {
        this.locationDescription = locationDescription;
        // searchRoot must not be null; new String throws NullPointerException on it.
        this.defaultSearchRoot = new String(searchRoot);
        // The file is loaded here, so read and parse failures surface from the constructor.
        initialize();
    }
    
    /**
     * Each child element's tag maps to its first child's value. With a repeated tag, the last one
     * wins.
     */
    ConnectionPoint readConnectionPoint(Element e)
    {
        Hashtable connectionPoint = new Hashtable();
        
        Node n = e.getFirstChild();
        while( n != null)
        {
            if(n instanceof Element)
            {
                Element e1 = (Element) n;
                String key = e1.getTagName();
                Node child = e1.getFirstChild();
                String value = "";
                if(child != null)
                {
                    value = child.getNodeValue();
                }
                connectionPoint.put(key,value);
            }
            n = n.getNextSibling();
        }
        ConnectionPoint cp = new ConnectionPoint(connectionPoint);
        return(cp);
    }
    
    /**
     * Method: findBusComponents
     * Usage: Enumeration findBusComponents(attribute, value, maxHits)
     * Description: Returns the BusComponents whose given attribute has the given value.
     * @param attribute - The attribute to compare.
     * @param value - The value the attribute must have.
     * @param maxHits - Maximum number of entries to examine.
     * @throws DirectoryException if a BusComponent lacks the attribute.
     */
    public Enumeration findBusComponents(String attribute, String value,int maxHits) throws DirectoryException
    {
        // Matching is exact and case-sensitive. A component lacking the attribute aborts the whole
        // search instead of being skipped. Unlike findAllBusComponents, a maxHits of 0 returns
        // nothing.
        Object o = null;
        Vector v = new Vector();
        Enumeration en = names.elements();
        for(int i = 0; en.hasMoreElements() && i < maxHits; i++)
        {
            o = en.nextElement();
            if(o instanceof BusComponent)
            {
                DirectoryEntry bc = (DirectoryEntry) o;
                try {
                    if(bc.getAttributeValue(attribute).equals(value))
                    	v.addElement(bc);
                }
                catch (AttributeNotSpecifiedException e) {
                    throw new DirectoryException(e.toString());
                }
            }
        }
        return (v.elements());
    }
    
    /**
     * Method: findBusComponents
     * Usage: Enumeration findBusComponents(subTree, attribute, value, maxHits)
     * Description: Subtrees are not supported; returns the same as
     * findBusComponents(attribute, value, maxHits).
     * @param subTree - Root of the searched subtree (ignored).
     * @param attribute - The attribute to compare.
     * @param value - The value the attribute must have.
     * @param maxHits - Maximum number of entries to examine.
     * @throws DirectoryException if a BusComponent lacks the attribute.
     */
    public Enumeration findBusComponents( String subTree, String attribute, String value,int maxHits) throws DirectoryException 
    {
	    Log.message("File directory service does not support hierarchial subtrees. Returns enumeration from root.");
	    return(findBusComponents(attribute, value, maxHits));        
    }
    
    /**
     * Method: findBusComponents
     * Usage: Enumeration findBusComponents(attribute1, value1, attribute2, value2, maxHits)
     * Description: Returns the BusComponents whose two given attributes have the given values.
     * @param attribute1 - The first attribute to compare.
     * @param value1 - The value the first attribute must have.
     * @param attribute2 - The second attribute to compare.
     * @param value2 - The value the second attribute must have.
     * @param maxHits - Maximum number of entries to examine.
     * @throws DirectoryException if a BusComponent lacks an attribute.
     */
    public Enumeration findBusComponents(String attribute1, String value1, String attribute2, String value2, int maxHits) throws DirectoryException
    {
        // Filters the results of the first search; maxHits limits only that first pass.
        Vector v = new Vector();
        Enumeration en = findBusComponents(attribute1, value1, maxHits);
        while(en.hasMoreElements())
        {
            DirectoryEntry bc = (DirectoryEntry) en.nextElement();
            try {
                if(bc.getAttributeValue(attribute2).equals(value2))
                    v.addElement(bc);
            }
            catch (AttributeNotSpecifiedException e) {
                throw new DirectoryException(e.toString());
            }
        }
        return (v.elements());
    }
    
    /**
     * Enumerates the table itself, including every registered DirectoryEntry, not only components.
     */
    public Enumeration contents() 
    {
        return(names.elements());
    }
    
    private Vector getCategories(Element el)
    {
        Vector categories = new Vector();
        Node n = el.getFirstChild();
        while(n != null)
        {
            if(n instanceof Element)
            {
                // A category is the value of each child element's first node; the child's tag is
                // not checked.
                categories.addElement( n.getFirstChild().getNodeValue());        
            }
            n = n.getNextSibling();
        }
        return(categories);
    }

    /**
     * Nothing to refresh; the file is read only in initialize.
     */
    public void update() 
    {            
    }
    
    private void load(ServerSource ss) 
    throws DirectoryException 
    {
	SAXDocument doc = new SAXDocument();
	InputStream is = ss.getInputStream();
	
	try 
	{
	    doc.load(is);
	} 
	catch (Exception e) 
	{
	    throw(new DirectoryException("Could not parse XML document: " + e));
	}
	
	Element root = doc.getDocumentElement();
	
	// Runs on the parsed document before any component is read from it.
	new OldDirectoryFileConverter(doc);
	
	ElementEnumeration ee = new ElementEnumeration(root, BUSCOMPONENT_TAG);
	
	for(;ee.hasMoreElements();) 
	{
	    BusComponent bc = readComponent((Element) ee.nextElement());
	    // A later element with the same lower-cased identifier replaces an earlier one; elements
	    // without an identifier are dropped by register.
	    register(bc);
	}
    }

    public void save() 
    throws DirectoryException 
    {
        DocumentImpl doc = new DocumentImpl();
        Node root = doc.createElement("DirectoryService");
        doc.appendChild(root);

        for(Enumeration e = contents();e.hasMoreElements(); ) 
        {
            // Every registered entry must be a BusComponent for this cast to succeed.
            BusComponent bc = (BusComponent) e.nextElement();
            root.appendChild(bc.toDOM().getDocumentElement());
        }
        
        // The whole directory is rewritten to the source on every save.
        NiceDOMWriter dw = new NiceDOMWriter(doc, source.getOutputStream(), 0, 4);
        dw.flush();
    }
    
    public void unregister(BusComponent e) throws DirectoryException
    {
	String name = e.getIdentifier();
	
    // Removing a name that is not present does nothing.
    names.remove(normalize(name));
    }
    
    /**
     * type and servicereference are required. Policy defaults to "shared" and timeout to "720".
     * Each value is the DOMWriter rendering of the field's first child node only.
     */
    private Activation readActivation(Element e)
    throws AttributeNotSpecifiedException 
	{
		Node n;
		Element el;
		String type = null,
				servicereference = null,
				activationpolicy = null,
				servertimeout = null;
		
		
		String tagName = e.getTagName();
		if(tagName.equals("Activation")) 
		{
			n = e.getFirstChild();
			while(n != null)
			{
				if(n instanceof Element)
				{
					el = (Element) n;
					tagName = el.getTagName();
					if(tagName.equals("type")) 
					{
						type = new DOMWriter(el.getFirstChild()).toString();
					} 
					else if(tagName.equals("servicereference")) 
					{
						servicereference = new DOMWriter(el.getFirstChild()).toString();
					}						
					else if(tagName.equals("activationpolicy")) 
					{
						activationpolicy = new DOMWriter(el.getFirstChild()).toString();
					}						
					else if(tagName.equals("servertimeout")) 
					{
						servertimeout = new DOMWriter(el.getFirstChild()).toString();
					}						
				}
				n = n.getNextSibling();
			}
			if(type == null) 
			{
				throw (new AttributeNotSpecifiedException("type"));
			}
			
			if(servicereference == null) 
			{
				throw (new AttributeNotSpecifiedException("servicereference"));
			}
			
			if(activationpolicy == null) 
			{
				activationpolicy = "shared";
				if((Log.MASK & 0x80000) == 0x80000)
				{
					Log.message("policy not specified in BusComponent, using default policy");
				}
				
			}
			
			if(servertimeout == null) 
			{
				servertimeout = "720";
				if((Log.MASK & 0x80000) == 0x80000)
				{
					Log.message("timeout not specified in BusComponent, using default timeout");
				}
			}
			return(new Activation( type, 
								  servicereference, 
								  activationpolicy,
								  servertimeout));
		} 
		else 
		{
			// readComponent passes only Activation elements, so this branch means a call from
			// elsewhere.
			throw(new java.lang.RuntimeException("Programming Error: trying to convert " + tagName + " XML Tree to Activation object"));
		}
	}
    
    public void register(DirectoryEntry e) throws DirectoryException
    {
        String name = e.getIdentifier();
    	// Entries without an identifier are not stored and produce no error.
    	if(name != null)
    	{
        	names.put(normalize(name),e);
    	}
    }
    
    public DirectoryEntry getObject(String encName) throws NoSuchElementException 
    {
        // Lower-cased like the keys, so the lookup ignores case.
        Object o = names.get(normalize(encName));
        if(o == null)
            throw(new NoSuchElementException(encName));
        else
            return((DirectoryEntry) o);
    }
}
