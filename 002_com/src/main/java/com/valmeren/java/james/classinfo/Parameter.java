/*
 * Stores six primitive values (a parameter name, scope and datatype as strings, an array depth as
 * a short, an element size as an int and a complex flag as a boolean) in a BusinessObject and
 * exposes get, has and set accessors for each. The static block registers the class with the base
 * and fills the tag-to-index table that every constructor call hands to the base. retrieveMetadata
 * describes the same eighteen accessors and six members through the metadata factory, building
 * that description on first use and caching it. A member's index and type code must match across
 * the tag table, the accessors, the method adapters and the member accessors.
 */
package com.valmeren.java.james.classinfo;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

public class Parameter extends BusinessObject  {

	/**
	 * Each tag constant is both a key in s_elementsByTagName and the tag that the matching setter
	 * passes to the base, so renaming one changes both lookups.
	 */
	private static final String TAG_ArrayDepth="ArrayDepth";
	private static final String TAG_Complex="Complex";
	private static final String TAG_Datatype="Datatype";
	private static final String TAG_ElementSize="ElementSize";
	private static final String TAG_ParameterName="ParameterName";
	private static final String TAG_Scope="Scope";
	/**
	 * Package-private. It serves as the element tag for the constructor, as both tag entries in
	 * the static registration and as the tag of the business object metadata.
	 */
	static final String _TAG_NAME="Parameter";
	/**
	 * Initial capacity 6 matches the six tags put into it by the static block; the table is shared
	 * by every instance through the constructor.
	 */
	private final static Dictionary s_elementsByTagName=new Hashtable(6);
	/**
	 * Member indexes 0 to 5 are positions in the base's member storage and in the members array of
	 * retrieveMetadata; they must stay distinct and below s_memberCount.
	 */
	private final static int m_ArrayDepth=3;
	private final static int m_Complex=5;
	private final static int m_Datatype=2;
	private final static int m_ElementSize=4;
	/**
	 * Must equal the number of member index constants; it sizes the storage requested in the
	 * constructor and matches the length of the members array in retrieveMetadata.
	 */
	private final static int s_memberCount=6;	
	private final static int m_ParameterName=0;
	private final static int m_Scope=1;
	/**
	 * With no vector members, both the elements array in the static block and s_classElements have
	 * length zero.
	 */
	private final static int s_vectorCount=0;
	private static final Class s_classElements[]=new Class[0];
	/**
	 * Null until the first retrieveMetadata call builds it; after that the same object is
	 * returned.
	 */
	private static IBusinessObjectMetadata s_metadata=null;
	/**
	 * Holds the resolved Class so that each ternary below calls classForName only while this is
	 * still null.
	 */
	private static Class classParameter=null;

	static {
		// Slots 0 and 1 both hold the tag name and slot 2 holds the runtime class name.
		String tagAndTypeNames[]=new String[3];
		tagAndTypeNames[0]=_TAG_NAME;
		tagAndTypeNames[1]=_TAG_NAME;
		tagAndTypeNames[2]=Parameter.class.getName();

		Class elements[]=new Class[s_vectorCount];
		// The literal class name must match this class's real name; if they differ, classForName
		// throws NoClassDefFoundError while the class is being initialized and the class cannot be
		// used.
		putBusinessObjectInfo(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),tagAndTypeNames,elements);
		// each tag name maps to its member index, followed by two unlinked (-1) slots
		s_elementsByTagName.put(TAG_ParameterName,new int[]{m_ParameterName,-1,-1});
		s_elementsByTagName.put(TAG_Scope,new int[]{m_Scope,-1,-1});
		s_elementsByTagName.put(TAG_Datatype,new int[]{m_Datatype,-1,-1});
		s_elementsByTagName.put(TAG_ArrayDepth,new int[]{m_ArrayDepth,-1,-1});
		s_elementsByTagName.put(TAG_ElementSize,new int[]{m_ElementSize,-1,-1});
		s_elementsByTagName.put(TAG_Complex,new int[]{m_Complex,-1,-1});
	}
	
	public Parameter() {
		// Every instance gets the same tag, member count of 6, empty vector classes and the shared
		// tag table built in the static block.
		super(_TAG_NAME,s_memberCount,s_vectorCount,s_classElements,s_elementsByTagName,false);
	}

	/**
	 * Empty, but because it is static, calling it makes the JVM initialize the class if that has
	 * not happened yet, which runs the static block and its registration.
	 */
	static void initializeClass() {
	}

	public static IBusinessObjectMetadata retrieveMetadata()
	{
		// Lazy build: nothing is created until metadata is first requested, and later calls skip
		// straight to the return.
		if(s_metadata==null) {
			// Eighteen slots are six members times three accessors; each member fills three
			// consecutive slots in member index order, getter first, then has-check, then setter,
			// so ElementSize (index 4) uses slots 12, 13 and 14.
			IMethodMetadata methods[]=new IMethodMetadata[18];
			IMemberMetadata members[]=new IMemberMetadata[6];
			
			IMetadataFactory factory=getMetadataFactory();
			
			// method adapter kinds: 18 for getters, 19 for has-checks, 22 for setters
			IParameterMetadata parameters[]=new IParameterMetadata[0];
			{
				// Getters and has-checks share the empty parameters array because they take no
				// input; their result is described by a SCOPE_OUT parameter instead.
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				
				methods[0]=factory.createMethodMetadata("getParameterName",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"ParameterName",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_ParameterName,7},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[1]=factory.createMethodMetadata("hasParameterName",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasParameterName",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_ParameterName},null,null),
					null);
			}
			
			{
				// Each setter gets its own one-slot array holding a SCOPE_IN parameter named after
				// the member, and no result parameter.
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"ParameterName",type,null);
				}
				
				methods[2]=factory.createMethodMetadata("setParameterName",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_ParameterName,7},new String[]{"ParameterName"},null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				
				methods[3]=factory.createMethodMetadata("getScope",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"Scope",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_Scope,7},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[4]=factory.createMethodMetadata("hasScope",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasScope",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_Scope},null,null),
					null);
			}
			
			{
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"Scope",type,null);
				}
				
				methods[5]=factory.createMethodMetadata("setScope",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_Scope,7},new String[]{"Scope"},null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				
				methods[6]=factory.createMethodMetadata("getDatatype",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"Datatype",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_Datatype,7},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[7]=factory.createMethodMetadata("hasDatatype",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasDatatype",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_Datatype},null,null),
					null);
			}
			
			{
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"Datatype",type,null);
				}
				
				methods[8]=factory.createMethodMetadata("setDatatype",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_Datatype,7},new String[]{"Datatype"},null),
					null);
			}
			
			{
				// The short member uses type code 2 in its getter, setter and member accessor,
				// just as getArrayDepth does.
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("short","ui1",null);
				
				methods[9]=factory.createMethodMetadata("getArrayDepth",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"ArrayDepth",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_ArrayDepth,2},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[10]=factory.createMethodMetadata("hasArrayDepth",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasArrayDepth",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_ArrayDepth},null,null),
					null);
			}
			
			{
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("short","ui1",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"ArrayDepth",type,null);
				}
				
				methods[11]=factory.createMethodMetadata("setArrayDepth",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_ArrayDepth,2},new String[]{"ArrayDepth"},null),
					null);
			}
			
			{
				// The int member uses type code 3 throughout, matching getElementSize.
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("int","i4",null);
				
				methods[12]=factory.createMethodMetadata("getElementSize",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"ElementSize",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_ElementSize,3},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[13]=factory.createMethodMetadata("hasElementSize",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasElementSize",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_ElementSize},null,null),
					null);
			}
			
			{
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("int","i4",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"ElementSize",type,null);
				}
				
				methods[14]=factory.createMethodMetadata("setElementSize",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_ElementSize,3},new String[]{"ElementSize"},null),
					null);
			}
			
			{
				// Complex is a boolean value itself, so its getter and its has-check both report
				// boolean results but read different things: the stored value versus hasMethod.
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				// Type code 0 pairs with boolean here and in getComplex, setComplex and the
				// Complex member accessor.
				methods[15]=factory.createMethodMetadata("getComplex",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"Complex",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),18,new int[]{m_Complex,0},null,null),
					null);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				
				methods[16]=factory.createMethodMetadata("hasComplex",parameters,
					factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT,"hasComplex",type,null),
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),19,new int[]{m_Complex},null,null),
					null);
			}
			
			{
				IParameterMetadata parameters2[]=new IParameterMetadata[1];			
				{
					IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
					parameters2[0]=factory.createParameterMetadata(IParameterMetadata.SCOPE_IN,"Complex",type,null);
				}
				
				methods[17]=factory.createMethodMetadata("setComplex",parameters2,null,
					createBoMethodAdapter(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),22,new int[]{m_Complex,0},new String[]{"Complex"},null),
					null);
			}
			
			{
				// Member metadata is stored at the member's own index rather than in declaration
				// order, so the members array lines up with the base's storage.
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				// The accessor repeats the type code (7 for strings), the member index and the
				// tag; the -1 matches the unused slots in the tag table.
				members[m_ParameterName]=factory.createPrimalMemberMetadata("ParameterName",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,7,1,1,m_ParameterName,-1,"ParameterName"),null,false,false);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				members[m_Scope]=factory.createPrimalMemberMetadata("Scope",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,7,1,1,m_Scope,-1,"Scope"),null,false,false);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("java.lang.String","string",null);
				members[m_Datatype]=factory.createPrimalMemberMetadata("Datatype",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,7,1,1,m_Datatype,-1,"Datatype"),null,false,false);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("short","ui1",null);
				members[m_ArrayDepth]=factory.createPrimalMemberMetadata("ArrayDepth",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,2,1,1,m_ArrayDepth,-1,"ArrayDepth"),null,false,false);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("int","i4",null);
				members[m_ElementSize]=factory.createPrimalMemberMetadata("ElementSize",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,3,1,1,m_ElementSize,-1,"ElementSize"),null,false,false);
			}
			
			{
				IPrimalObjectMetadata type=factory.createPrimalObjectMetadata("boolean","boolean",null);
				members[m_Complex]=factory.createPrimalMemberMetadata("Complex",type,1,1,createPrimalMemberAccessor(classParameter!=null?classParameter:(classParameter=classForName("com.valmeren.java.james.classinfo.Parameter")),type,0,1,1,m_Complex,-1,"Complex"),null,false,false);
			}
			
			// Built from the filled methods and members arrays; no entry may be left null, because
			// the arrays are sized exactly to the eighteen methods and six members.
			s_metadata=factory.createBusinessObjectMetadata("com.valmeren.java.james.classinfo.Parameter",_TAG_NAME,
				methods,members,null,false);
		}
		
		return s_metadata;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside
	 * static initializers and expressions without a throws clause.
	 */
	private static Class classForName(String string)
	{
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException e) {
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			NoClassDefFoundError e2=new NoClassDefFoundError(e.getMessage());
			throw e2;
		}
	}

	/**
	 * Returns the value of ArrayDepth.
	 */
	public short getArrayDepth() {
		// Reads the member at index 3 with type code 2 and converts it to a short; the index and
		// code must match setArrayDepth and the metadata.
		return getMemberElementPrimal(m_ArrayDepth,2).getShort();
	}

	/**
	 * Returns whether ArrayDepth exists.
	 */
	public boolean hasArrayDepth() {
		// Asks the base by member index only; no type code is needed for the presence check.
		return hasMethod(m_ArrayDepth);
	}

	/**
	 * Returns the value of Complex.
	 */
	public boolean getComplex() {
		// Returns the stored flag, which is separate from whether the member exists; use
		// hasComplex to tell them apart.
		return getMemberElementPrimal(m_Complex,0).getBoolean();
	}

	/**
	 * Returns whether Complex exists.
	 */
	public boolean hasComplex() {
		return hasMethod(m_Complex);
	}

	/**
	 * Returns the value of Datatype.
	 */
	public String getDatatype() {
		// Same index-and-code pattern as the other string getters, with code 7.
		return getMemberElementPrimal(m_Datatype,7).getString();
	}

	/**
	 * Returns whether Datatype exists.
	 */
	public boolean hasDatatype() {
		return hasMethod(m_Datatype);
	}

	/**
	 * Returns the value of ElementSize.
	 */
	public int getElementSize() {
		// Type code 3 pairs with int, as in setElementSize's metadata adapter.
		return getMemberElementPrimal(m_ElementSize,3).getInt();
	}

	/**
	 * Returns whether ElementSize exists.
	 */
	public boolean hasElementSize() {
		return hasMethod(m_ElementSize);
	}

	/**
	 * Returns the value of ParameterName.
	 */
	public String getParameterName() {
		return getMemberElementPrimal(m_ParameterName,7).getString();
	}

	/**
	 * Returns whether ParameterName exists.
	 */
	public boolean hasParameterName() {
		return hasMethod(m_ParameterName);
	}

	/**
	 * Returns the value of Scope.
	 */
	public String getScope() {
		return getMemberElementPrimal(m_Scope,7).getString();
	}

	/**
	 * Returns whether Scope exists.
	 */
	public boolean hasScope() {
		return hasMethod(m_Scope);
	}

	/**
	 * Sets the value of ArrayDepth.
	 */
	public void setArrayDepth(short value) {
		// Wraps the short in a PrimalVal and stores it at index 3, also passing TAG_ArrayDepth so
		// the base receives the member's tag with the value.
		setMemberBusinessElementPrimal(m_ArrayDepth,PrimalVal.getInstance(value),TAG_ArrayDepth);
	}

	/**
	 * Sets the value of Complex.
	 */
	public void setComplex(boolean value) {
		setMemberBusinessElementPrimal(m_Complex,PrimalVal.getInstance(value),TAG_Complex);
	}

	/**
	 * Sets the value of Datatype.
	 */
	public void setDatatype(String value) {
		// A null String is passed straight to PrimalVal.getInstance with no check here.
		setMemberBusinessElementPrimal(m_Datatype,PrimalVal.getInstance(value),TAG_Datatype);
	}

	/**
	 * Sets the value of ElementSize.
	 */
	public void setElementSize(int value) {
		setMemberBusinessElementPrimal(m_ElementSize,PrimalVal.getInstance(value),TAG_ElementSize);
	}

	/**
	 * Sets the value of ParameterName.
	 */
	public void setParameterName(String value) {
		// Writes index 0; getParameterName reads the same index back with code 7.
		setMemberBusinessElementPrimal(m_ParameterName,PrimalVal.getInstance(value),TAG_ParameterName);
	}

	/**
	 * Sets the value of Scope.
	 */
	public void setScope(String value) {
		// Same pattern as the other setters, with index 1 and the Scope tag.
		setMemberBusinessElementPrimal(m_Scope,PrimalVal.getInstance(value),TAG_Scope);
	}
}
