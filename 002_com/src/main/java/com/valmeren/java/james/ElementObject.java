package com.valmeren.java.james;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.server.IParameter;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusinessElementImpl;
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

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts between the DCD strings of the DLL parameters and the Java
 * objects passed to and returned by the called method (see DCDType).
 * An empty string gives the type's default value.
 */
public class ElementObject
{
	/**
	 * Creates the object passed to the called method for a parameter of the given class.
	 * @param data the DCD string of the parameter, "" for an output parameter
	 */
	public static Object ValueObject(Class c, String data) throws Exception
	{
		// Null and "" both count as empty and give the type's default: "", 0, false, a Date at
		// time 0, an empty byte array, or a null Node.
		boolean empty = (data == null || data.length() == 0);

		if(c == String.class)
			return empty ? "" : data;
		if(c == int.class)
			return new Integer(empty ? 0 : Integer.parseInt(data.trim()));
		if(c == byte.class)
			return new Byte(empty ? 0 : Byte.parseByte(data.trim()));
		if(c == short.class)
			return new Short(empty ? 0 : Short.parseShort(data.trim()));
		if(c == float.class)
			return new Float(empty ? 0 : Float.parseFloat(data.trim()));
		if(c == double.class)
			return new Double(empty ? 0 : Double.parseDouble(data.trim()));
		if(c == boolean.class)
			return new Boolean(!empty && (data.trim().equals("1") || data.trim().equalsIgnoreCase("true")));
		if(c == Date.class)
		{
			Date date = empty ? null : BusinessElementImpl.String2Date(data);
			// A fresh Date is returned, so the called method changes only its own object. A
			// missing date gives time 0.
			return new Date(date == null ? 0 : date.getTime());	// the called method may change it
		}
		if(c == byte[].class)
			return empty ? new byte[0] : BusinessElementImpl.String2BinBase64(data);
		if(c == Node.class)
			return empty ? null : BusinessElementImpl.String2XMLNode(data);

		// Each holder is filled by converting the same string to its value type, so an output
		// parameter passed as "" starts at that type's default.
		if(c == IntHolder.class)
		{
			IntHolder h = new IntHolder();
			h.setValue(((Integer)ValueObject(int.class, data)).intValue());
			return h;
		}
		if(c == ByteHolder.class)
		{
			ByteHolder h = new ByteHolder();
			h.setValue(((Byte)ValueObject(byte.class, data)).byteValue());
			return h;
		}
		if(c == ShortHolder.class)
		{
			ShortHolder h = new ShortHolder();
			h.setValue(((Short)ValueObject(short.class, data)).shortValue());
			return h;
		}
		if(c == FloatHolder.class)
		{
			FloatHolder h = new FloatHolder();
			h.setValue(((Float)ValueObject(float.class, data)).floatValue());
			return h;
		}
		if(c == DoubleHolder.class)
		{
			DoubleHolder h = new DoubleHolder();
			h.setValue(((Double)ValueObject(double.class, data)).doubleValue());
			return h;
		}
		if(c == BooleanHolder.class)
		{
			BooleanHolder h = new BooleanHolder();
			h.setValue(((Boolean)ValueObject(boolean.class, data)).booleanValue());
			return h;
		}
		if(c == StringHolder.class)
		{
			StringHolder h = new StringHolder();
			h.setValue((String)ValueObject(String.class, data));
			return h;
		}
		if(c == ByteArrayHolder.class)
		{
			ByteArrayHolder h = new ByteArrayHolder();
			h.setValue((byte[])ValueObject(byte[].class, data));
			return h;
		}
		if(c == XMLNodeHolder.class)
		{
			XMLNodeHolder h = new XMLNodeHolder();
			h.setValue((Node)ValueObject(Node.class, data));
			return h;
		}
		// Any class not listed above ends here.
		throw new Exception("Cannot convert '" + data + "' to " + c.getName());
	}

	/**
	 * Writes the value of an object, as the called method left or returned it, into the parameter.
	 */
	public static void Object2Parameter(Object o, IParameter parameter) throws Exception
	{
		// Business objects and elements are set as an Element; every other value is set as its DCD
		// string.
		if(o instanceof BusinessObject)
			parameter.setValue((Element)BusinessElementImpl.BusinessElementHack.getElement((BusinessObject)o));
		else if(o instanceof BusinessElement)
			parameter.setValue((Element)o);
		else
			parameter.setValue(DCDString(o));
	}

	private static String DCDString(Object o) throws Exception
	{
		// Null is written as "", which ValueObject reads back as the type's default.
		if(o == null)
			return "";
		if(o instanceof String)
			return (String)o;
		if(o instanceof Boolean)
			return ((Boolean)o).booleanValue() ? "1" : "0";
		// The Number's own toString, e.g. Integer 12 gives "12" and Float 1.5 gives "1.5".
		if(o instanceof Number)
			return o.toString();
		if(o instanceof Date)
			return BusinessElementImpl.Date2String((Date)o);
		if(o instanceof byte[])
			return BusinessElementImpl.BinBase642String((byte[])o);
		if(o instanceof Node)
			return BusinessElementImpl.XMLNode2String((Node)o);

		// A holder is unwrapped, and its value is converted like a plain value.
		if(o instanceof IntHolder)
			return DCDString(new Integer(((IntHolder)o).intValue()));
		if(o instanceof ByteHolder)
			return DCDString(new Byte(((ByteHolder)o).byteValue()));
		if(o instanceof ShortHolder)
			return DCDString(new Short(((ShortHolder)o).shortValue()));
		if(o instanceof FloatHolder)
			return DCDString(new Float(((FloatHolder)o).floatValue()));
		if(o instanceof DoubleHolder)
			return DCDString(new Double(((DoubleHolder)o).doubleValue()));
		if(o instanceof BooleanHolder)
			return DCDString(new Boolean(((BooleanHolder)o).booleanValue()));
		if(o instanceof StringHolder)
			return DCDString(((StringHolder)o).toString());
		if(o instanceof ByteArrayHolder)
			return DCDString(((ByteArrayHolder)o).getValue());
		if(o instanceof XMLNodeHolder)
			return DCDString(((XMLNodeHolder)o).getValue());
		throw new Exception("Cannot convert an object of " + o.getClass().getName());
	}
}
