package com.valmeren.java.james;

import com.garrarix.b3.server.IParameter;
import com.valmeren.co.BusinessElement;
import com.valmeren.util.BooleanHolder;
import com.valmeren.util.ByteArrayHolder;
import com.valmeren.util.ByteHolder;
import com.valmeren.util.DoubleHolder;
import com.valmeren.util.FloatHolder;
import com.valmeren.util.IntHolder;
import com.valmeren.util.ShortHolder;
import com.valmeren.util.StringHolder;
import com.valmeren.util.XMLNodeHolder;

import java.util.Date;

import org.w3c.dom.Node;

/**
 * Maps the data types of the DLL parameters (IParameter.TYPE_...) to the
 * Java classes of the called method's parameters: an input parameter is
 * passed by value, an output parameter in a holder. A dateTime is passed as
 * a Date in both cases, the called method sets its time.
 */
public class DCDType
{
	/**
	 * Both arrays are indexed by IParameter type. A type that is never mapped keeps a null slot,
	 * which lookup() reports as unsupported.
	 */
	private static Class inputClasses[] = new Class[IParameter.MAX_TYPES];
	private static Class outputClasses[] = new Class[IParameter.MAX_TYPES];

	private static void map(int type, Class inputClass, Class outputClass)
	{
		// The type must be below IParameter.MAX_TYPES, or the static initializer fails with an
		// index error.
		inputClasses[type] = inputClass;
		outputClasses[type] = outputClass;
	}

	static
	{
		// The same class is used for input and output: the called method receives the element
		// itself and can change it.
		map(IParameter.TYPE_ELEMENT, BusinessElement.class, BusinessElement.class);
		map(IParameter.TYPE_STRING, String.class, StringHolder.class);
		map(IParameter.TYPE_INT, int.class, IntHolder.class);
		map(IParameter.TYPE_BOOLEAN, boolean.class, BooleanHolder.class);
		// A Date is mutable, so it serves as its own output holder.
		map(IParameter.TYPE_DATETIME, Date.class, Date.class);
		// A date without time is passed as a String, unlike a dateTime.
		map(IParameter.TYPE_DATE, String.class, StringHolder.class);
		map(IParameter.TYPE_I1, byte.class, ByteHolder.class);
		map(IParameter.TYPE_I2, short.class, ShortHolder.class);
		map(IParameter.TYPE_I4, int.class, IntHolder.class);
		map(IParameter.TYPE_R4, float.class, FloatHolder.class);
		map(IParameter.TYPE_R8, double.class, DoubleHolder.class);
		map(IParameter.TYPE_BIN_BASE64, byte[].class, ByteArrayHolder.class);
		map(IParameter.TYPE_XML_NODE, Node.class, XMLNodeHolder.class);
	}

	private static Class lookup(Class classes[], int type) throws Exception
	{
		// A negative type or one of at least MAX_TYPES gives the same "not supported" exception as
		// an unmapped one.
		Class c = (type >= 0 && type < classes.length) ? classes[type] : null;
		if(c == null)
			throw new Exception("Data type #" + type + " is not supported");
		return c;
	}

	/**
	 * The class of an input parameter of the given type.
	 */
	public Class InputClass(int type) throws Exception
	{
		return lookup(inputClasses, type);
	}

	/**
	 * The class of an output or inout parameter of the given type.
	 */
	public Class OutputClass(int type) throws Exception
	{
		return lookup(outputClasses, type);
	}
}
