/*
 * Defines a business object with four primal members. Two are carried as indexed elements: a byte
 * array in slot 0 and a DOM node in slot 1. The other two are attributes, again one byte array and
 * one node. The static initializer registers the class names and fills a tag-to-slot table, which
 * the constructor passes to the BusinessObject base. The getters and setters reach element members
 * by slot number and type code (11 for byte arrays, 12 for nodes), and reach attribute members by
 * name. retrieveMetadata builds a descriptor of ten methods and four members while the cached one
 * is null, then returns that cached instance.
 */
package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class xml_bin_structout extends BusinessObject 
{
	/**
	 * The first of the three names registered in the static block, and the tag handed to the base
	 * constructor.
	 */
	static final String _TAG_NAME = "xml_bin_structout";
	private static final String TAG_binary01 = "binary01";
	private static final String TAG_xmlnode01 = "xmlnode01";
	private static final String TAG_binary_attr01 = "binary_attr01";
	private static final String TAG_xmlnode_attr01 = "xmlnode_attr01";
	/**
	 * Slot numbers for the members. The accessors and retrieveMetadata repeat them as literals
	 * (for example ix = 1 for xmlnode01), so renumbering one means changing every literal copy
	 * too.
	 */
	private static final int m_binary01 = 0;
	private static final int m_xmlnode01 = 1;
	private static final int m_binary_attr01 = 2;
	private static final int m_xmlnode_attr01 = 3;
	/**
	 * Used both as the Hashtable's initial capacity and as the member count given to the base
	 * constructor.
	 */
	private static final int s_memberCount = 4;
	/**
	 * No vector members, so zero is passed to the base.
	 */
	private static final int s_vectorCount = 0;
	/**
	 * Keys are the four tag names. Each value is an int[3] whose first entry is the slot number
	 * and whose other two entries are -1.
	 */
	private static final Dictionary s_elementsByTagName;
	/**
	 * Left empty because no member here is typed by a class element.
	 */
	private static final Class[] s_classElements;
	/**
	 * Stays null until retrieveMetadata fills it.
	 */
	private static IBusinessObjectMetadata s_metadata;
	// Lazily resolved class of this business object
	private static Class businessObjectClass;
	static 
	{
		
		// The registered names are the tag, a short name and the fully qualified class name. The
		// first two hold the same text.
		final String[] boNames = new String[]
		{
			_TAG_NAME,
			"xml_bin_structout",
			"com.valmeren.test.regression.typesafe.xml_bin_structout"
		};
		// Empty, so the registration lists no interfaces.
		final Class[] interfaceClasses = new Class[]
		{			
		};
		// Registers this business object with its tag, type and class names
		BusinessObject.putBusinessObjectInfo( businessObjectClass != null ? businessObjectClass : (businessObjectClass = xml_bin_structout.loadClass("com.valmeren.test.regression.typesafe.xml_bin_structout")), boNames, interfaceClasses );
		s_elementsByTagName = new Hashtable(s_memberCount);
		s_classElements = new Class[]
		{
		};
		// Each entry is built as {slot, -1, -1}; binary01 maps to {0, -1, -1} and xmlnode_attr01
		// to {3, -1, -1}.
		s_elementsByTagName.put(TAG_binary01, new int[]
		{
			m_binary01,
			-1,
			-1
		});
		s_elementsByTagName.put(TAG_xmlnode01, new int[]
		{
			m_xmlnode01,
			-1,
			-1
		});
		s_elementsByTagName.put(TAG_binary_attr01, new int[]
		{
			m_binary_attr01,
			-1,
			-1
		});
		s_elementsByTagName.put(TAG_xmlnode_attr01, new int[]
		{
			m_xmlnode_attr01,
			-1,
			-1
		});
		// Reset to null so the first retrieveMetadata call does the build.
		s_metadata = null;
	}
	
	static void initializeClass() {}
	
	public xml_bin_structout() 
	{
		// Every instance shares the static counts, the empty class array and the tag table built
		// above.
		super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
	}
	
	
	public Node getXmlnode01()
	{
		// Slot 1 paired with type code 12, the same pair the xmlnode01 getter adapter gets in
		// retrieveMetadata.
		int ix = 1;
		return getMemberElementPrimal(ix,12).getXMLNode();
	}
	
	
	public void setXmlnode01(Node val)
	{
		int ix = 1;
		// The value is wrapped in a PrimalVal and stored in slot 1, with the tag name passed
		// alongside.
		setMemberBusinessElementPrimal(ix, PrimalVal.getInstance(val), "xmlnode01");
	}
	
	
	public byte[] getBinary01()
	{
		// Slot 0 paired with type code 11, matching the {0,11} given to the binary01 adapters.
		int ix = 0;
		return getMemberElementPrimal(ix,11).getByteArray();
	}
	
	
	public void setBinary01(byte[] val)
	{
		int ix = 0;
		setMemberBusinessElementPrimal(ix, PrimalVal.getInstance(val), "binary01");
	}
	
	
	public boolean hasXmlnode01()
	{
		int ix = 1;
		// Returns whatever the base hasMethod reports for slot 1.
		return hasMethod(ix);
	}
	
	
	public boolean hasBinary01()
	{
		int ix = 0;
		// The same check as hasXmlnode01, made on slot 0.
		return hasMethod(ix);
	}
	
	
	public byte[] getBinary_attr01()
	{
		final String attrName = "binary_attr01";
		// Attributes are reached by name plus type code. No slot is used here, so m_binary_attr01
		// appears only in the tag table.
		final int eType = 11;
		return attributeToPrimalVal(attrName, eType).getByteArray();
	}
	public void setBinary_attr01(byte[] val)
	{
		// Stored by attribute name; the type comes from the PrimalVal built from the byte array.
		primalValToAttribute(PrimalVal.getInstance(val), "binary_attr01");
	}
	
	
	public Node getXmlnode_attr01()
	{
		final String attrName = "xmlnode_attr01";
		// Type code 12 makes the attribute value come back as a node through getXMLNode.
		final int eType = 12;
		return attributeToPrimalVal(attrName, eType).getXMLNode();
	}
	public void setXmlnode_attr01(Node val)
	{
		primalValToAttribute(PrimalVal.getInstance(val), "xmlnode_attr01");
	}
	
	
	private static Class loadClass( final String className ) {
		try {
			// The checked ClassNotFoundException becomes NoClassDefFoundError with the same
			// message. That lets the lookup run inside the static initializer and inline
			// expressions without a try block.
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}	
	
	public static IBusinessObjectMetadata retrieveMetadata()	
	{
		// A null cache triggers the build, and afterwards the stored descriptor is returned as it
		// is.
		if(s_metadata == null)
		{
			// The sizes must equal the assignments below: ms[0] to ms[9] and mm[0] to mm[3]. Any
			// slot left unassigned would stay null.
			IMethodMetadata[] ms = new IMethodMetadata[10];
			IMemberMetadata[] mm = new IMemberMetadata[4];
			{
				final IMetadataFactory factory = getMetadataFactory();
	
				IParameterMetadata[] p_getbinary01 = new IParameterMetadata[0];
				// Each type pairs a Java type name with a format string: "bin.base64" for byte[],
				// "xml.node" for Node and "boolean" for the has methods.
				IPrimalObjectMetadata t_binary01 = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				IParameterMetadata p_binary01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binary01", t_binary01, null);
				// The adapter codes follow the method shape. Element getters take 18 with {slot,
				// type}, has methods 19 with {slot}, element setters 22 with {slot, type} and the
				// member name. Attribute getters and setters take 23 and 24 with {type} and the
				// attribute name.
				ms[0] = factory.createMethodMetadata("getBinary01", p_getbinary01,p_binary01 , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						18, new int[] {0,11}, null, null), null);
	
				IParameterMetadata[] p_hasbinary01 = new IParameterMetadata[0];
				IPrimalObjectMetadata t_hasbinary01 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
				IParameterMetadata p_hasbinary01resp = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBinary01", t_hasbinary01, null);
				ms[1] = factory.createMethodMetadata("hasBinary01", p_hasbinary01,p_hasbinary01resp , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						19, new int[] {0}, null, null), null);
	
				IParameterMetadata[] p_setbinary01 = new IParameterMetadata[1];
				IPrimalObjectMetadata t_Setbinary01 = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				IParameterMetadata p_Setbinary01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary01", t_Setbinary01, null);
				p_setbinary01[0] = p_Setbinary01;
				// Setters take one IN parameter named after the member and pass null where getters
				// give their OUT parameter.
				ms[2] = factory.createMethodMetadata("setBinary01", p_setbinary01,null, 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						22, new int[] {0,11}, new String[] {"binary01"}, null), null);
	
	
				IParameterMetadata[] p_getxmlnode01 = new IParameterMetadata[0];
				IPrimalObjectMetadata t_xmlnode01 = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				IParameterMetadata p_xmlnode01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "xmlnode01", t_xmlnode01, null);
				// Repeats the binary01 getter pattern with slot 1 and type code 12.
				ms[3] = factory.createMethodMetadata("getXmlnode01", p_getxmlnode01,p_xmlnode01 , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						18, new int[] {1,12}, null, null), null);
	
				IParameterMetadata[] p_hasxmlnode01 = new IParameterMetadata[0];
				IPrimalObjectMetadata t_hasxmlnode01 = factory.createPrimalObjectMetadata("boolean", "boolean", null);
				IParameterMetadata p_resp_hasxmlnode01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasXmlnode01", t_hasxmlnode01, null);
				ms[4] = factory.createMethodMetadata("hasXmlnode01", p_hasxmlnode01,p_resp_hasxmlnode01 , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						19, new int[] {1}, null, null), null);
	
				IParameterMetadata[] p_setxmlnode01 = new IParameterMetadata[1];
				IPrimalObjectMetadata t_Setxmlnode01 = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				IParameterMetadata p_Setxmlnode01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "xmlnode01", t_Setxmlnode01, null);
				p_setxmlnode01[0] = p_Setxmlnode01;
				ms[5] = factory.createMethodMetadata("setXmlnode01", p_setxmlnode01, null, 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						22, new int[] {1,12}, new String[] {"xmlnode01"}, null), null);
				
				
				IParameterMetadata[] p_getbinary_attr01 = new IParameterMetadata[0];
				IPrimalObjectMetadata t_binary_attr = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				IParameterMetadata p_binary_attr = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "binary_attr01", t_binary_attr, null);
				// Attribute adapters carry only the type code in their int array, because the
				// attribute name in the String array picks the value.
				ms[6] = factory.createMethodMetadata("getBinary_attr01", p_getbinary_attr01,p_binary_attr , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						23, new int[] {11}, new String[] {"binary_attr01"}, null), null);

				IParameterMetadata[] p_setbinary_attr01 = new IParameterMetadata[1];
				IPrimalObjectMetadata t_Setbinary_attr01 = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				IParameterMetadata p_Setbinary_attr01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "binary_attr01", t_Setbinary_attr01, null);
				p_setbinary_attr01[0] = p_Setbinary_attr01;
				ms[7] = factory.createMethodMetadata("setBinary_attr01", p_setbinary_attr01, null, 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						24, new int[] {11}, new String[] {"binary_attr01"}, null), null);

				IParameterMetadata[] p_getxmlnode_attr01 = new IParameterMetadata[0];
				IPrimalObjectMetadata t_xmlnode_attr = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				IParameterMetadata p_xmlnode_attr = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "xmlnode_attr01", t_xmlnode_attr, null);
				ms[8] = factory.createMethodMetadata("getXmlnode_attr01", p_getxmlnode_attr01,p_xmlnode_attr , 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						23, new int[] {12}, new String[] {"xmlnode_attr01"}, null), null);

				IParameterMetadata[] p_setxmlnode_attr01 = new IParameterMetadata[1];
				IPrimalObjectMetadata t_Setxmlnode_attr01 = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				IParameterMetadata p_Setxmlnode_attr01 = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "xmlnode_attr01", t_Setxmlnode_attr01, null);
				p_setxmlnode_attr01[0] = p_Setxmlnode_attr01;
				ms[9] = factory.createMethodMetadata("setXmlnode_attr01", p_setxmlnode_attr01, null, 
					createBoMethodAdapter( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
						24, new int[] {12}, new String[] {"xmlnode_attr01"}, null), null);
				
				
				IPrimalObjectMetadata t_member_binary01 = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				mm[0] = factory.createPrimalMemberMetadata("binary01", t_member_binary01, 1, 1,
						BusinessObject.createPrimalMemberAccessor( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
							t_member_binary01, 11, 1, 1, 0, -1, "binary01" ), null, false, false);
				
				
				IPrimalObjectMetadata t_member_xmlnode01 = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				mm[1] = factory.createPrimalMemberMetadata("xmlnode01", t_member_xmlnode01, 1, 1,
						BusinessObject.createPrimalMemberAccessor( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
							t_member_xmlnode01, 12, 1, 1, 1, -1, "xmlnode01" ), null, false, false);
				
				IPrimalObjectMetadata t_member_binary_attr = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
				// The attribute accessor takes no slot, only the type code and the attribute name.
				// Both attribute members are registered with the last flag true, where the element
				// members have false.
				mm[2] = factory.createPrimalMemberMetadata("binary_attr01", t_member_binary_attr, 1, 1,
						BusinessObject.createAttributeMemberAccessor( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
							t_member_binary_attr, 11, 1, 1, "binary_attr01" ), null, false, true);

				IPrimalObjectMetadata t_member_xmlnode_attr = factory.createPrimalObjectMetadata("org.w3c.dom.Node", "xml.node", null);
				mm[3] = factory.createPrimalMemberMetadata("xmlnode_attr01", t_member_xmlnode_attr, 1, 1,
						BusinessObject.createAttributeMemberAccessor( businessObjectClass != null ? businessObjectClass : ( businessObjectClass = xml_bin_structout.loadClass( "com.valmeren.test.regression.typesafe.xml_bin_structout" ) ), 
							t_member_xmlnode_attr, 12, 1, 1, "xmlnode_attr01" ), null, false, true);

				// The qualified and short names are registered here together with the method and
				// member arrays.
				s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.xml_bin_structout", 
					"xml_bin_structout", ms, mm, null, false);
			}
		}
		// Later calls get the same cached descriptor without building it again.
		return s_metadata;
	}

}
