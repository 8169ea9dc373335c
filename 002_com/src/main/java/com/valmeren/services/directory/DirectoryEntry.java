package com.valmeren.services.directory;

import com.valmeren.xml.dom.DocumentImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DirectoryEntry implements Cloneable, Serializable
{
	/**
	 * Values are a String, a Vector or a DirectoryEntry; the attribute getters and getIdentifier
	 * do not handle a nested entry.
	 */
	protected Hashtable m_attributes = new Hashtable();

	public static final String IDENTIFIER_ATTRIBUTE = "identifier";
	
	private boolean storable = true;
	
	/**
	 * A single String is wrapped in a one-element Vector so callers can always enumerate; a
	 * missing key throws rather than giving an empty enumeration.
	 */
	public Enumeration getAllAttributeValues (String attr)
	throws AttributeNotSpecifiedException
	{
		Object o = m_attributes.get(attr);
		if (o == null)
		{
			throw new AttributeNotSpecifiedException(attr);
		}
		else
		{
			if (o instanceof java.lang.String)
			{
				Vector v = new Vector(1);
				v.addElement(o);
				return (v.elements());
			}
			else
			{
				return (((Vector)o).elements());
			}
		}
	}

	/**
	 * For a Vector only the first element is returned, and an empty Vector is reported as an
	 * unspecified attribute.
	 */
	public String getAttributeValue (String attr)
	throws AttributeNotSpecifiedException
	{
		Object o = m_attributes.get(attr);
		if (o == null)
		{
			throw new AttributeNotSpecifiedException(attr);
		}
		else
		{
			if (o instanceof java.lang.String)
			{
				return ((String)o);
			}
			else
			{
				try
				{
					return ((String)((Vector)o).firstElement());
				}
				catch(java.util.NoSuchElementException nse)
				{
					throw new AttributeNotSpecifiedException(attr);
				}
			}
		}
	}

	public String toString ()
	{
		return getIdentifier();
	}
	public DirectoryEntry ()
	{

	}
	
	public DirectoryEntry (boolean storable)
	{
		this.storable = storable;
	}

	public String getIdentifier ()
	{
		return ((String)m_attributes.get(IDENTIFIER_ATTRIBUTE));
	}

	public synchronized void setIdentifier (String identifier)
	{
		m_attributes.put(IDENTIFIER_ATTRIBUTE,identifier);
	}

	/**
	 * Hashtable.clone is shallow, so adding or removing keys on the copy leaves this entry alone,
	 * but the values are shared.
	 */
	public Hashtable getAttributes ()
	{
		return ((Hashtable)m_attributes.clone());
	}

	public Document toDOM ()
	{
		DocumentImpl doc = new DocumentImpl();

		String type , name;

		name = getClass().getName();
		// Takes the simple class name as the root tag, e.g. "x.y.Entry" gives "Entry", so each
		// subclass gets its own tag.
		type = name.substring(name.lastIndexOf('.')+1);

		Node root = doc.createElement(type);

		doc.appendChild(root);

		Enumeration e = m_attributes.keys();

		Node n;
		Object o;

		String s;

		while (e.hasMoreElements())
		{
			s = (String)e.nextElement();
			o = m_attributes.get(s);

			// A nested entry is imported directly under the root as its own element, with no
			// wrapper named after its key.
			if (o instanceof DirectoryEntry)
			{
				root.appendChild(doc.importNode(((DirectoryEntry)o).toDOM().getDocumentElement(), true));
			}
			else
			{
				// The key element is appended even when the value is neither a String nor a
				// Vector, and is then left empty.
				n = doc.createElement(s);
				if (o instanceof String)
				{
					n.appendChild(doc.createTextNode((String)o));
				}
				else if (o instanceof Vector)
				{
					// Each Vector element becomes a child of the key element: nested entries are
					// imported whole, and anything else becomes a "string" element holding its
					// toString text.
					Enumeration vec = ((Vector)o).elements();
					while (vec.hasMoreElements())
					{
						Object obj = vec.nextElement();
						if (obj instanceof DirectoryEntry)
						{
							n.appendChild(doc.importNode(((DirectoryEntry)obj).toDOM().getDocumentElement(), true));
						}
						else
						{
							Node n2 = doc.createElement("string");
							n2.appendChild(doc.createTextNode(obj.toString()));
							n.appendChild(n2);
						}
					}
				}
				root.appendChild(n);
			}

		}
		return (doc);
	}

    protected void setStorable (boolean storable)
    {
        this.storable = storable;
    }
    
    public boolean isStorable() 
    {
        return(storable);
    }
}
