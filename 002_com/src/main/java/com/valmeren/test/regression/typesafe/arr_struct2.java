/*
 * Defines a business object whose only content is one ordered collection of struct elements. The
 * static initializer resolves the classes, registers this class with BusinessObject and builds the
 * tag table and element-class array. The constructor hands those shared static tables to the
 * superclass. Each public accessor forwards to an inherited element operation with the fixed slot
 * numbers. retrieveMetadata builds a description of eight methods and one member on its first call
 * and then returns that cached object.
 */
package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;

public class arr_struct2 extends BusinessObject {
	/**
	 * Tag name that the constructor passes to the superclass as this object's own name.
	 */
	static final java.lang.String _TAG_NAME = "arr_struct2";
	private static final java.lang.String TAG_struct = "struct";
	/**
	 * The three slot numbers handed to the inherited element operations. With a single member,
	 * each one is 0, and the tag table stores them in the order m, v, c.
	 */
	private static final int m_struct = 0;
	private static final int v_struct = 0;
	private static final int c_struct = 0;
	/**
	 * Member and vector counts passed to the superclass. retrieveMetadata also uses the member
	 * count to size its member array.
	 */
	private static final int s_memberCount = 1;
	private static final int s_vectorCount = 1;
	/**
	 * Maps each child tag name to its {m, v, c} slot triple. It is filled once in the static
	 * initializer and shared by every instance.
	 */
	private static final java.util.Dictionary s_elementsByTagName;
	private static final java.lang.Class[] s_classElements;
	/**
	 * Holds null until retrieveMetadata first runs, and holds the cached result after that.
	 */
	private static com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata s_metadata;
	/**
	 * Lazily resolved Class objects. Each use site checks for null and assigns through the
	 * conditional, so the lookup runs only while the field is still null.
	 */
	private static java.lang.Class arr_struct2Class;
	private static java.lang.Class structClass;

	static {
		// Names registered for this class: two short names and the fully qualified class name.
		java.lang.String[] names = {
			"arr_struct2", "arr_struct2",
			"com.valmeren.test.regression.typesafe.arr_struct2"
		};
		java.lang.Class[] elementClasses = new java.lang.Class[1];
		elementClasses[0] = structClass != null ? structClass
			: (structClass = classForName(
				"com.valmeren.test.regression.typesafe.struct"));
		// Calling a static method forces struct's class initialization, so struct is initialized
		// before this class registers itself.
		struct.initializeClass();
		// Registers the class with the names and element classes. A lookup failure surfaces here
		// as NoClassDefFoundError from classForName.
		BusinessObject.putBusinessObjectInfo(
			arr_struct2Class != null ? arr_struct2Class
				: (arr_struct2Class = classForName(
					"com.valmeren.test.regression.typesafe.arr_struct2")),
			names,
			elementClasses);
		// Capacity 1 matches the single "struct" tag.
		s_elementsByTagName = new java.util.Hashtable(1);
		s_classElements = new java.lang.Class[1];
		s_elementsByTagName.put(
			"struct",
			new int[] {
				m_struct, v_struct, c_struct });
		s_classElements[0] = structClass != null ? structClass
			: (structClass = classForName(
				"com.valmeren.test.regression.typesafe.struct"));
		// Starts the metadata cache empty so that retrieveMetadata builds it on demand.
		s_metadata = null;
	}

	/**
	 * Every instance shares the same static tables rather than holding copies of its own.
	 */
	public arr_struct2() {
		super(
			"arr_struct2",
			s_memberCount,
			s_vectorCount,
			s_classElements,
			s_elementsByTagName,
			false);
	}

	public void insertStructAt(com.valmeren.test.regression.typesafe.struct obj, int i)
		throws IndexOutOfBoundsException {
		// Inserts obj at position i in member m_struct. The index check is left to the inherited
		// method, which may throw IndexOutOfBoundsException.
		insertMemberBusinessElementAt(m_struct, obj, c_struct, i);
	}

	public int sizeStruct() {
		// The size is read through the vector slot, v_struct, rather than the member slot.
		return sizeVectorElements(v_struct);
	}

	public void removeAllStruct() {
		removeAllMemberBusinessElement(m_struct, c_struct);
	}

	public static com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata retrieveMetadata() {
		// Only the first call does the construction below. After s_metadata is set, later calls
		// skip straight to the return.
		if (s_metadata == null) {
			// Sized for the eight method entries, indices 0 through 7, that are filled in below.
			com.garrarix.b3.boi1.metadata.IMethodMetadata[] methodMetadata =
				new com.garrarix.b3.boi1.metadata.IMethodMetadata[8];
			com.garrarix.b3.boi1.metadata.IMemberMetadata[] memberMetadata
				= new com.garrarix.b3.boi1.metadata
					.IMemberMetadata[s_memberCount];
			com.garrarix.b3.boi1.metadata.IMetadataFactory factory = BusinessObject
				.getMetadataFactory();
			com.garrarix.b3.boi1.metadata.IParameterMetadata returnParameter = null;
			com.garrarix.b3.boi1.metadata.IParameterMetadata[] parameters = null;
			com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata returnType = null;
			com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata indexType = null;
			com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata indexType2 = null;
			// Describes the int result of sizeStruct as "ui2".
			returnType = factory
				.createPrimalObjectMetadata(
					"int",
					"ui2",
					new java.lang.String[] { "Unsigned, 2 byte integer" });
			returnParameter = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_OUT,
					"size",
					returnType,
					null);
			// A zero-length array stands for a method that takes no arguments.
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[0];
			methodMetadata[0] = factory
				.createMethodMetadata(
					"sizeStruct",
					parameters,
					returnParameter,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						15,
						new int[] { m_struct },
						null,
						null),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[1];
			indexType = factory
				.createPrimalObjectMetadata(
					"int",
					"ui2",
					new java.lang.String[] { "Unsigned, 2 byte integer" });
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"i",
					indexType,
					new java.lang.String[] { "Array index" });
			// For getStructAt, the result is described by a class-name string instead of a
			// primal-type object. Its adapter receives both the m and v slots.
			methodMetadata[1] = factory
				.createMethodMetadata(
					"getStructAt",
					parameters,
					factory
						.createParameterMetadata(
							com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_OUT,
							"struct",
							"com.valmeren.test.regression.typesafe.struct",
							null),
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						m_struct,
						new int[] { m_struct, v_struct },
						null,
						structClass != null ? structClass
							: (structClass = classForName(
								"com.valmeren.test.regression.typesafe.struct"))),
					null);
			// A fresh parameters array is made for each method, so earlier entries keep their own
			// arrays.
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[1];
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"struct",
					"com.valmeren.test.regression.typesafe.struct",
					null);
			methodMetadata[2] = factory
				.createMethodMetadata(
					"addStruct",
					parameters,
					null,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						3,
						new int[] { m_struct, v_struct, c_struct },
						null,
						structClass != null ? structClass
							: (structClass = classForName(
								"com.valmeren.test.regression.typesafe.struct"))),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[2];
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"struct",
					"com.valmeren.test.regression.typesafe.struct",
					null);
			// A separate index description is created for the second parameter of setStructAt.
			indexType2 = factory
				.createPrimalObjectMetadata(
					"int",
					"ui2",
					new java.lang.String[] { "Unsigned, 2 byte integer" });
			parameters[1] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"i",
					indexType2,
					new java.lang.String[] { "Array index" });
			methodMetadata[3] = factory
				.createMethodMetadata(
					"setStructAt",
					parameters,
					null,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						6,
						new int[] { m_struct, v_struct, c_struct },
						null,
						structClass != null ? structClass
							: (structClass = classForName(
								"com.valmeren.test.regression.typesafe.struct"))),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[2];
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"struct",
					"com.valmeren.test.regression.typesafe.struct",
					null);
			// insertStructAt repeats the (struct, i) parameter shape of setStructAt but passes a
			// different adapter code.
			indexType2 = factory
				.createPrimalObjectMetadata(
					"int",
					"ui2",
					new java.lang.String[] { "Unsigned, 2 byte integer" });
			parameters[1] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"i",
					indexType2,
					new java.lang.String[] { "Array index" });
			methodMetadata[4] = factory
				.createMethodMetadata(
					"insertStructAt",
					parameters,
					null,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						9,
						new int[] { m_struct, v_struct, c_struct },
						null,
						structClass != null ? structClass
							: (structClass = classForName(
								"com.valmeren.test.regression.typesafe.struct"))),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[0];
			// removeAllStruct takes no parameters, and its adapter receives only the m and c
			// slots.
			methodMetadata[5] = factory
				.createMethodMetadata(
					"removeAllStruct",
					parameters,
					null,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						12,
						new int[] { m_struct, c_struct },
						null,
						null),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[1];
			indexType = factory
				.createPrimalObjectMetadata(
					"int",
					"ui2",
					new java.lang.String[] { "Unsigned, 2 byte integer" });
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"i",
					indexType,
					new java.lang.String[] { "Array index" });
			// The string "v_struct" given to this adapter is the same name that removeStructAt
			// passes to the inherited call.
			methodMetadata[6] = factory
				.createMethodMetadata(
					"removeStructAt",
					parameters,
					null,
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						13,
						new int[] { m_struct, c_struct },
						new java.lang.String[] { "v_struct" },
						null),
					null);
			parameters = new com.garrarix.b3.boi1.metadata
				.IParameterMetadata[1];
			parameters[0] = factory
				.createParameterMetadata(
					com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_IN,
					"struct",
					"com.valmeren.test.regression.typesafe.struct",
					null);
			// returnType is reused for boolean. The earlier "ui2" description was already consumed
			// by methodMetadata[0].
			returnType = factory
				.createPrimalObjectMetadata("boolean", "boolean", null);
			methodMetadata[7] = factory
				.createMethodMetadata(
					"removeStruct",
					parameters,
					factory
						.createParameterMetadata(
							com.garrarix.b3.boi1.metadata.IParameterMetadata.SCOPE_OUT,
							"removed",
							returnType,
							null),
					BusinessObject.createBoMethodAdapter(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						14,
						new int[] { m_struct, c_struct },
						new java.lang.String[] { "v_struct" },
						null),
					null);
			// The single member entry links the name "struct" and its class to the m and v slots
			// through a member accessor.
			memberMetadata[0] = factory
				.createMemberMetadata(
					"struct",
					"com.valmeren.test.regression.typesafe.struct",
					m_struct,
					-1,
					BusinessObject.createBoMemberAccessor(
						arr_struct2Class != null ? arr_struct2Class
							: (arr_struct2Class = classForName(
								"com.valmeren.test.regression.typesafe.arr_struct2")),
						"com.valmeren.test.regression.typesafe.struct",
						m_struct,
						-1,
						v_struct,
						m_struct,
						false),
					null,
					false);
			// Storing the result here is what makes every later call return the same object.
			s_metadata = factory.createBusinessObjectMetadata(
				"com.valmeren.test.regression.typesafe.arr_struct2",
				"arr_struct2",
				methodMetadata,
				memberMetadata,
				null,
				false);
		}
		return s_metadata;
	}

	public com.valmeren.test.regression.typesafe.struct getStructAt(int i)
		throws IndexOutOfBoundsException {
		// Reads element i of vector slot v_struct and casts it back to struct.
		return (com.valmeren.test.regression.typesafe.struct) vectorElementsAt(
			v_struct,
			i);
	}

	public void setStructAt(com.valmeren.test.regression.typesafe.struct obj, int i)
		throws IndexOutOfBoundsException {
		// Replaces the element at position i. As with insertion, the bounds check happens in the
		// inherited method.
		setMemberBusinessElementAt(m_struct, obj, c_struct, i);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. Because that is an
	 * Error, it propagates unchanged even from the static initializer, and callers need no throws
	 * clause.
	 */
	private static java.lang.Class classForName(java.lang.String s) {
		java.lang.Class result = null;
		try {
			result = java.lang.Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e
				.getMessage());
		}
		return result;
	}

	public boolean removeStruct(com.valmeren.test.regression.typesafe.struct obj)
		throws IndexOutOfBoundsException {
		// Returns the inherited method's boolean result. The field name "v_struct" is passed along
		// with the m and c slots.
		return removeMemberBusinessElement(
			m_struct,
			obj,
			c_struct,
			"v_struct");
	}

	public void removeStructAt(int i) throws IndexOutOfBoundsException {
		// Removes by position. It uses the same slot numbers and field name as removeStruct.
		removeMemberBusinessElementAt(m_struct, c_struct, i, "v_struct");
	}

	static void initializeClass() {
	}

	public void addStruct(com.valmeren.test.regression.typesafe.struct obj) {
		// Appends obj to the struct member, with no index supplied.
		addMemberBusinessElement(m_struct, obj, c_struct);
	}
}
