/*
 * Describes a business object holding two double members, "_double" at index 0 and
 * "doublereturninout" at index 1. Each member has a getter, a setter and a presence check that
 * pass that index to the base class's element storage. The static initializer registers the class
 * names and fills the tag-to-index dictionary that the constructor hands to the base class.
 * retrieveMetadata builds six method descriptors and two member descriptors on its first call,
 * repeating the same indexes, type code 6 and "r8" type name, then caches them. Changing a member
 * index therefore means changing the accessors, the dictionary and the metadata together.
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

public class doublereturninoutreturn extends BusinessObject {
	static final String _TAG_NAME = "doublereturninout";
	private static final String TAG__double = "_double";
	private static final String TAG_doublereturninout = "doublereturninout";

	private static final int m__double = 0;
	private static final int m_doublereturninout = 1;

	/**
	 * Must agree with the two dictionary entries and the two member metadata slots built below.
	 */
	private static final int s_memberCount = 2;
	private static final int s_vectorCount = 0;
	private static final Dictionary s_elementsByTagName;
	private static final Class[] s_classElements;

	private static Class doublereturninoutreturnClass;

	static {
		putBusinessObjectInfo((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), new String[] {
			"doublereturninout",
			"doublereturninoutreturn",
			"com.valmeren.test.regression.typesafe.doublereturninoutreturn"
		}, new Class[0]);
		// Blank finals must be assigned exactly once, here in the static block; capacity 2 gives
		// one slot per member.
		s_elementsByTagName = new Hashtable(2);
		s_classElements = new Class[0];
		// Each entry starts with the member index, followed by two -1 values; index 0 here is the
		// same index that get_double and set_double use.
		s_elementsByTagName.put("_double", new int[] { 0, -1, -1 });
		s_elementsByTagName.put("doublereturninout", new int[] { 1, -1, -1 });
	}

	/**
	 * Static initializers run in textual order, so this null assignment runs after the static
	 * block above.
	 */
	private static IBusinessObjectMetadata s_metadata = null;

	public double get_double() {
		// Reads element 0 with type code 6, the same code the "_double" member accessor is created
		// with, and unwraps it as a double.
		return getMemberElementPrimal(0, 6).getDouble();
	}

	public void set_double(double input) {
		// Wraps the value in PrimalVal and stores it at index 0, passing the member's tag along.
		setMemberBusinessElementPrimal(0, PrimalVal.getInstance(input), TAG__double);
	}

	public boolean has_double() {
		// Asks the base class about index 0, the same index the getter and setter use.
		return hasMethod(0);
	}

	public double getDoublereturninout() {
		// Same as get_double but at index 1.
		return getMemberElementPrimal(1, 6).getDouble();
	}

	public void setDoublereturninout(double input) {
		setMemberBusinessElementPrimal(1, PrimalVal.getInstance(input), TAG_doublereturninout);
	}

	public boolean hasDoublereturninout() {
		return hasMethod(1);
	}

	public doublereturninoutreturn() {
		// The static block has already filled the shared tables before any instance can be
		// constructed.
		super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
	}

	static void initializeClass() {
	}

	public static IBusinessObjectMetadata retrieveMetadata() {
		// The first call creates every descriptor; later calls skip this block and return the
		// cached object.
		if (s_metadata == null) {
			// Six slots: for each member a get, a has and a set descriptor, filled in the order
			// below.
			IMethodMetadata[] methodMetadata = new IMethodMetadata[6];
			IMemberMetadata[] memberMetadata = new IMemberMetadata[2];

			IMetadataFactory factory = getMetadataFactory();

			// data for method: get_double
			IParameterMetadata methodData_0_0[] = null;
			IParameterMetadata methodData_0_1 = null;

			{
				methodData_0_0 = new IParameterMetadata[0];

				IPrimalObjectMetadata primalMetaData = null;
				{
					// Every double in this class is described with the same pair of type names,
					// "double" and "r8".
					primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

				}
				// The getter takes no parameters and reports its value as an OUT parameter named
				// after the member.
				methodData_0_1 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_double", primalMetaData, null);
			}

			// Code 18 is shared by both getters; the int array {0, 6} repeats the index and type
			// code that get_double passes.
			methodMetadata[0] = factory.createMethodMetadata("get_double", methodData_0_0, methodData_0_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 18, new int[] { 0, 6 }, null, null), null);

			// data for method: has_double
			IParameterMetadata methodData_1_0[] = null;
			IParameterMetadata methodData_1_1 = null;

			{
				methodData_1_0 = new IParameterMetadata[0];

				IPrimalObjectMetadata primalMetaData = null;
				{
					// Presence checks are described with "boolean" under both type names.
					primalMetaData = factory.createPrimalObjectMetadata("boolean", "boolean", null);

				}
				methodData_1_1 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_double", primalMetaData, null);
			}

			// Code 19 is shared by both presence checks; only the index is passed, matching
			// has_double, which passes no type code.
			methodMetadata[1] = factory.createMethodMetadata("has_double", methodData_1_0, methodData_1_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 19, new int[] { 0 }, null, null), null);

			// data for method: set_double
			IParameterMetadata methodData_2_0[] = null;
			IParameterMetadata methodData_2_1 = null;

			{
				// One IN parameter named after the member; methodData_2_1 stays null because the
				// setter returns nothing.
				methodData_2_0 = new IParameterMetadata[1];

				{
					IPrimalObjectMetadata primalMetaData = null;
					{
						primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

					}
					methodData_2_0[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_double", primalMetaData, null);
				}
			}

			// Code 22 is shared by both setters; the string array names the single parameter
			// declared above.
			methodMetadata[2] = factory.createMethodMetadata("set_double", methodData_2_0, methodData_2_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 22, new int[] { 0, 6 }, new String[] { "_double" }, null), null);

			// data for method: getDoublereturninout
			IParameterMetadata methodData_3_0[] = null;
			IParameterMetadata methodData_3_1 = null;

			{
				methodData_3_0 = new IParameterMetadata[0];

				IPrimalObjectMetadata primalMetaData = null;
				{
					primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

				}
				methodData_3_1 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "doublereturninout", primalMetaData, null);
			}

			// Same layout as get_double, with index 1.
			methodMetadata[3] = factory.createMethodMetadata("getDoublereturninout", methodData_3_0, methodData_3_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 18, new int[] { 1, 6 }, null, null), null);

			// data for method: hasDoublereturninout
			IParameterMetadata methodData_4_0[] = null;
			IParameterMetadata methodData_4_1 = null;

			{
				methodData_4_0 = new IParameterMetadata[0];

				IPrimalObjectMetadata primalMetaData = null;
				{
					primalMetaData = factory.createPrimalObjectMetadata("boolean", "boolean", null);

				}
				methodData_4_1 = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDoublereturninout", primalMetaData, null);
			}

			methodMetadata[4] = factory.createMethodMetadata("hasDoublereturninout", methodData_4_0, methodData_4_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 19, new int[] { 1 }, null, null), null);

			// data for method: setDoublereturninout
			IParameterMetadata methodData_5_0[] = null;
			IParameterMetadata methodData_5_1 = null;

			{
				methodData_5_0 = new IParameterMetadata[1];

				{
					IPrimalObjectMetadata primalMetaData = null;
					{
						primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

					}
					methodData_5_0[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "doublereturninout", primalMetaData, null);
				}
			}

			methodMetadata[5] = factory.createMethodMetadata("setDoublereturninout", methodData_5_0, methodData_5_1, createBoMethodAdapter((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), 22, new int[] { 1, 6 }, new String[] { "doublereturninout" }, null), null);

			// data for member: _double
			{
				IPrimalObjectMetadata primalMetaData = null;
				{
					primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

				}
				// The accessor is given type code 6 and member index 0 (the argument before -1),
				// the same values the getter and the dictionary use.
				IMemberMetadata memberData = (factory.createPrimalMemberMetadata("_double", primalMetaData, 1, 1, createPrimalMemberAccessor((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), primalMetaData, 6, 1, 1, 0, -1, "_double"), null, false, false));
				memberMetadata[0] = memberData;
			}

			// data for member: doublereturninout
			{
				IPrimalObjectMetadata primalMetaData = null;
				{
					primalMetaData = factory.createPrimalObjectMetadata("double", "r8", null);

				}
				// Identical to the "_double" entry except for the name and member index 1.
				IMemberMetadata memberData = (factory.createPrimalMemberMetadata("doublereturninout", primalMetaData, 1, 1, createPrimalMemberAccessor((doublereturninoutreturnClass != null ? doublereturninoutreturnClass : (doublereturninoutreturnClass = loadClass("com.valmeren.test.regression.typesafe.doublereturninoutreturn"))), primalMetaData, 6, 1, 1, 1, -1, "doublereturninout"), null, false, false));
				memberMetadata[1] = memberData;
			}

			// Stored in s_metadata so that later calls return this object without rebuilding it.
			s_metadata = (IBusinessObjectMetadata) factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.doublereturninoutreturn", "doublereturninoutreturn", methodMetadata, memberMetadata, null, false);
		}

		return s_metadata;
	}

	private static Class loadClass(String nm) {
		try {
			return Class.forName(nm);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an Error so the static initializer need not
			// declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
