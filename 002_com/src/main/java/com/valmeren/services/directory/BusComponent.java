package com.valmeren.services.directory;

import com.valmeren.exception.BusException;
import com.valmeren.parse.GenericEventDelegator;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.IComponentId;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
 * A BusComponent represents a component that has been registered with
 * the directory.
 */

public class BusComponent extends DirectoryEntry
    implements IComponentId
{

    /**
     * False until validate() runs or a constructor copies or sets it. While false, the first
     * attribute read or write fetches the stored definition.
     */
    private boolean validated = false;

    /**
     * Shared by all instances. It is created on the first validation that finds it null, outside
     * any lock other than the caller's.
     */
    static Directory directory = null;

    /**
     * Mark the entry as validated and fetch its attributes from the directory.
     */
    private void validate()
    {
	// A DirectoryException is swallowed. The flag is already set by then, so the entry keeps its
	// local attributes and is not fetched again.
	try
	{
	    if (directory == null)
	    {
		directory = (new DirectoryServiceProvider()).getDirectoryService();
	    }
	    validated = true;
	    // The fetched table replaces the local one completely. The accessors below validate before
	    // they put or remove, so their own change lands on the fetched table.
	    m_attributes = directory.retrieveBusComponent(getIdentifier()).m_attributes;
	}
	catch (DirectoryException e)
	{
	}
    }

    /**
     * @exclude
     */

    private boolean m_isClientComponent = false;

    /**
     * @exclude
     */

    public static final String CONNECTIONS_ATTRIBUTE = "connection-points";

    /**
     * @exclude
     */

    public static final String CATEGORIES_ATTRIBUTE = "categories";

    /**
     * @exclude
     */

    public static final String OWNER_ATTRIBUTE = "ownerid";

    /**
     * @exclude
     */

    public static final String DESCRIPTION_ATTRIBUTE = "description";

    /**
     * @exclude
     */

    public static final String PHYSICAL_LOC_ID_ATTRIBUTE = "physicallocationid";

    /**
     * @exclude
     */

    public static final String PHYSICAL_LOC_DESC_ATTRIBUTE = "physicallocationdesc";

    /**
     * @exclude
     */

    public static final String ADMINISTRATOR_ATTRIBUTE = "administratorid";

    /**
     * @exclude
     */

    public static final String ONLINE_ATTRIBUTE = "online";

    /**
     * @exclude
     */

    public static final String COMPANY_NUMBER_ATTRIBUTE = "companynumber";

    /**
     * @exclude
     */

    public static final String ACTIVATION_ATTRIBUTE = "Activation";

    /**
     * Get the company number.
     *
     * @return the company number
     * @exception AttributeNotSpecifiedException if the company number has not been specified
     */

    public int getCompanyNumber() throws AttributeNotSpecifiedException
    {
	// If the value cannot be parsed, the method returns -1 instead of throwing. It logs only when
	// bit 0x80000 of Log.MASK is set.
	String s = (String)getAttribute(COMPANY_NUMBER_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException(COMPANY_NUMBER_ATTRIBUTE);
	}
	try
	{
	    return Integer.parseInt(s);
	}
	catch (NumberFormatException nfe)
	{
	    if ((Log.MASK & 0x80000) == 0x80000)
	    {
		Log.message("Company number '" + s + "' is not a valid number: " + nfe);
	    }
	    return -1;
	}
    }

    /**
     * Set the company number for this component.
     *
     * @param companyNumber the new company number
     */
    public void setCompanyNumber(String companyNumber)
    {
	// An empty string removes the attribute. A null argument throws NullPointerException.
	if (companyNumber.equals(""))
	{
	    delAttribute(COMPANY_NUMBER_ATTRIBUTE);
	}
	else
	{
	    putAttribute(COMPANY_NUMBER_ATTRIBUTE, companyNumber);
	}
    }

    /**
     * Cache for getPreferredConnection. Nothing here clears it when the connection points change.
     */
    ConnectionPoint preferredConnection = null;

    /**
     * Get an enumeration of connection points for this component.
     *
     * @return the connection points
     */
    public Enumeration getConnectionPoints()
    {
	// Never returns null; when no points are set, the enumeration is empty. It walks the stored
	// Vector itself.
	Vector v = (Vector)getAttribute(CONNECTIONS_ATTRIBUTE);
	if (v != null)
	{
	    return v.elements();
	}
	return (new Vector()).elements();
    }

    /**
     * Get the ownerid of the bus component.
     *
     * @return the ownerid
     */
    public String getOwnerID()
    {
	// Reads the table directly, without triggering validation, unlike the other getters.
	return (String)m_attributes.get(OWNER_ATTRIBUTE);
    }

    public void setOwnerID(String ownerID)
    {
	// Writes the table directly. An owner set before the first validation is replaced when the
	// fetched table arrives.
	if (ownerID.equals(""))
	{
	    m_attributes.remove(OWNER_ATTRIBUTE);
	}
	else
	{
	    m_attributes.put(OWNER_ATTRIBUTE, ownerID);
	}
    }

    public void setConnectionPoints(Vector connectionPoints)
    {
	// An empty Vector removes the attribute instead of storing it. A non-empty one is stored as
	// given, not copied.
	if (connectionPoints.size() == 0)
	{
	    delAttribute(CONNECTIONS_ATTRIBUTE);
	}
	else
	{
	    putAttribute(CONNECTIONS_ATTRIBUTE, connectionPoints);
	}
    }

    /**
     * Set the online status for this bus component.
     *
     * @param online true if online, false if offline
     */
    public void setOnline(boolean online)
    {
	// Stored as "true" or "false"; isOnline compares ignoring case.
	putAttribute(ONLINE_ATTRIBUTE, online ? "true" : "false");
    }

    /**
     * hashCode
     *
     * @return the identifier's hash code.
     */
    public int hashCode()
    {
	// Hashing and equality use only the identifier, so two components with the same identifier are
	// equal whatever their attributes are.
	return getIdentifier().hashCode();
    }

    /**
     * Get a preferred connection point to this bus component
     *
     * @return a connection point
     */
    public ConnectionPoint getPreferredConnection()
    {
	// The cached point is returned only while it is still marked preferred. A point without the
	// attribute counts as not preferred.
	if (preferredConnection != null)
	{
	    try
	    {
		if (preferredConnection.isPreferredConnection())
		{
		    return preferredConnection;
		}
	    }
	    catch (AttributeNotSpecifiedException e)
	    {
	    }
	}
	/* 
	 * If no connection point is marked as preferred, the first element
	 * from the enumeration below is returned.
	 */

	Enumeration cps = getConnectionPoints();
	while (cps.hasMoreElements())
	{
	    ConnectionPoint e = (ConnectionPoint)cps.nextElement();
	    // Only an empty cache takes the first point as the fallback. A cached point that is no
	    // longer preferred stays the fallback unless a preferred point is found.
	    if ( preferredConnection == null )
	    {
		preferredConnection = e;
	    }
	    try
	    {
		if (e.isPreferredConnection())
		{
		    preferredConnection = e;
		    return preferredConnection;
		}
	    }
	    catch (AttributeNotSpecifiedException ex)
	    {
	    }
	}
	return preferredConnection;
    }

    /**
     * Remove an attribute. If not validated, fetch the
     * definition from the directory.
     *
     * @param attributeName the name of the attribute
     */
    private void delAttribute(String attributeName)
    {
	// Locks the runtime class object. All instances of one class therefore serialize attribute
	// access and validation, while subclasses lock a different object.
	synchronized (getClass())
	{
	    if (!validated)
	    {
		validate();
	    }
	    m_attributes.remove(attributeName);
	}
    }

    public boolean equals(Object obj)
    {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if ( !(obj instanceof BusComponent))
	    return false;
	BusComponent p = (BusComponent) obj;
	if (!getIdentifier().equals(p.getIdentifier()))
	    return false;
	return true;
    }

    /**
     * Get the description for this component.
     *
     * @return the description
     * @exception AttributeNotSpecifiedException if the description has not been specified
     */

    public String getDescription() throws AttributeNotSpecifiedException
    {
	String s = (String)getAttribute(DESCRIPTION_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException(DESCRIPTION_ATTRIBUTE);
	}
	return s;
    }

    /**
     * Get the activation policy for the bus component.
     *
     * @return the Activation for the service
     * @exception AttributeNotSpecifiedException if the activation policy has not been specified 
     */
    public Activation getActivation() throws AttributeNotSpecifiedException
    {
	// Stored by setActivation or by the settings parser. Null means not specified.
	Activation activation = (Activation)getAttribute(ACTIVATION_ATTRIBUTE);
	if(activation == null)
	{
	  throw new AttributeNotSpecifiedException(ACTIVATION_ATTRIBUTE);
	}
	return activation;
    }

    /**
     * Set the description for this component.
     *
     * @param description the new description
     */
    public void setDescription(String description)
    {
	if (description.equals(""))
	{
	    delAttribute(DESCRIPTION_ATTRIBUTE);
	}
	else
	{
	    putAttribute(DESCRIPTION_ATTRIBUTE, description);
	}
    }

    /**
     * Set the activation policy for the bus component.
     *
     * @param activation Activation
     */
	 
    public void setActivation(Activation activation)
    {
	// Null removes the activation attribute.
	if (activation == null)
	{
		delAttribute(ACTIVATION_ATTRIBUTE);
	}
	else
	{
		putAttribute(ACTIVATION_ATTRIBUTE, activation);
	}
    }
	 
    /**
     * Get an attribute. If not validated, fetch the
     * definition from the directory.
     *
     * @param attributeName the name of the attribute
     */
    private Object getAttribute(String attributeName)
    {
	synchronized (getClass())
	{
	    if (!validated)
	    {
		validate();
	    }
	    return m_attributes.get(attributeName);
	}
    }

    /**
     * Set an attribute. If not validated, fetch the
     * definition from the directory.
     *
     * @param attributeName the name of the attribute
     * @param value the value of the attribute
     */
    private void putAttribute(String attributeName,
			      Object value)
    {
	synchronized (getClass())
	{
	    if (!validated)
	    {
		validate();
	    }
	    m_attributes.put(attributeName, value);
	}
    }

    /**
     * toString()
     *
     * @return the identifier of this component.
     */
    public String toString()
    {
	return getIdentifier();
    }

    /**
     * Builds a non-storable component from settings XML. Every parse or extraction failure is
     * logged, not thrown. If the parse gives no document, no attributes are set at all.
     */
    public BusComponent(String settingsfile)
    {
	super(false);

	byte[] buffer = null;

	try
	{
	    buffer = settingsfile.getBytes("UTF8");
	}
	catch (UnsupportedEncodingException uee)
	{
	    if ((Log.MASK & 0x80000) == 0x80000)
	    {
		Log.message("UTF8 Enconding not supported");
		Log.message(uee.getMessage());
	    }
	}

	GenericEventDelegator h = null;
	Parser parser = null;
	// The settings are re-encoded as UTF-8 bytes so that the parser reads them as a byte stream.
	InputSource i = new InputSource(new ByteArrayInputStream(buffer));
	Node doc = null;

	try
	{
	    parser = ParserFactory.makeParser();
	    h = new GenericEventDelegator();
	    parser.setDocumentHandler(h);

	    parser.parse(i);
	    doc = h.getDocument();
	}
	catch (BusException e)
	{
	    if ((Log.MASK & 0x80000) == 0x80000)
	    {
		Log.message("Error creating BusComponent(String)");
		Log.message(e.getMessage());
	    }
	}
	catch (SAXParseException spe)
	{
	    if ((Log.MASK & 0x80000) == 0x80000)
	    {
		Log.message("Error creating BusComponent(String)");
		Log.message(spe.getMessage() + "at line '" + spe.getLineNumber() + "', column '" + spe.getColumnNumber() + "', exception '" + spe.getException() + "'");
		if (spe.getLineNumber() == 1 && spe.getColumnNumber() >= 1 && spe.getColumnNumber() + 1 < settingsfile.length())
		{
		    Log.message("Char1= '" + settingsfile.charAt(spe.getColumnNumber() - 1) + "','" + settingsfile.charAt(spe.getColumnNumber()) + "', '" + settingsfile.charAt(spe.getColumnNumber() + 1) + "'");
		    Log.message("Char2='" + java.lang.Character.getNumericValue(settingsfile.charAt(spe.getColumnNumber())) + "'");
		}
	    }
	}
	catch (Exception e)
	{
	    if ((Log.MASK & 0x80000) == 0x80000)
	    {
		Log.message("Error creating BusComponent(String)");
		Log.message(e.getMessage());
	    }
	}

	// Default values
	String identifier = "";
	Vector connectionPoints = new Vector();
	String categories = null;

	if (doc != null)
	{
	    // If there is an XML parsed document we retrieve all the values in it
	    try
	    {
		// Assumes the document's first child is the root element. All steps share one try, so the
		// first failure skips everything after it; for example, a missing connection-points
		// element also skips Activation.
		Element element = (Element)doc.getFirstChild();
		NodeList nl;

		nl = element.getElementsByTagName("identifier");
		if (nl.getLength() == 1)
		{
		    identifier = nl.item(0).getFirstChild().getNodeValue();
		    // A new GUID is appended each time. Parsing the same settings twice gives two
		    // different identifiers, such as "name-<guid1>" and "name-<guid2>".
		    setIdentifier(identifier + "-" + Guid.createGuid());
		}

		nl = element.getElementsByTagName("connection-points");
		// Takes the first connection-points element only. Each ConnectionPoint needs identifier
		// and uri children with text, or the loop aborts.
		nl = ( (Element)nl.item(0)).getElementsByTagName("ConnectionPoint");

		for (int j = 0; j < nl.getLength(); j++)
		{
		    Element connectionPointElement = (Element) (nl.item(j));
		    String connectionPointIdentifier =
			connectionPointElement.getElementsByTagName("identifier").item(0).getFirstChild().getNodeValue();
		    String uri = connectionPointElement.getElementsByTagName("uri").item(
			0).getFirstChild().getNodeValue();
		    ConnectionPoint connectionPoint = new ConnectionPoint(
			connectionPointIdentifier, URI.createURI(uri));
		    NodeList policies = connectionPointElement.getElementsByTagName("policy");
		    // Policy is optional, and only the first policy element is used.
		    if (policies != null && policies.getLength() != 0)
		    {
			String policy = policies.item(0).getFirstChild().getNodeValue();
			connectionPoint.setPolicy(policy);
		    }
		    connectionPoints.addElement(connectionPoint);
		}
		setConnectionPoints(connectionPoints);

		nl = element.getElementsByTagName(
		    "Activation");
			
		// An activation is read only when there is exactly one Activation element.
		if (nl.getLength() == 1)
		{
			Element activationElement = (Element) (nl.item(0));
			// Necessary values: type and servicereference
			NodeList tmp = activationElement.getElementsByTagName("type");
			String type, servicereference, activationpolicy, servertimeout;
			if (tmp.getLength() != 0)
			{
				type = tmp.item(0).getFirstChild().getNodeValue();
			}
			else type = "";
			
			tmp = activationElement.getElementsByTagName(
							 "servicereference");
			if (tmp.getLength() != 0)
			{
				servicereference = tmp.item(0).getFirstChild().getNodeValue();
			}
			else servicereference = "";
			
			tmp = activationElement.getElementsByTagName(
							 "activationpolicy");
			if (tmp.getLength() != 0)
			{
				activationpolicy = tmp.item(0).getFirstChild().getNodeValue();
			}
			else activationpolicy = Activation.DEFAULT_POLICY_VALUE;
			
			tmp = activationElement.getElementsByTagName(
							 "servertimeout");
			if (tmp.getLength() != 0)
			{
				servertimeout = tmp.item(0).getFirstChild().getNodeValue();
			}
			else servertimeout = Activation.DEFAULT_SERVERTIMEOUT_VALUE;
			
			// Type, servicereference and policy must be non-empty, or no activation is set.
			// Missing policy and timeout were already defaulted to "shared" and "720".
			if (!type.equals("") && !servicereference.equals("") && !activationpolicy.equals(""))
			{
				Activation activation = new Activation(type, servicereference, activationpolicy, servertimeout);	
				setActivation(activation);		
			}		
		}
	    }
	    catch (Exception e)
	    {
		if ((Log.MASK & 0x80000) == 0x80000)
		{
		    Log.message(e.toString());
		}
	    }

	    // Runs whenever a document was parsed, even if extraction stopped partway.
	    setOwnerID("OW client adapter");
	}
    }

    /**
     * Construct a BusComponent.
     *
     * @param identifier String that uniquely identifies this BusComponent
     * @param ownerID who is responsible
     */
    public BusComponent(String identifier, String ownerID)
    {
	// Components built this way are storable.
	this(identifier, ownerID, true);
    }

    public BusComponent(String identifier, String ownerID, boolean storable)
    {
	super(storable);
	setIdentifier(identifier);
	setOwnerID(ownerID);
    }

    /**
     * Construct a BusComponent as a copy of the given BusComponent
     *
     * @param component the BusComponent to copy
     */
    public BusComponent(BusComponent component)
    {
	m_attributes = component.getAttributes();
	setStorable(component.isStorable());
	// The validation state is copied too, so an unvalidated copy fetches on its own first access.
	validated = component.validated;
    }

    /**
     * Construct a BusComponent from a Hashtable.
     *
     * @param attributes a Hashtable containing all attributes of a BusComponent
     */
    public BusComponent(Hashtable attributes)
    {
	super();
	m_attributes = attributes;
	// The table is treated as complete, so no directory fetch is ever made for this instance.
	validated = true;
    }

    /**
     * Get the online status for this bus component.
     *
     * @return true if online, false if offline
     */
    public boolean isOnline() throws AttributeNotSpecifiedException
    {
	String s = (String)getAttribute(ONLINE_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException(ONLINE_ATTRIBUTE);
	}
	return s.equalsIgnoreCase("TRUE");
    }

    // The following fields ARE OPTIONAL
    /**
     * Get the categories for this component.
     *
     * @return an enumeration of categories
     * @exception AttributeNotSpecifiedException if the categories have not been specified
     */

    public Enumeration getCategories() throws AttributeNotSpecifiedException
    {
	Object attrib = getAttribute(CATEGORIES_ATTRIBUTE);
	if (attrib == null)
	{
	    throw new AttributeNotSpecifiedException(CATEGORIES_ATTRIBUTE);
	}
	// A single String category is wrapped in a one-element Vector and stored back, so later reads
	// find a Vector. Any other type is reported as not specified.
	if (attrib instanceof String)
	{
	    Vector v = new Vector();
	    v.addElement( (String)attrib);
	    setCategories(v);
	    return v.elements();
	}
	else if (attrib instanceof Vector)
	{
	    return ( (Vector)attrib).elements();
	}
	throw new AttributeNotSpecifiedException(CATEGORIES_ATTRIBUTE);
    }

    /**
     * Get the physical location ID of the bus component.
     *
     * @return the physical location ID
     * @exception AttributeNotSpecifiedException if the physical location ID has not been specified
     */
    public String getPhysicalLocationID() throws AttributeNotSpecifiedException
    {
	String s = (String)getAttribute(PHYSICAL_LOC_ID_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException(PHYSICAL_LOC_ID_ATTRIBUTE);
	}
	return s;
    }

    /**
     * Get the administrator of the bus component.
     *
     * @return the administrator
     * @exception AttributeNotSpecifiedException if the administrator has not been specified
     */
    public String getAdministratorID() throws AttributeNotSpecifiedException
    {
	String s = (String)getAttribute(ADMINISTRATOR_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException(ADMINISTRATOR_ATTRIBUTE);
	}
	return s;
    }

    /**
     * Set the categories for this component.
     *
     * @param categories a Vector of categories
     */
    public void setCategories(Vector categories)
    {
	if (categories.size() == 0)
	{
	    delAttribute(CATEGORIES_ATTRIBUTE);
	}
	else
	{
	    putAttribute(CATEGORIES_ATTRIBUTE, categories);
	}
    }

    /**
     * Set the physical location ID for this component.
     *
     * @param physicalLocationID the new physical location ID
     */
    public void setPhysicalLocationID(String physicalLocationID)
    {
	if (physicalLocationID.equals(""))
	{
	    delAttribute(PHYSICAL_LOC_ID_ATTRIBUTE);
	}
	else
	{
	    putAttribute(PHYSICAL_LOC_ID_ATTRIBUTE, physicalLocationID);
	}
    }

    /**
     * Set the administrator ID for this bus component.
     *
     * @param administratorID the new administrator ID
     */
    public void setAdministratorID(String administratorID)
    {
	if (administratorID.equals(""))
	{
	    delAttribute(ADMINISTRATOR_ATTRIBUTE);
	}
	else
	{
	    putAttribute(ADMINISTRATOR_ATTRIBUTE, administratorID);
	}
    }

    /**
     * Get the physical location description of the bus component.
     *
     * @return the physical location description
     * @exception AttributeNotSpecifiedException if the physical location description has not been specified
     */

    public String getPhysicalLocationDesc() throws AttributeNotSpecifiedException
    {
	String s = (String)getAttribute(PHYSICAL_LOC_DESC_ATTRIBUTE);
	if (s == null)
	{
	    throw new AttributeNotSpecifiedException("physicalllocationdec");
	}
	return s;
    }

    /**
     * Set the physical location description for this component.
     *
     * @param physicalLocationDesc the new physical location description
     */

    public void setPhysicalLocationDesc(String physicalLocationDesc)
    {
	if (physicalLocationDesc.equals(""))
	{
	    delAttribute(PHYSICAL_LOC_DESC_ATTRIBUTE);
	}
	else
	{
	    putAttribute(PHYSICAL_LOC_DESC_ATTRIBUTE, physicalLocationDesc);
	}
    }

    /**
     * Kept in a field, not in the attribute table, so it is not part of getAttributes().
     */
    public void isClientComponent(boolean clientComponent)
    {
	m_isClientComponent = clientComponent;
    }

    public boolean isClientComponent()
    {
	return m_isClientComponent;
    }
}
