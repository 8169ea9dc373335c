/*
 * Defines a business object that holds a single list of struct elements and describes that list
 * through lazily built metadata. A static initializer registers the class with BusinessObject and
 * fills index tables, which the constructor hands to the superclass. The typed accessors at the
 * end all pass vector slot 0 (v_struct) and count slot 0 (c_struct) to inherited list operations.
 * retrieveMetadata builds eight method descriptions and one member description once, caches them
 * in s_metadata and binds each method name to an adapter on this class.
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

public class arr_struct1 extends BusinessObject {

	/**
	 * Registered twice in the elements array and passed as the tag to the superclass constructor.
	 */
	static final String _TAG_NAME = "arr_struct1";
	/**
	 * The member, vector and count indexes are all 0, the only slot there is with one member and
	 * one vector; the tag table below stores all three together.
	 */
	private static final int m_struct = 0;
	private final static int v_struct = 0;
	private static final int c_struct = 0;
	/**
	 * Key under which the index triple is stored in s_elementsByTagName.
	 */
	private static final String TAG_struct = "struct";
	private static final int s_memberCount = 1;
	private static final int s_vectorCount = 1;
	/**
	 * Maps a tag name to an int[] of {member, count, vector} indexes; filled only in the static
	 * block.
	 */
	private static final Dictionary s_elementsByTagName;
	/**
	 * Element class for each vector slot; its length is s_vectorCount, so slot 0 holds
	 * struct.class.
	 */
	private static final Class[] s_classElements;
	/**
	 * Stays null until retrieveMetadata first runs, then holds the cached result.
	 */
	private static IBusinessObjectMetadata s_metadata = null;
	static {
		// Tag name twice, then the fully qualified class name; passed with classes to
		// putBusinessObjectInfo.
		String[] elements = new String[] { _TAG_NAME, _TAG_NAME, arr_struct1.class.getName(),
		};
		Class[] classes = new Class[] { struct.class, };
		/* for static de-reference */struct.initializeClass();
		// Calling struct.initializeClass() just before this forces struct's static initializer to
		// run, since invoking a static method initializes its class, so struct's setup is done
		// before this class registers.
		BusinessObject.putBusinessObjectInfo(arr_struct1.class, elements, classes);
		s_elementsByTagName = new Hashtable(1);
		s_classElements = new Class[s_vectorCount];
		// A lookup of "struct" yields {0, 0, 0}, in the order member, count, vector.
		s_elementsByTagName.put(TAG_struct, new int[] { m_struct, c_struct,
				v_struct });
		s_classElements[v_struct] = struct.class;
	}

	public arr_struct1() {
		// Every instance gets the same static tables; the counts 1 and 1 match the single member
		// and single vector.
		super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements,
				s_elementsByTagName, false);
	}
	
	/**
	 * Builds metadata for eight list methods and one member on the first call and returns the
	 * cached object afterwards.
	 */
	public static IBusinessObjectMetadata retrieveMetadata() {
		IMethodMetadata methods[];
		IParameterMetadata params[];
		IParameterMetadata result;
		IMemberMetadata members[];
		IPrimalObjectMetadata paramType;
		
		if (s_metadata == null ) {
			// One slot per method, in fixed order: sizeStruct, getStructAt, addStruct,
			// setStructAt, insertStructAt, removeAllStruct, removeStructAt, removeStruct.
			methods=new IMethodMetadata[8];
			members=new IMemberMetadata[1];
			
			// One factory creates every descriptor below.
			IMetadataFactory factory=BusinessObject.getMetadataFactory();
			
			// reused stuff
			paramType=null;
			
			//
			//   sizeStruct() meta data
			// =================================================================
			params=new IParameterMetadata[0];	
			result=null;
			// Primal type "ui2" described as an unsigned 2 byte integer; it is created again for
			// each method that takes an index or returns a size.
			paramType = factory.createPrimalObjectMetadata( "int", "ui2"
				, new String[] { 
					  "Unsigned, 2 byte integer"
				} );
			// sizeStruct takes no input; its result is an out parameter named size.
			result = factory.createParameterMetadata( IParameterMetadata.SCOPE_OUT
				, "size"
				, paramType
				, null);
			// The adapter binds the name to this class with selector 15; each method below gets
			// its own selector number.
			methods[0] = factory.createMethodMetadata( "sizeStruct"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 15 , new int[1] , null ,null )
				, null);
			//
			//   getStructAt() meta data
			// =================================================================
			params=new IParameterMetadata[1];	
			result=null;
			paramType = factory.createPrimalObjectMetadata( "int", "ui2"
				, new String[] { 
					  "Unsigned, 2 byte integer"
				} );
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "i"
				, paramType
				, new String[] { 
					  "Array index"
				});
			// The struct result is typed by class name string rather than by primal metadata.
			result = factory.createParameterMetadata( IParameterMetadata.SCOPE_OUT
				, "struct"
				, "com.valmeren.test.regression.typesafe.struct"
				, null);
			// The struct.class passed to the adapter matches the declared result type.
			methods[1] = factory.createMethodMetadata( "getStructAt"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 0 , new int[2] , null
					, struct.class )
				, null);
			//
			//   addStruct() meta data
			// =================================================================
			params=new IParameterMetadata[1];	
			result=null;
			// addStruct has one input and no result, so result stays null.
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "struct"
				, "com.valmeren.test.regression.typesafe.struct"
				, null);
			methods[2] = factory.createMethodMetadata( "addStruct"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 3 , new int[3] , null
					, struct.class )
				, null);
			//
			//   setStructAt() meta data
			// =================================================================
			params=new IParameterMetadata[2];	
			result=null;
			// Parameter order struct then i matches setStructAt(struct, int).
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "struct"
				, "com.valmeren.test.regression.typesafe.struct"
				, null);
			paramType = factory.createPrimalObjectMetadata( "int", "ui2"
				, new String[] { 
					  "Unsigned, 2 byte integer"
				} );
			params[1] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "i"
				, paramType
				, new String[] { 
					  "Array index"
				});
			methods[3] = factory.createMethodMetadata( "setStructAt"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 6 , new int[3] , null
					, struct.class )
				, null);
			//
			//   insertStructAt() meta data
			// =================================================================
			params=new IParameterMetadata[2];	
			result=null;
			// Same shape as setStructAt: struct first, index second, no result.
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "struct"
				, "com.valmeren.test.regression.typesafe.struct"
				, null);
			paramType = factory.createPrimalObjectMetadata( "int", "ui2"
				, new String[] { 
					  "Unsigned, 2 byte integer"
				} );
			params[1] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "i"
				, paramType
				, new String[] { 
					  "Array index"
				});
			methods[4] = factory.createMethodMetadata( "insertStructAt"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 9 , new int[3] , null
					, struct.class )
				, null);
			//
			//   removeAllStruct() meta data
			// =================================================================
			params=new IParameterMetadata[0];	
			result=null;
			// No parameters and no result, and the adapter gets no element class.
			methods[5] = factory.createMethodMetadata( "removeAllStruct"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 12 , new int[2] , null
					, null )
				, null);
			//
			//   removeStructAt() meta data
			// =================================================================
			params=new IParameterMetadata[1];	
			result=null;
			paramType = factory.createPrimalObjectMetadata( "int", "ui2"
				, new String[] { 
					  "Unsigned, 2 byte integer"
				} );
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "i"
				, paramType
				, new String[] { 
					  "Array index"
				});
			// The "v_struct" name given to the adapter is the same string the Java method passes
			// to the inherited remove call.
			methods[6] = factory.createMethodMetadata( "removeStructAt"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 13 , new int[2] , new String[]{"v_struct"}
					, null )
				, null);
			//
			//   removeStruct() meta data
			// =================================================================
			params=new IParameterMetadata[1];	
			result=null;
			params[0] = factory.createParameterMetadata( IParameterMetadata.SCOPE_IN
				, "struct"
				, "com.valmeren.test.regression.typesafe.struct"
				, null);
			// Boolean primal type, created without a description.
			paramType = factory.createPrimalObjectMetadata( "boolean", "boolean"
				, null );
			result = factory.createParameterMetadata( IParameterMetadata.SCOPE_OUT
				, "removed"
				, paramType
				, null);
			methods[7] = factory.createMethodMetadata( "removeStruct"
				, params
				, result 
				, BusinessObject.createBoMethodAdapter( arr_struct1.class, 14 , new int[2] , new String[]{"v_struct"}
					, null )
				, null);
			//
			//   struct meta data
			// =================================================================
			members[0]=factory.createMemberMetadata("struct","com.valmeren.test.regression.typesafe.struct"
				, 0 //memberIndex
				, -1 //arrayIndex
				, BusinessObject.createBoMemberAccessor(arr_struct1.class, 
						"com.valmeren.test.regression.typesafe.struct", 0 //memberIndex
						, -1 //arrayIndex
						, 0 //membersTotal
						, 0 //vectorTotal
						, false //isSimpleType
						)
				, null
				, false);
			
			//
			//   arr_struct1 meta data
			// =================================================================
			s_metadata=factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.arr_struct1"
				, "arr_struct1"
				, methods
				, members
				, null
				, false);
		}
		
		// The same object is returned on every later call; its single member entry names the
		// struct field at memberIndex 0.
		return s_metadata;	
	}

	public struct getStructAt(int i) throws IndexOutOfBoundsException {
		/**
		 * Reads from vector 0 and casts to struct; an out-of-range i is declared to throw
		 * IndexOutOfBoundsException.
		 */
		return (struct) vectorElementsAt(v_struct, i);
	}

	public void insertStructAt(struct struct, int i)
			throws IndexOutOfBoundsException {
		// Inserts into vector 0 at position i, with count slot 0.
		insertMemberBusinessElementAt(v_struct, struct, c_struct, i);
	}

	public boolean removeStruct(struct struct)
			throws IndexOutOfBoundsException {
		// Returns the inherited call's boolean as "removed", passing the name "v_struct".
		return removeMemberBusinessElement(v_struct, struct, c_struct, "v_struct");
	}

	public int sizeStruct() {
		// Element count of vector 0.
		return sizeVectorElements(v_struct);
	}

	public void addStruct(struct value) {
		// Appends to the end of vector 0.
		addMemberBusinessElement(v_struct, value, c_struct);
	}

	public void removeAllStruct() {
		// Clears vector 0, using count slot 0.
		removeAllMemberBusinessElement(v_struct, c_struct);
	}

	public void setStructAt(struct value, int i) throws IndexOutOfBoundsException {
		// Replaces the element at i in vector 0.
		setMemberBusinessElementAt(v_struct, value, c_struct, i);
	}

	public void removeStructAt(int i) throws IndexOutOfBoundsException {
		// Removes the element at i, passing the same "v_struct" name as removeStruct.
		removeMemberBusinessElementAt(v_struct, c_struct, i, "v_struct");
	}
	/**
	 * The body is empty; calling it from another class is enough to run this class's static
	 * initializer.
	 */
	static void initializeClass() {
	}
}
