/*
 * Implements a DOM element that holds business data and tracks edits for a
 * BusinessDocumentManager. Scalar values live either in attributes or in a single data child. The
 * attribute and element converter pairs turn Java values into that text and back, falling back to
 * zero, DEFAULT_DATE, an empty string or null when the text is missing or cannot be parsed. Typed
 * children are indexed by tag through elementsByTagName into the memberElements and vectorElements
 * arrays, and the member methods keep those arrays in step with the DOM child list. Edits go
 * through setChanged, which registers roots with the manager and passes the changed flag up the
 * tree and across link proxies. The tuple builders walk the arrays, replace linked resources with
 * proxies from createLinkedElement, release elements from their manager and add Tuple records to a
 * caller-supplied Vector.
 */
package com.valmeren.co.dom;

import com.garrarix.b3.boi1.BoiProgrammingRException;
import com.garrarix.b3.boi1.BusinessObject;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.bdf.BusinessObjectRegistration;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.BusinessElementLink;
import com.valmeren.co.Tuple;
import com.valmeren.services.log.Log;
import com.valmeren.xml.dom.CharacterDataImpl;
import com.valmeren.xml.dom.ElementImpl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Defines primitive business element type */
public class BusinessElementImpl extends ElementImpl implements BusinessElement
{
	/**
	 * Leaves tag null; cloneNode uses this constructor and assigns the tag itself afterwards.
	 */
	public BusinessElementImpl()
	{
	};

	/**
	 * Returns the tag given at construction, the same value as getNodeName and type.
	 */
	public String getTagName()
	{
		return tag;
	}

	/**
	 * True until makeNonSynchronizable is called; only makeNonSynchronizable assigns the private
	 * flag, so the change is one-way.
	 */
	public boolean isSynchronizable()
	{
		if ( nonSynchronizable == true ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * After this call setChanged returns at once, so edits below this element no longer mark it,
	 * reach the manager or propagate to parents and link holders.
	 */
	public void makeNonSynchronizable()
	{
		nonSynchronizable = true;
	}

	/**
	 * Any non-zero number counts as true, so "2" and "-1" both give true; text that fails to parse
	 * reads as 0 and therefore as false.
	 */
	protected boolean attribute2boolean( String attrname )
	{
		if ( attribute2long( attrname ) == 0 ) {
			return false;
		}
  else {
			return true;
		}
	}

	/**
	 * Narrows the parsed long by a plain cast that keeps the low 8 bits: an attribute of "300"
	 * yields 44, and "-129" yields 127.
	 */
	protected byte attribute2byte( String attrname )
	{
		return ( byte ) attribute2long( attrname );
	}

	/**
	 * The narrowing cast keeps the low 16 bits, so "70000" yields 4464.
	 */
	protected short attribute2short( String attrname )
	{
		return ( short ) attribute2long( attrname );
	}

	/**
	 * The narrowing cast keeps the low 32 bits; values beyond int range wrap instead of failing.
	 */
	protected int attribute2int( String attrname )
	{
		return ( int ) attribute2long( attrname );
	}

	/**
	 * Missing text and unparseable text both give zero; decimals such as "1.5" are rejected by
	 * BigInteger and also give zero.
	 */
	protected BigInteger attribute2BigInteger( String attrname )
	{
		String value = this.getAttribute( attrname );
		if ( value != null ) {
			try {
				return new BigInteger( value );
			} catch ( NumberFormatException n ) {
				return new BigInteger( "0" );
			}
		} else {
			return new BigInteger( "0" );
		}
	}

	/**
	 * Shared parser behind the boolean, byte, short and int readers. Only plain decimal integers
	 * parse; "1.0" or values outside long range throw NumberFormatException, which is caught and
	 * turned into 0.
	 */
	protected long attribute2long( String attrname )
	{
		String value = this.getAttribute( attrname );
		if ( value != null ) {
			try {
				return ( ( new Long( value ) ).longValue() );
			} catch ( NumberFormatException n ) {
				return 0;
			}
		} else {
			return 0L;
		}
	}

	/**
	 * Reads through attribute2double, then rounds to the nearest float.
	 */
	protected float attribute2float( String attrname )
	{
		return ( float ) attribute2double( attrname );
	}

	/**
	 * Accepts anything Double parsing accepts, including exponent forms like "1e3" and "NaN";
	 * unparseable text gives 0.0.
	 */
	protected double attribute2double( String attrname )
	{
		String value = this.getAttribute( attrname );
		if ( value != null ) {
			try {
				return ( ( new Double( value ) ).doubleValue() );
			} catch ( NumberFormatException n ) {
				return 0.0D;
			}
		} else {
			return 0.0D;
		}
	}

	/**
	 * Keeps the exact decimal text, so "1.50" keeps its scale of 2; missing or unparseable text
	 * gives zero.
	 */
	protected BigDecimal attribute2BigDecimal( String attrname )
	{
		String value = this.getAttribute( attrname );
		if ( value != null ) {
			try {
				return new BigDecimal( value );
			} catch ( NumberFormatException n ) {
				return new BigDecimal( "0" );
			}
		} else {
			return new BigDecimal( "0" );
		}
	}

	/**
	 * These four static converters delegate to the datatypes helpers, and all Base64 and XML text
	 * round trips in the attribute and element methods go through them.
	 */
	public static synchronized byte[] String2BinBase64( String str )
	{
		return com.valmeren.services.datatypes.BinBase64.ByteArrayFromBase64String( str );
	}

	public static synchronized String BinBase642String( byte[] b )
	{
		return com.valmeren.services.datatypes.BinBase64.Base64StringFromByteArray( b );
	}

	public static synchronized Node String2XMLNode( String str )
	{
		return com.valmeren.services.datatypes.XMLNode.FromString2XmlNode( str );
	}

	public static synchronized String XMLNode2String( Node n )
	{
		return com.valmeren.services.datatypes.XMLNode.FromXmlNode2String( n );
	}

	/**
	 * ELEMENT, VECTOR and CLASS are positions inside the int triple stored per tag by
	 * registerTagName: the slot index in memberElements, the index in vectorElements and the index
	 * in classElements.
	 */
	private static final int ELEMENT = 0; // array of elements

	private static final int VECTOR = 1;  // vector of elements

	private static final int CLASS = 2;  // class of elements

	/**
	 * Zero-offset zone with no daylight-saving rules; DEFAULT_DATE and the shared formatter both
	 * use it, so written and parsed times do not depend on the JVM default zone.
	 */
	private static final TimeZone B3TIMEZONE = new SimpleTimeZone(0, "B3UTC");

	/**
	 * Fallback Date returned by the date readers when the text or the element is missing or cannot
	 * be parsed; Date2String's error text spells out the same calendar fields.
	 */
	private static final Date DEFAULT_DATE;

	static
	{
		// Built on a Calendar in B3TIMEZONE so the year, month and day fields are read as UTC
		// rather than local time; month 0 is the first month in Calendar numbering.
		Calendar c = Calendar.getInstance(B3TIMEZONE);
		c.set(1900, 0, 1, 0, 0, 0);
		DEFAULT_DATE = c.getTime();
	}


	/**
	 * Tag-to-triple map that every instance starts with; because the Hashtable is static,
	 * registerTagName calls on it are seen by all instances that have not replaced
	 * elementsByTagName.
	 */
	protected static Dictionary staticElementsByTagName = new Hashtable();

	/**
	 * Instances pick up this table when they are constructed; reassigning the static later does
	 * not change the classElements of objects that already exist.
	 */
	protected static Class[] staticClassElements;

	/**
	 * Read by createBusinessElement and walked by the tuple builders. Each value is an int[3] read
	 * with ELEMENT, VECTOR and CLASS; a negative VECTOR or CLASS entry means the tag has no vector
	 * or no class.
	 */
	protected Dictionary elementsByTagName = staticElementsByTagName;           // the tag names in the map correspond to the passed indexes in the arrays

	/**
	 * One slot per registered tag. For a vector-backed tag the slot mirrors the vector's first
	 * element, or null when the vector is empty, and the member methods below restore this after
	 * each change. A null array marks a leaf element whose value is its data child; isEquivalentTo
	 * and createBusinessElement rely on that.
	 */
	protected BusinessElementImpl[] memberElements;

	/**
	 * Per-tag lists for repeated children, created lazily by createBusinessElement; the same
	 * element objects are also DOM children of this element.
	 */
	protected Vector[] vectorElements;

	protected Class[] classElements = staticClassElements;

	protected String tag;

	public BusinessElementImpl(String tag)
	{
		this.tag = tag;
	}

	public String type()
	{
		return tag;
	}

	/**
	 * Static sequence for new link identifiers; each createLinkedElement call that has to create a
	 * link takes the next number.
	 */
	static int Qounter = 0;

	/**
	 * Produces a proxy element with this element's tag and manager that points at this element's
	 * tuple through a shared BusinessElementLink. A manager is required, otherwise
	 * BoiProgrammingRException is thrown. If no tuple is found, setChanged runs and registers with
	 * the manager, and the tuple is looked up again. The link is created once per tuple and reused
	 * by later calls, so several proxies can share it.
	 */
	public BusinessElement createLinkedElement()
	{
		if ( manager == null ) {
			throw new BoiProgrammingRException("BusinessObject is not in control of a Manager");
		}
		Tuple tuple = getTuple();

		if ( tuple == null ) {
			setChanged();
			tuple = getTuple();
		}

		BusinessElementLink link = tuple.getLink();

		if ( link == null ) {
			// The identifier is the fixed prefix plus the counter value; setLink on the proxy
			// writes it into href with a leading '#'.
			link = new BusinessElementLink( "Q." + Qounter++ );
			link.setTuple( getTuple() );
			tuple.setLink( link );
		}

		// The proxy has no data or children of its own; traverse on it returns the link's resource
		// instead.
		BusinessElement resource = new BusinessElementImpl( this.tag );
		resource.setManager( this.manager );
		resource.setLink( link );
		return resource;

	}

	/**
	 * Reads the data child's text through String2Date; a null element or an element without a
	 * first child gives DEFAULT_DATE. The first child must be a BusinessDataElementImpl, or the
	 * cast fails.
	 */
	public Date element2Date( BusinessElementImpl elem )
	{
		if ( elem != null ) {
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if ( dataElem != null ) {
				return String2Date( dataElem.getData() );
			} else {
				return DEFAULT_DATE;
			}
		} else {
			return DEFAULT_DATE;
		}
	}

	/** Returns the linked resource, or this element when it is not linked. */
	public BusinessElement traverse()
	{
		// An element with a link is a reference, so the structural comparison and the tuple
		// builders call this to reach the element that holds the content.
		if ( link == null ) {
			return this;
		} else {
			return link.getResource();
		}
	}

	/**
	 * Static nested subclass of BusinessObject that forwards to its static getBusinessElement and
	 * getNames; createBusinessElement uses getElement to get the DOM element behind a newly
	 * created business object.
	 */
	public static class BusinessElementHack extends BusinessObject
	{
		public static BusinessElementImpl getElement( BusinessObject b )
		{
			return BusinessObject.getBusinessElement( b );
		}

		public static String[] getNames( Class type )
		{
			return BusinessObject.getNames( type );
		}
	}

//-- ProgressAdministration
	public void setChanged()
	{
		// Marks this element changed at most once per administration cycle; only
		// resetAdministration clears the flag again. Non-synchronizable elements are never marked.
		if ( changed || nonSynchronizable ) {
			return;
		}

		// The parent must itself be a BusinessElementImpl, otherwise this cast throws.
		BusinessElementImpl parentElement = ( BusinessElementImpl ) getParentNode();

		// An element with no parent is a root and is handed to the manager through add.
		if ( parentElement == null ) {
			if ( manager != null ) {
				manager.add( this );            // an unbound BusinessElement is a root
			}
		} else {
			Node parentDocument = parentElement.getParentNode();

			if ( parentDocument != null ) {
				// When the grandparent is a Tuple, this element is the top of the tuple's content,
				// and the manager memorizes it before the change is recorded.
				if ( parentDocument instanceof Tuple ) {             // if business element is root

					if ( !changed && manager != null ) {
						manager.memorize( this );
					}
				} else if ( parentDocument instanceof BusinessElementImpl ) {    // not above a constructor's parameters
					// Otherwise the flag climbs one level; the recursion stops at the first
					// ancestor already marked changed or at the tuple boundary.
					parentElement.setChanged();
				}
			}
		}

		// Set before the link walk below, so if that walk leads back to this element the early
		// return stops the recursion.
		changed = true;

		// Proxies of this tuple's link sit inside other trees; marking their parents changed
		// records that those holders refer to modified content. Example: if proxy P sits under
		// element H, changing this element marks H changed too.
		Tuple tuple = getTuple();

		if ( tuple != null ) {
			BusinessElementLink link = tuple.getLink();

			if ( link != null ) {
				for ( Enumeration e = link.getBusinessElements(); e.hasMoreElements(); ) {
					BusinessElementImpl businessElement = ( BusinessElementImpl ) e.nextElement();

					parentElement = ( BusinessElementImpl ) businessElement.getParentNode();

					if ( parentElement != null ) {
						parentElement.setChanged();
					}
				}
			}
		}
	}

	/**
	 * Replaces this element's content with that of exchange. Existing children are dropped, and
	 * exchange's children are moved over, leaving exchange empty. Its member and vector arrays are
	 * taken by reference, so both elements then share the same arrays. A null exchange just
	 * empties this element. Finally the whole subtree is marked unchanged and given this element's
	 * manager.
	 */
	public void initialize( BusinessElement exchange )
	{
		Node node = this.getFirstChild();
		// Re-reads the first child after each removal because removing a node changes the sibling
		// chain.
		while ( node != null ) {

			this.removeChild( node );
			node = this.getFirstChild();

		}

		BusinessElementImpl targetResource = ( BusinessElementImpl ) exchange;

		if ( targetResource != null ) {
			Node nodes = targetResource.getFirstChild();

			while ( nodes != null ) {
				// Each node is detached from exchange before it is appended here, since a DOM node
				// has only one parent at a time.
				Node remNode = targetResource.removeChild( nodes );
				this.appendChild( remNode );
				nodes = targetResource.getFirstChild();
			}
			this.memberElements = targetResource.memberElements;
			this.vectorElements = targetResource.vectorElements;
		}
		resetAdministration( false, manager );
	}

	/**
	 * Recursively assigns the changed flag and the manager to this element and every
	 * BusinessElementImpl descendant, bypassing the rule in setManager that only a first
	 * assignment counts; data children and other node types are skipped.
	 */
	protected void resetAdministration( boolean changed, BusinessDocumentManager manager )
	{
		this.changed = changed;
		this.manager = manager;

		for ( Node node = getFirstChild(); node != null; node = node.getNextSibling() ) {
			if ( node instanceof BusinessElementImpl ) {
				( (BusinessElementImpl) node ).resetAdministration( changed, manager );
			}
		}
	}

	/**
	 * The value is held as an ordinary 'logic' attribute, so for composite elements it takes part
	 * in the attribute comparison of isEquivalentTo.
	 */
	public void setLogic( String logic )
	{
		this.setAttribute( "logic", logic );
	}

	public String getLogic()
	{
		return this.getAttribute( "logic" );
	}

	private BusinessDocumentManager manager;

	/**
	 * Sets the manager only while none is set; a later call with another manager is ignored. A
	 * null argument leaves the field open for a later call. resetAdministration is the one place
	 * in this class that overwrites an existing manager.
	 */
	public void setManager( BusinessDocumentManager theManager )
	{
		if ( manager == null ) {
			manager = theManager;
		}
	}

	public BusinessDocumentManager getManager()
	{
		return manager;
	}

	private boolean changed;

	private boolean nonSynchronizable;

	/**
	 * Walks up through BusinessElementImpl parents until it finds a Tuple. Returns null for roots
	 * and for elements whose chain of ancestors leaves BusinessElementImpl before a Tuple is
	 * found.
	 */
	public Tuple getTuple()
	{
		if ( !( getParentNode() instanceof BusinessElementImpl ) ) {    // none, or above a constructor's parameters
			return null;
		}
		BusinessElementImpl parentElement = ( BusinessElementImpl ) getParentNode();

		if ( parentElement == null ) {
			return null;
		}
 else if ( parentElement instanceof Tuple ) {
			return ( Tuple ) parentElement;
		} else {
			return parentElement.getTuple();
		}
	}

	/**
	 * Structural equality used by removeSubset. Identity, tag and exact runtime class are checked
	 * first. Composite elements, those with member or vector arrays, compare attributes, member
	 * slots and vector contents; leaf elements compare only the text of their data child. Linked
	 * entries are resolved with traverse first, so a proxy compares by its resource. A null other
	 * throws NullPointerException.
	 */
	private boolean isEquivalentTo( BusinessElementImpl other ) throws NullPointerException
	{
		if( other == this ) {
			return true;
		}

		if( ! this.tag.equals( other.tag ) ) {
			return false;
		}

		if( ! this.getClass().equals( other.getClass() ) ) {
			return false;
		}

		// Only this element's arrays choose the branch; the else branch then rejects an other
		// element that has arrays.
		if( this.vectorElements != null || this.memberElements != null ) {

			// -- Attributes

			NamedNodeMap attributes = this.getAttributes();
			NamedNodeMap otherAttributes = other.getAttributes();

			int size = attributes.getLength();

			if( otherAttributes.getLength() != size ) {
				return false;
			}

			// Attribute order does not matter: each attribute here is looked up by name on the
			// other side, and the equal counts checked above rule out extra attributes there.
			for( int i = 0; i < size; i++ ) {
				Attr attr = ( Attr ) attributes.item( i );
				Attr other_attr = ( Attr ) otherAttributes.getNamedItem( attr.getName() );

				if( null == other_attr ) {
					return false;
				}

				if( ! attr.getValue().equals( other_attr.getValue() ) ) {
					return false;
				}
			}

			// -- Member elements

			BusinessElementImpl[] memberElements1 = this.memberElements;
			BusinessElementImpl[] memberElements2 = other.memberElements;

			// Member slots are compared position by position; a slot null on only one side, or an
			// array present on only one side, means not equivalent.
			if( memberElements1 != null && memberElements2 != null ) {
				size = memberElements1.length;

				if( memberElements2.length != size ) {
					return false;
				}

				for( int i = 0; i < size; i++ ) {
					BusinessElementImpl member1 = memberElements1[ i ];
					BusinessElementImpl member2 = memberElements2[ i ];

					if( member1 != null && member2 != null ) {
						member1 = (BusinessElementImpl) member1.traverse();
						member2 = (BusinessElementImpl) member2.traverse();

						if( ! member1.isEquivalentTo( member2 ) ) {
							return false;
						}
					} else if( member1 != null || member2 != null ) {
						return false;
					}
				}
			} else if( memberElements1 != null || memberElements2 != null ) {
				return false;
			}

			// -- Vector elements

			Vector[] vectorElements1 = this.vectorElements;
			Vector[] vectorElements2 = other.vectorElements;

			if( vectorElements1 != null && vectorElements2 != null ) {
				size = vectorElements1.length;

				if( vectorElements2.length != size ) {
					return false;
				}

				for( int i = 0; i < size; i++ ) {
					Vector vector1 = vectorElements1[ i ];
					Vector vector2 = vectorElements2[ i ];

					if( vector1 != null && vector2 != null ) {
						int vectorsize = vector1.size();

						if( vector2.size() != vectorsize ) {
							return false;
						}

						// Vector order is ignored: each element of the first vector only needs
						// some equivalent element somewhere in the second, found by a nested scan,
						// so the cost grows with the square of the vector size.
						findEqualMember: for( int j = 0; j < vectorsize; j++ ) {
							BusinessElementImpl member = ( BusinessElementImpl )
							                             ( ( BusinessElement ) vector1.elementAt( j ) ).traverse();

							for( int k = 0; k < vectorsize; k++ ) {
								BusinessElementImpl candidate = ( BusinessElementImpl )
								                                ( ( BusinessElement ) vector2.elementAt( k ) ).traverse();

								if( member.isEquivalentTo( candidate ) ) {
									continue findEqualMember;
								}
							}

							return false;
						}
					} else if( vector1 != null || vector2 != null ) {
						return false;
					}
				}
			} else if( vectorElements1 != null || vectorElements2 != null ) {
				return false;
			}
		} else {
			if( other.vectorElements != null || other.memberElements != null ) {
				return false;
			}

			// Leaf case: the first children are cast to BusinessDataElementImpl and their text
			// compared. Two missing children count as equal, one missing does not. Attributes are
			// not compared here.
			CharacterDataImpl data1 = ( BusinessDataElementImpl ) this.getFirstChild();
			CharacterDataImpl data2 = ( BusinessDataElementImpl ) other.getFirstChild();

			if( data1 != null && data2 != null ) {
				if( ! data1.getData().equals( data2.getData() ) ) {
					return false;
				}
			} else if( data1 != data2 ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Besides storing the link, mirrors its identifier into href as '#' plus the identifier, or
	 * removes href for null; setLinkImpl stores the link without touching attributes.
	 */
	public void setLink( BusinessElementLink link )
	{
		this.link = link;

		if( link != null ) {
			this.setAttribute( "href", "#" + link.getIdentifier() );
		} else {
			this.removeAttribute( "href" );
		}
	}

	protected void setLinkImpl( BusinessElementLink link )
	{
		this.link = link;
	}

	public BusinessElementLink getLink()
	{
		return link;
	}

	/**
	 * Detaches this element from the link's element set, which setChanged walks, and drops href.
	 * The link field itself stays set, so traverse still returns the resource.
	 */
	public void removeFromLink()
	{
		if( link != null ) {
			link.removeBusinessElement( this );
			this.removeAttribute( "href" );
		}
	}

	private BusinessElementLink link;

	/**
	 * A null value is stored as an empty attribute rather than removing the attribute.
	 */
	protected void String2Attribute( String value, String attrname )
	{
		if( value == null ) {
			value = "";
		}

		this.setAttribute( attrname, value );
	}

	protected String attribute2String( String attrname )
	{
		return this.getAttribute( attrname );
	}

	/**
	 * Pattern shared by the element writers. With a null elem, a new element with the given tag
	 * and one data child holding the text is returned without being attached, and clearChildren
	 * marks this element changed; attaching it is left to the caller. With an existing elem, this
	 * element is marked changed first, and elem's data child is updated in place or created if
	 * missing.
	 */
	public BusinessElementImpl String2Element( String value, String tagname, BusinessElementImpl elem )
	{
		if( value == null ) {
			value = "";
		}

		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( value ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( value );
		}
		return elem;
	}

	/**
	 * Returns the data child's text; a null elem, or one without children, gives an empty string
	 * rather than null.
	 */
	public String element2String( BusinessElementImpl elem )
	{
		if( elem != null ) {
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem != null ) {
				return dataElem.getData() ;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * A null node is stored as an empty attribute; other nodes are serialized through
	 * XMLNode2String.
	 */
	protected void XMLNode2Attribute( Node XMLNode, String attrname )
	{
		this.setAttribute( attrname, ( XMLNode == null ? "" : XMLNode2String( XMLNode ) ) );
	}

	/**
	 * Parses the attribute text back into a node with String2XMLNode; this method itself returns
	 * null only when getAttribute returns null.
	 */
	protected Node attribute2XMLNode( String attrname )
	{
		String s = this.getAttribute( attrname );
		if( s != null ) {
			return String2XMLNode( s );
		} else {
			return null;
		}
	}

	/**
	 * Same create-or-update pattern as String2Element, with the node serialized to text and a null
	 * node stored as empty text.
	 */
	public BusinessElementImpl XMLNode2Element( Node node, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( node == null ? "" : XMLNode2String( node ) ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( node == null ? "" : XMLNode2String( node ) );
		}
		return elem;
	}

	/**
	 * Parses the data child's text into a node; a missing element or data child gives null.
	 */
	public Node element2XMLNode( BusinessElementImpl elem )
	{
		if( elem != null ) {
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem != null ) {
				return String2XMLNode( dataElem.getData() );
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A null array becomes an empty attribute; other arrays are stored as Base64 text.
	 */
	protected void BinBase642Attribute( byte[] b, String attrname )
	{

		this.setAttribute( attrname, ( b == null ? "" : BinBase642String( b ) ) );
	}

	/**
	 * Decodes the attribute's Base64 text; this method itself returns null only when getAttribute
	 * returns null.
	 */
	protected byte[] attribute2BinBase64( String attrname )
	{
		String s = this.getAttribute( attrname );
		if( s != null ) {
			return String2BinBase64( s );
		} else {
			return null;
		}
	}

	/**
	 * Create-or-update pattern of String2Element, with the bytes stored as Base64 text.
	 */
	public BusinessElementImpl BinBase642Element( byte[] b, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( b == null ? "" : BinBase642String( b ) ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( b == null ? "" : BinBase642String( b ) );
		}
		return elem;
	}

	/**
	 * Decodes the data child's Base64 text; a missing elem or data child gives null.
	 */
	public byte[] element2BinBase64( BusinessElementImpl elem )
	{
		if( elem != null ) {
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem != null ) {
				return String2BinBase64( dataElem.getData() );
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * A null date is stored as an empty attribute; other dates use the shared UTC pattern, which
	 * drops milliseconds.
	 */
	protected void Date2Attribute( Date date, String attrname )
	{
		this.setAttribute( attrname, date == null ? "" : Date2String( date ) );
	}

	/**
	 * A null attribute gives DEFAULT_DATE; any other text goes through String2Date.
	 */
	protected Date attribute2Date( String attrname )
	{
		String axmldt = this.getAttribute( attrname );
		if( axmldt != null ) {
			return String2Date( axmldt );
		} else {
			return DEFAULT_DATE;
		}
	}

	/**
	 * Create-or-update pattern of String2Element, with the date written by Date2String and a null
	 * date stored as empty text.
	 */
	public BusinessElementImpl Date2Element( Date date, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( date == null ? "" : Date2String( date ) ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( date == null ? "" : Date2String( date ) );
		}
		return elem;
	}

	/**
	 * One formatter shared by all threads; Date2String and String2Date are static synchronized so
	 * that only one thread uses it at a time, because SimpleDateFormat keeps mutable state while
	 * it formats and parses. The pattern has no zone designator and no fraction of seconds.
	 */
	static SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss" );

	static
	{
		// Runs after the field initializer above because static initializers execute in textual
		// order, so the formatter always works in B3TIMEZONE.
		simpleDateFormat.setTimeZone(B3TIMEZONE);
	}

	/**
	 * Any exception during formatting yields fixed text with the same calendar fields as
	 * DEFAULT_DATE.
	 */
	public static synchronized String Date2String( Date date )
	{
		try {
			return simpleDateFormat.format( date );
		} catch( Exception e ) {
			return "1900-01-01T00:00:00";
		}
	}

	/**
	 * Parses from position 0 with the ParsePosition overload, so text after the seconds field is
	 * not examined; null input gives DEFAULT_DATE.
	 */
	public static synchronized Date String2Date( String str )
	{
		if( str == null ) {
			return DEFAULT_DATE;
		}

		try {
			return simpleDateFormat.parse( str, new ParsePosition( 0 ) );
		} catch( Exception e ) {
			return DEFAULT_DATE;
		}
	}

	/**
	 * Writes "1" or "0" through long2Attribute, which attribute2boolean reads back as true and
	 * false.
	 */
	protected void boolean2Attribute( boolean val, String attrname )
	{
		this.long2Attribute( val == true ? 1L : 0L, attrname );
	}

	/**
	 * Stores 1 or 0 as element text; element2boolean reads any non-zero number as true.
	 */
	public BusinessElementImpl boolean2Element( boolean val, String tagname, BusinessElementImpl elem )
	{
		return long2Element( val ? 1 : 0, tagname, elem );
	}

	/**
	 * Non-zero means true; a missing element, a missing data child or non-numeric text reads as 0
	 * and so as false.
	 */
	public boolean element2boolean( BusinessElementImpl elem )
	{
		if( element2long( elem ) == 0 ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The byte, short and int writers widen to long and share its text form, so -5 is written as
	 * "-5".
	 */
	protected void byte2Attribute( byte val, String attrname )
	{
		this.long2Attribute( val, attrname );
	}

	public BusinessElementImpl byte2Element( byte val, String tagname, BusinessElementImpl elem )
	{
		return long2Element( val, tagname, elem );
	}

	/**
	 * Narrowing cast of element2long; for example, text "300" reads as 44.
	 */
	public byte element2byte( BusinessElementImpl elem )
	{
		return ( byte ) element2long( elem );
	}

	protected void short2Attribute( short val, String attrname )
	{
		this.long2Attribute( val, attrname );
	}

	public BusinessElementImpl short2Element( short val, String tagname, BusinessElementImpl elem )
	{
		return long2Element( val, tagname, elem );
	}

	/**
	 * Keeps the low 16 bits of element2long, wrapping the same way as attribute2short.
	 */
	public short element2short( BusinessElementImpl elem )
	{
		return ( short ) element2long( elem );
	}

	protected void int2Attribute( int val, String attrname )
	{
		this.long2Attribute( val, attrname );
	}

	public BusinessElementImpl int2Element( int val, String tagname, BusinessElementImpl elem )
	{
		return long2Element( val, tagname, elem );
	}

	/**
	 * Keeps the low 32 bits of element2long; out-of-range values wrap.
	 */
	public int element2int( BusinessElementImpl elem )
	{
		return ( int ) element2long( elem );
	}

	/**
	 * A null value becomes an empty attribute; others use BigInteger's decimal text.
	 */
	protected void BigInteger2Attribute( BigInteger val, String attrname )
	{
		this.setAttribute( attrname, ( val == null ? "" : val.toString() ) );
	}

	/**
	 * Create-or-update pattern of String2Element; a null value is stored as empty text.
	 */
	public BusinessElementImpl BigInteger2Element( BigInteger val, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( val == null ? "" : val.toString() ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( val == null ? "" : val.toString() );
		}
		return elem;
	}

	/**
	 * Decimal text of the long, so -42 becomes "-42"; the integer and boolean attribute writers
	 * all end here.
	 */
	protected void long2Attribute( long val, String attrname )
	{
		this.setAttribute( attrname, ( new Long( val ) ).toString() );
	}

	/**
	 * Create-or-update pattern of String2Element, with the number's decimal text.
	 */
	public BusinessElementImpl long2Element( long val, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( ( new Long( val ) ).toString() ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( ( new Long( val ) ).toString() );
		}
		return elem;
	}

	/**
	 * A missing element or data child gives 0. Text that is not a plain long, such as "12.5",
	 * throws NumberFormatException, which is caught and also gives 0.
	 */
	public long element2long( BusinessElementImpl elem )
	{
		try {
			if( elem != null ) {
				BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
				if( dataElem != null ) {
					return ( ( new Long( dataElem.getData() ) ).longValue() );
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		} catch( NumberFormatException n ) {
			return 0;
		}
	}

	/**
	 * Uses Float's shortest text form, so 0.1f is written as "0.1".
	 */
	protected void float2Attribute( float val, String attrname )
	{
		this.setAttribute( attrname, ( new Float( val ) ).toString() );
	}

	/**
	 * Widens to double and goes through double2Element, so the stored text is the double form:
	 * 0.1f becomes "0.10000000149011612", where float2Attribute writes "0.1". element2float
	 * narrows the text back to the same float.
	 */
	public BusinessElementImpl float2Element( float val, String tagname, BusinessElementImpl elem )
	{
		return double2Element( val, tagname, elem );
	}

	/**
	 * Rounds the result of element2double to the nearest float.
	 */
	public float element2float( BusinessElementImpl elem )
	{
		return ( float ) element2double( elem );
	}

	/**
	 * Uses Double's text form, including exponent notation for large or tiny values, such as
	 * "1.0E10".
	 */
	protected void double2Attribute( double val, String attrname )
	{
		this.setAttribute( attrname, ( new Double( val ) ).toString() );
	}

	/**
	 * Create-or-update pattern of String2Element, with Double's text form.
	 */
	public BusinessElementImpl double2Element( double val, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( ( new Double( val ) ).toString() ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( ( new Double( val ) ).toString() );
		}
		return elem;
	}

	/**
	 * A null value becomes an empty attribute; others use BigDecimal.toString, which can give
	 * exponent notation such as "1E+3" for a negative scale.
	 */
	protected void BigDecimal2Attribute( BigDecimal val, String attrname )
	{
		this.setAttribute( attrname, ( val == null ? "" : val.toString() ) );
	}

	/**
	 * Create-or-update pattern of String2Element; a null value is stored as empty text.
	 */
	public BusinessElementImpl BigDecimal2Element( BigDecimal val, String tagname, BusinessElementImpl elem )
	{
		if( elem == null ) {
			elem = new BusinessElementImpl( tagname );
			elem.appendChild( new BusinessDataElementImpl( val == null ? "" : val.toString() ) );
			clearChildren();
		} else {
			setChanged();
			BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
			if( dataElem == null ) {
				dataElem = new BusinessDataElementImpl();
				elem.appendChild( dataElem );
			}
			dataElem.setData( val == null ? "" : val.toString() );
		}
		return elem;
	}

	/**
	 * Same fallbacks as element2long: missing pieces or unparseable text give 0.0.
	 */
	public double element2double( BusinessElementImpl elem )
	{
		try {
			if( elem != null ) {
				BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
				if( dataElem != null ) {
					return ( ( new Double( dataElem.getData() ) ).doubleValue() );
				} else {
					return 0.0D;
				}
			} else {
				return 0.0D;
			}
		} catch( NumberFormatException n ) {
			return 0.0D;
		}
	}
	
	/**
	 * Zero for a missing element or data child, and for text BigInteger rejects, such as decimals.
	 */
	public BigInteger element2BigInteger( BusinessElementImpl elem )
	{
		try {
			if( elem != null ) {
				BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
				if( dataElem != null ) {
					return ( new BigInteger( dataElem.getData() ) );
				} else {
					return new BigInteger( "0" );
				}
			} else {
				return new BigInteger( "0" );
			}
		} catch( NumberFormatException n ) {
			return new BigInteger( "0" );
		}
	}

	/**
	 * Zero for a missing element, a missing data child, or text BigDecimal cannot parse.
	 */
	public BigDecimal element2BigDecimal( BusinessElementImpl elem )
	{
		try {
			if( elem != null ) {
				BusinessDataElementImpl dataElem = ( BusinessDataElementImpl ) elem.getFirstChild();
				if( dataElem != null ) {
					return ( new BigDecimal( dataElem.getData() ) );
				} else {
					return new BigDecimal( "0" );
				}
			} else {
				return new BigDecimal( "0" );
			}
		} catch( NumberFormatException n ) {
			return new BigDecimal( "0" );
		}
	}

	/**
	 * Records the three indexes for a tag; a later call with the same tag replaces the earlier
	 * triple. A negative vector or class index means the tag has none.
	 */
	public static void registerTagName( Dictionary elementsByTagName, String tag, int memberArrayIndex, int vectorsArrayIndex, int classArrayIndex )
	{
		elementsByTagName.put( tag, new int[] { memberArrayIndex, vectorsArrayIndex, classArrayIndex } );
	}

	/**
	 * Puts a single-valued child into its slot. An out-of-range index throws, and passing the same
	 * child does nothing. A previous occupant is removed from the DOM, and the new child is placed
	 * by insertMemberBusinessElement. A null child just clears the slot. This method does not call
	 * setChanged.
	 */
	protected void setMemberBusinessElement( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child ) throws RuntimeException
	{
		int totalSize = members.length;

		if( memberArrayIndex < 0 || memberArrayIndex >= totalSize  ) {
			throw new RuntimeException( "Illegal index " + memberArrayIndex + " in members array of size: " + totalSize );
		}

		BusinessElementImpl member = members[ memberArrayIndex ];

		if( member == child ) {
			return;
		}

		if( member != null ) {
			removeChild( member );
		}

		members[ memberArrayIndex ] = child;
		insertMemberBusinessElement( members, memberArrayIndex, child );

	}


	/**
	 * Replaces the vector entry at index with child. The old child leaves the DOM first, and the
	 * vector is updated before the DOM insert so that elementAt(index + 1) is the new child's
	 * successor. Example: vector [a, b, c], index 1 and child x: b is removed, the vector becomes
	 * [a, x, c], and x is inserted before c.
	 */
	protected void setMemberBusinessElementAt( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child, Vector vector, int index, BusinessElementImpl oldChild ) throws ArrayIndexOutOfBoundsException
	{
		if( oldChild == child ) {
			return;
		}

		removeChild( oldChild );

		vector.setElementAt( child, index );

		if( index == 0 ) {
			members[ memberArrayIndex ] = child;
		}

		if( index == vector.size() - 1 ) {
			insertMemberBusinessElement( members, memberArrayIndex, child );
		}
		else {
			insertBefore( child, ( Node ) vector.elementAt( index + 1 ) );
		}

		setChanged();
	}


	/**
	 * Appends to the vector, refreshes the slot with the vector's first element, then places the
	 * child in the DOM through insertMemberBusinessElement, so it lands before the next non-null
	 * slot of a later tag, or at the end.
	 */
	protected void addMemberBusinessElement( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child, Vector vector )
	{
		vector.addElement( child );
		members[ memberArrayIndex ] = ( BusinessElementImpl ) vector.elementAt( 0 );
		insertMemberBusinessElement( members, memberArrayIndex, child );
		setChanged();
	}

	/**
	 * Inserts at index in both the vector and the DOM. The last position uses slot-order
	 * placement, and any other position goes right before the element that now follows it. Index 0
	 * makes the child the new slot occupant. Vector.insertElementAt throws for an index above the
	 * current size.
	 */
	protected void insertMemberBusinessElementAt( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child, Vector vector, int index ) throws ArrayIndexOutOfBoundsException
	{
		vector.insertElementAt( child, index );

		if( index == 0 ) {
			members[ memberArrayIndex ] = child;
		}

		if( index == vector.size() - 1 ) {
			insertMemberBusinessElement( members, memberArrayIndex, child );
		}
		else {
			insertBefore( child, ( Node ) vector.elementAt( index + 1 ) );
		}

		setChanged();
	}

	/**
	 * Removes the first vector entry equal to child and, if it was found, its DOM node, then sets
	 * the slot to the new first element or to null. setChanged runs even when nothing was found.
	 * Returns whether the vector held child.
	 */
	protected boolean removeMemberBusinessElement( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child, Vector vector ) throws ArrayIndexOutOfBoundsException
	{
		boolean result = vector.removeElement( child );

		if( result ) {
			removeChild( child );

			if( vector.size() > 0 ) {
				members[ memberArrayIndex ] = ( BusinessElementImpl ) vector.elementAt( 0 );
			}
			else {
				members[ memberArrayIndex ] = null;
			}
		}

		setChanged();
		return result;
	}

	/**
	 * The DOM node is removed before the vector entry, while the node can still be found at index.
	 * The slot only needs updating when the first element was removed.
	 */
	protected void removeMemberBusinessElementAt( BusinessElementImpl[] members, int memberArrayIndex, Vector vector, int index ) throws ArrayIndexOutOfBoundsException
	{
		removeChild( ( Node ) vector.elementAt( index ) );
		vector.removeElementAt( index );

		if( index == 0  ) {
			if( vector.size() > 0 ) {
				members[ memberArrayIndex ] = ( BusinessElementImpl ) vector.elementAt( 0 );
			} else {
				members[ memberArrayIndex ] = null;
			}
		}

		setChanged();
	}

	/**
	 * A null vector is ignored; otherwise every element leaves the DOM, the vector is emptied and
	 * the slot is set to null.
	 */
	protected void removeAllMemberBusinessElement( BusinessElementImpl[] members, int memberArrayIndex, Vector vector )
	{
		if( vector == null ) {
			return;
		}

		int size = vector.size();
		for( int i = 0; i < size; i++ ) {
			removeChild( ( Node ) vector.elementAt( i ) );
		}
		vector.removeAllElements();

		members[ memberArrayIndex ] = null;

		setChanged();
	}


	/**
	 * Keeps DOM child order aligned with slot order. An unattached child goes before the first
	 * non-null slot after memberArrayIndex, or is appended when none follows; for example, slots
	 * [a, null, c] with index 1 put the child before c. A child already under this element stays
	 * where it is, and a child under another parent throws.
	 */
	protected void insertMemberBusinessElement( BusinessElementImpl[] members, int memberArrayIndex, BusinessElementImpl child )
	{
		if( child != null ) {
			Node parent = child.getParentNode();

			if( parent == null ) {
				boolean addedToPreviousLink = false;

				int totalSize = members.length;
				for( int i = memberArrayIndex + 1; i < totalSize; i++ ) {
					if( members[ i ] != null ) {
						insertBefore( child, members[ i ] );
						addedToPreviousLink = true;
						break;
					}
				}

				if( ! addedToPreviousLink ) {
					appendChild( child );
				}
			} else if( parent != this ) {
				throw new RuntimeException( "Illegal member element ( Unexpected Parent )" );
			}
		}
	}

	/**
	 * Only marks this element changed; the element writers call it after building a new element
	 * that is not yet attached, so the owner is flagged as edited.
	 */
	protected void clearChildren()
	{
		setChanged();
	}

	/**
	 * Turns each element of a linked vector into deletion tuples and a proxy. Only the first
	 * element decides whether the vector is linked, and null or empty vectors are skipped. For
	 * each entry, the resource behind it emits its own tuples recursively, then a new proxy from
	 * createLinkedElement replaces the entry in the vector and in the DOM. The proxy is appended
	 * at the end of parent, so DOM order may then differ from vector order.
	 */
	private static void elementsToDeletionTuples( Vector vector, BusinessElement parent, Vector resources, BusDocFactory factory ) throws NullPointerException
	{
		if( resources == null || ! isAssociated( resources ) ) {
			return;
		}

		int size = resources.size();

		for( int i = 0; i < size; i++ ) {
			BusinessElement element = ( BusinessElement ) resources.elementAt( i );
			BusinessElement resource = element.traverse();
			resource.createDeletionTuples( vector, factory );
			BusinessElementImpl proxy = ( BusinessElementImpl ) resource.createLinkedElement();
			resources.setElementAt( proxy, i );
			parent.removeChild( element );
			parent.appendChild( proxy );
		}
	}

	/**
	 * Same as elementsToDeletionTuples, except that each resource is asked for insertion tuples.
	 */
	private static void elementsToInsertionTuples( Vector vector, BusinessElement parent, Vector resources, BusDocFactory factory ) throws NullPointerException
	{
		if( resources == null || ! isAssociated( resources ) ) {
			return;
		}

		int size = resources.size();

		for( int i = 0; i < size; i++ ) {
			BusinessElement element = ( BusinessElement ) resources.elementAt( i );
			BusinessElement resource = element.traverse();
			resource.createInsertionTuples( vector, factory );
			BusinessElementImpl proxy = ( BusinessElementImpl ) resource.createLinkedElement();
			resources.setElementAt( proxy, i );
			parent.removeChild( element );
			parent.appendChild( proxy );
		}
	}

	/**
	 * An element counts as associated when traverse leads somewhere else, meaning it holds a link
	 * to a separate resource.
	 */
	private static boolean isAssociated( BusinessElement element ) throws NullPointerException
	{
		if( element.traverse() == element ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Judges a whole vector by its first element; an empty vector is never associated.
	 */
	private static boolean isAssociated( Vector vector ) throws NullPointerException
	{
		if( vector.size() == 0 ) {
			return false;
		} else {
			return isAssociated( ( BusinessElement ) vector.elementAt( 0 ) );
		}
	}

	/**
	 * Creates a child for the tag and appends it at the end of the DOM children. With member
	 * arrays present, the tag is looked up and, if not found, tried again in lower case, so
	 * "Amount" finds an entry registered as "amount". A class index instantiates that class with
	 * its no-arg constructor, unwrapping business objects through BusinessElementHack; any
	 * exception falls back to a plain element. The child is then entered in its vector and slot.
	 * Unregistered tags get a plain BusinessElementImpl.
	 */
	public BusinessElement createBusinessElement( String tag )
	{
		BusinessElementImpl newChild;

		if ( memberElements != null ) {
			int index[] = ( int[] ) elementsByTagName.get( tag );

			if ( index == null ) {
				index = ( int[] ) elementsByTagName.get( tag.toLowerCase() );          // <-- Lower case

			}
			if ( index != null ) {
				if ( index[ CLASS ] >= 0 ) {
					try {
						Object o = classElements[ index[ CLASS ] ].newInstance();

						if ( o instanceof BusinessElementImpl ) {
							newChild = ( BusinessElementImpl ) o;
						} else {
							newChild = BusinessElementHack.getElement( ( BusinessObject ) o );
						}
					} catch ( Exception e ) {
						newChild = new BusinessElementImpl( tag );
					}
				} else {
					newChild = new BusinessElementImpl( tag );
				}

				if ( index[ VECTOR ] >= 0 ) {
					int vectorIndex = index[ VECTOR ];

					// Vectors are created on first use; the slot is set only for the first
					// element, so it keeps pointing at the head of the vector.
					if ( vectorElements[ vectorIndex ] == null ) {
						vectorElements[ vectorIndex ] = new Vector();
					}

					vectorElements[ vectorIndex ].addElement( newChild );

					if ( vectorElements[ vectorIndex ].size() == 1 ) {
						memberElements[ index[ ELEMENT ] ] = newChild;
					}
				} else {
					memberElements[ index[ ELEMENT ] ] = newChild;
				}

				return ( BusinessElement ) appendChild( newChild );
			}
		}
		else {
			// Without member arrays, the tag is looked up in BusinessObjectRegistration instead;
			// instantiation errors are swallowed, and the plain-element fallback below applies.
			Class c = BusinessObjectRegistration.getRegisteredClass( tag );
			if( c != null ) {
				try {
					BusinessObject bo = ( BusinessObject ) c.newInstance();
					return ( BusinessElement) appendChild( BusinessElementHack.getElement( bo ) );
				} catch( Exception e ) {
				}
			}
		}
		return ( BusinessElement ) appendChild( new BusinessElementImpl( tag ) );
	}


	/**
	 * Adds insertion tuples for this element and every linked resource below it to vector. Linked
	 * vector entries and linked single-valued slots are first replaced by proxies, each resource
	 * recursing, and vector-backed slots are then reset to the new first element of their vector.
	 * The element is released from its manager, which must be set. Its tuple, with no original and
	 * this as current, goes to the front. Example: P holding linked child C yields [tuple P, tuple
	 * C].
	 */
	public void createInsertionTuples( Vector vector, BusDocFactory factory )
	{
		int size = vectorElements == null ? 0 : vectorElements.length;

		for( int i = 0; i < size; i++ )
			elementsToInsertionTuples( vector, this, vectorElements[ i ], factory );

		if ( memberElements != null ) {
			for ( Enumeration e = elementsByTagName.elements(); e.hasMoreElements(); ) {
				int[] index = ( int[] ) e.nextElement();

				int vectorIndex = index[ VECTOR ];
				int elementIndex = index[ ELEMENT ];

				// A negative VECTOR means a single-valued tag whose slot may hold a linked
				// element; other tags only need their slot refreshed, because the vector loop
				// above already replaced their entries.
				if ( vectorIndex < 0 ) {
					BusinessElement child = memberElements[ elementIndex ];
					if( child != null && isAssociated( child ) ) {
						BusinessElement resource = child.traverse();
						resource.createInsertionTuples( vector, factory );
						BusinessElementImpl proxy = ( BusinessElementImpl ) resource.createLinkedElement();
						memberElements[ elementIndex ] = proxy;
						removeChild( child );
						appendChild( proxy );
					}
				} else {
					if ( memberElements[ elementIndex ] != null ) {
						Vector vector2 = vectorElements[ vectorIndex ];
						memberElements[ elementIndex ] = vector2.size() > 0 ? ( BusinessElementImpl ) vector2.elementAt( 0 ) : null;
					}
				}

			}
		}

		getManager().release( this );                          // unregister from manager

		Tuple t = factory.createTuple();

		t.setOriginal( null );
		t.setCurrent( this );

		vector.insertElementAt( t, 0 );                        // The first insertion
	}



	/**
	 * Deletion counterpart of createInsertionTuples: the same proxy replacement and slot refresh
	 * happen, but the tuple has this as original and no current, and it is appended. Example: P
	 * holding linked child C yields [tuple C, tuple P], because C's recursive call appends first.
	 */
	public void createDeletionTuples( Vector vector, BusDocFactory factory )
		throws NullPointerException
	{
		int size = vectorElements == null ? 0 : vectorElements.length;

		for( int i = 0; i < size; i++ )
			elementsToDeletionTuples( vector, this, vectorElements[ i ], factory );

		if ( memberElements != null ) {
			for ( Enumeration e = elementsByTagName.elements(); e.hasMoreElements(); ) {
				int[] index = ( int[] ) e.nextElement();

				int vectorIndex = index[ VECTOR ];
				int elementIndex = index[ ELEMENT ];

				if ( vectorIndex < 0 ) {
					BusinessElement child = memberElements[ elementIndex ];
					if ( child != null && isAssociated( child ) ) {
						BusinessElement resource = child.traverse();
						resource.createDeletionTuples( vector, factory );
						BusinessElementImpl proxy = ( BusinessElementImpl ) resource.createLinkedElement();
						memberElements[ elementIndex ] = proxy;
						removeChild( child );
						appendChild( proxy );
					}
				} else {
					if ( memberElements[ elementIndex ] != null ) {
						Vector vector2 = vectorElements[ vectorIndex ];
						memberElements[ elementIndex ] = vector2.size() > 0 ? ( BusinessElementImpl ) vector2.elementAt( 0 ) : null;
					}
				}
			}
		}

		getManager().release( this );                          // unregister from manager

		Tuple t = factory.createTuple();

		t.setOriginal( this );
		t.setCurrent( null );

		vector.addElement( t );                                // The last deletion
	}




	/**
	 * Builds tuples for the change from oldBusinessElement to newBusinessElement, whose vector and
	 * member layouts must match. A vector present on only one side becomes insertions or
	 * deletions. When two vectors differ in size, the smaller side must be fully matched within
	 * the larger, otherwise IllegalArgumentException is thrown. Same-sized vectors with a linked
	 * side are compared position by position, recursively. Single-valued slots are handled the
	 * same way, and the pair's own update tuple is appended last.
	 */
	public static void createUpdateTuples( Vector vector, BusinessElement oldBusinessElement, BusinessElement newBusinessElement, BusDocFactory factory )
		throws IllegalArgumentException, NullPointerException
	{
		Vector[] oldVectors = ( ( BusinessElementImpl ) oldBusinessElement ).vectorElements;
		Vector[] newVectors = ( ( BusinessElementImpl ) newBusinessElement ).vectorElements;

		int size = oldVectors == null ? 0 : oldVectors.length;

		for ( int i = 0; i < size; i++ ) {
			Vector oldVector = oldVectors[ i ];
			Vector newVector = newVectors[ i ];

			if( oldVector == null ) {
				if( newVector != null ) {
					elementsToInsertionTuples( vector, newBusinessElement, newVector, factory );
				}
			} else {
				if( newVector == null ) {
					elementsToDeletionTuples( vector, oldBusinessElement, oldVector, factory );
				} else {
					int oldSize = oldVector.size();
					int newSize = newVector.size();

					if( oldSize != newSize ) {

						if( oldSize > newSize ) {
							Vector tempOldVector = null;

							// Works on a clone, so the old entries that nothing matched remain
							// after removeSubset. Example: old [a, b, c] and new [a, c] leave the
							// clone as [b] and foundCommonElements as [a, c], paired with new
							// index by index; a and c leave both trees, and b becomes a deletion.
							Vector clonedOldVector = ( Vector ) oldVector.clone();
							Vector foundCommonElements = new Vector();

							try {
								BusinessElementImpl.removeSubset( newVector, clonedOldVector, foundCommonElements );
							} catch( IllegalArgumentException e ) {
								throw new IllegalArgumentException( "In delete operation: not all 'new' values could be found in the set of 'old' values" );
							}

							int foundCommonElementsSize = newVector.size();
							for( int j = 0; j < foundCommonElementsSize; j++ ) {
								BusinessElementImpl oldChild = ( BusinessElementImpl ) foundCommonElements.elementAt( j );
								BusinessElementImpl newChild = ( BusinessElementImpl ) newVector.elementAt( j );
								BusinessElement oldResource = oldChild.traverse();
								BusinessElement newResource = newChild.traverse();
								// Matched pairs are unchanged, so their resources are released
								// from the managers and neither side keeps them as children.
								oldResource.getManager().release( oldResource );
								newResource.getManager().release( newResource );

								oldBusinessElement.removeChild( oldChild );
								newBusinessElement.removeChild( newChild );
							}

							oldVector.removeAllElements();
							newVector.removeAllElements();
							BusinessElementImpl.elementsToDeletionTuples( vector, oldBusinessElement, clonedOldVector, factory );
							// The clone now holds the proxies made by elementsToDeletionTuples and
							// replaces the emptied old vector in the array.
							oldVectors[ i ] = clonedOldVector;
						} else {
							Vector tempNewVector = null;

							// Mirror of the deletion case: old entries are matched within a clone
							// of new, so old [a] and new [a, d] leave [d] to become an insertion
							// tuple.
							Vector clonedNewVector = ( Vector ) newVector.clone();
							Vector foundCommonElements = new Vector();

							try {
								BusinessElementImpl.removeSubset( oldVector, clonedNewVector, foundCommonElements );
							} catch( IllegalArgumentException e ) {
								throw new IllegalArgumentException( "In insert operation: not all 'old' values could be found in the set of 'new' values" );
							}

							int foundCommonElementsSize = oldVector.size();
							for( int j = 0; j < foundCommonElementsSize; j++ ) {
								BusinessElementImpl oldChild = ( BusinessElementImpl ) oldVector.elementAt( j );
								BusinessElementImpl newChild = ( BusinessElementImpl ) foundCommonElements.elementAt( j );
								BusinessElement oldResource = oldChild.traverse();
								BusinessElement newResource = newChild.traverse();
								oldResource.getManager().release( oldResource );
								newResource.getManager().release( newResource );

								oldBusinessElement.removeChild( oldChild );
								newBusinessElement.removeChild( newChild );
							}

							oldVector.removeAllElements();
							newVector.removeAllElements();
							BusinessElementImpl.elementsToInsertionTuples( vector, newBusinessElement, clonedNewVector, factory );
							newVectors[ i ] = clonedNewVector;
						}
					} else if( BusinessElementImpl.isAssociated( oldVector ) || BusinessElementImpl.isAssociated( newVector ) ) {
						for( int j = 0; j < oldSize; j++ ) {
							BusinessElementImpl oldChild = ( BusinessElementImpl ) oldVector.elementAt( j );
							BusinessElementImpl newChild = ( BusinessElementImpl ) newVector.elementAt( j );

							BusinessElement oldResource = oldChild.traverse();
							BusinessElement newResource = newChild.traverse();

							BusinessElementImpl.createUpdateTuples( vector, oldResource, newResource, factory );

							// Create Proxy Elements & Replace
							BusinessElementImpl oldProxy = ( BusinessElementImpl ) oldResource.createLinkedElement();
							// Recurses on the resolved resources first, then swaps both children
							// for new proxies in the vector and the DOM, as the insertion and
							// deletion builders do.
							BusinessElementImpl newProxy = ( BusinessElementImpl ) newResource.createLinkedElement();
							oldVector.setElementAt( oldProxy, j );
							newVector.setElementAt( newProxy, j );
							oldBusinessElement.removeChild( oldChild );
							oldBusinessElement.appendChild( oldProxy );
							newBusinessElement.removeChild( newChild );
							newBusinessElement.appendChild( newProxy );

						}
					}
				}
			}
		}

		BusinessElementImpl[] oldMemberElements = ( ( BusinessElementImpl ) oldBusinessElement ).memberElements;
		BusinessElementImpl[] newMemberElements = ( ( BusinessElementImpl ) newBusinessElement ).memberElements;

		if ( oldMemberElements != null && newMemberElements != null ) {
			// Iterates the old element's tag map; the new element's arrays are indexed with the
			// same triples.
			for ( Enumeration e = ( ( BusinessElementImpl ) oldBusinessElement ).elementsByTagName.elements(); e.hasMoreElements(); ) {
				int[] index = ( int[] ) e.nextElement();

				int vectorIndex = index[ VECTOR ];
				int elementIndex = index[ ELEMENT ];

				if ( vectorIndex < 0 ) {
					BusinessElement oldChild = oldMemberElements[ elementIndex ];
					BusinessElement newChild = newMemberElements[ elementIndex ];

					if ( oldChild != null ) {
						if ( newChild != null ) {
							// A pair is processed only when at least one side is linked; two
							// unlinked children are left in place.
							if ( isAssociated( oldChild ) || isAssociated( newChild ) ) {
								BusinessElement oldResource = oldChild.traverse();
								BusinessElement newResource = newChild.traverse();

								createUpdateTuples( vector, oldResource, newResource, factory );

								// Create Proxy Elements & Replace
								BusinessElementImpl oldProxy = ( BusinessElementImpl ) oldResource.createLinkedElement();
								BusinessElementImpl newProxy = ( BusinessElementImpl ) newResource.createLinkedElement();

								oldMemberElements[ elementIndex ] = oldProxy;
								newMemberElements[ elementIndex ] = newProxy;

								oldBusinessElement.removeChild( oldChild );
								oldBusinessElement.appendChild( oldProxy );

								newBusinessElement.removeChild( newChild );
								newBusinessElement.appendChild( newProxy );
							}
						} else {
							// A linked child present only in the old element becomes deletion
							// tuples and a proxy.
							if ( isAssociated( oldChild ) ) {
								BusinessElement oldResource = oldChild.traverse();
								oldResource.createDeletionTuples( vector, factory );
								// Create Proxy Element & Replace
								BusinessElementImpl oldProxy = ( BusinessElementImpl ) oldResource.createLinkedElement();
								oldMemberElements[ elementIndex ] = oldProxy;
								oldBusinessElement.removeChild( oldChild );
								oldBusinessElement.appendChild( oldProxy );
							}
						}
					} else if ( newChild != null ) {
						// A linked child present only in the new element becomes insertion tuples
						// and a proxy.
						if ( isAssociated( newChild ) ) {
							BusinessElement newResource = newChild.traverse();

							newResource.createInsertionTuples( vector, factory );

							// Create Proxy Elements & Replace
							BusinessElementImpl newProxy = ( BusinessElementImpl ) newResource.createLinkedElement();
							newMemberElements[ elementIndex ] = newProxy;
							newBusinessElement.removeChild( newChild );
							newBusinessElement.appendChild( newProxy );
						}
					}
				} else {
					// Vector-backed slots are set to the head of their vector, which may have been
					// replaced above, or to null when it is empty.
					if ( oldMemberElements[ elementIndex ] != null ) {
						Vector vector2 = oldVectors[ vectorIndex ];
						oldMemberElements[ elementIndex ] = vector2.size() > 0 ? ( BusinessElementImpl ) vector2.elementAt( 0 ) : null;
					}

					if ( newMemberElements[ elementIndex ] != null ) {
						Vector vector2 = newVectors[ vectorIndex ];
						newMemberElements[ elementIndex ] = vector2.size() > 0 ? ( BusinessElementImpl ) vector2.elementAt( 0 ) : null;
					}
				}
			}
		}

		// create tuple.
		oldBusinessElement.getManager().release( oldBusinessElement );
		// Both elements leave their managers before the update tuple, with old as original and new
		// as current, is appended after any nested tuples.
		newBusinessElement.getManager().release( newBusinessElement );

		Tuple t = factory.createTuple();

		t.setOriginal( oldBusinessElement );
		t.setCurrent( newBusinessElement );

		vector.addElement( t );
	}

	/**
	 * For each element of p_set, removes the first equivalent element from p_subSet, comparing
	 * resolved resources, and records the removed, unresolved entry in p_removedElements when that
	 * vector is given. p_set is left unchanged, and p_subSet ends up holding the elements nothing
	 * matched. Throws IllegalArgumentException as soon as an element of p_set has no match,
	 * keeping the removals already made.
	 */
	private static void removeSubset( Vector p_set, Vector p_subSet, Vector p_removedElements ) throws IllegalArgumentException, NullPointerException
	{
		int size = p_set.size();
		int subSetSize = p_subSet.size();

		for( int i = 0; i < size; i++ ) {
			BusinessElementImpl searchedElement = ( BusinessElementImpl ) p_set.elementAt( i );
			searchedElement = ( BusinessElementImpl ) searchedElement.traverse();

			boolean foundAndRemoved = false;

			for( int j = 0; j < subSetSize; j++ ) {
				BusinessElementImpl element = ( BusinessElementImpl ) p_subSet.elementAt( j );

				if( ( ( BusinessElementImpl ) element.traverse() ).isEquivalentTo( searchedElement ) ) {
					p_subSet.removeElementAt( j );
					foundAndRemoved = true;
					// The inner bound shrinks with each removal, so later scans stay within the
					// vector.
					subSetSize--;

					if( p_removedElements != null ) {
						p_removedElements.addElement( element );
					}

					break;
				}
			}

			if( ! foundAndRemoved ) {
				throw new IllegalArgumentException( "p_set does not contain all p_subSet elements (" + searchedElement + ")" );
			}
		}
	}


	/**
	 * A constant type name, unlike type and getTagName, which return the tag.
	 */
	public String id()
	{
		return "BusinessElement";
	}

	public String getNodeName()
	{
		return this.tag;
	}

	/**
	 * Creates a plain BusinessElementImpl with the same tag, sharing this element's link and
	 * registering the clone with it. The member and vector arrays, the manager and the flags are
	 * not copied. A deep clone also copies attributes and children; a shallow clone has no
	 * attributes, so no href. Any exception is logged and null is returned.
	 */
	public Node cloneNode( boolean xyz )
	{
		try {
			BusinessElementImpl clone = new BusinessElementImpl();
			clone.tag = tag;
			clone.link = link;

			if( clone.link != null ) {
				clone.link.addBusinessElement( clone );
			}

			if( xyz==true ) {
				copyAttributesInto( clone );
				copyChildrenInto( clone, xyz );
			}

			return clone;
		} catch( Exception e ) {
			Log.exception( e );
			return null;
		}
	}
}
