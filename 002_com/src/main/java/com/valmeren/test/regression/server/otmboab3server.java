/*
 * Static methods that each take plain values, holder objects or generated struct types and hand
 * results back through holders or output objects. Most copy methods store their input in an out
 * holder, print a trace line and return 0. The ...returninout methods change the holder in place
 * by doubling, negating or replacing its value, and return the new value. The node methods
 * round-trip a DOM node through XML text into a new SAXDocument. The methods share no state and
 * need no call order, and two of them always throw.
 */
package com.valmeren.test.regression.server;

import com.valmeren.test.regression.typesafe.arr_struct1;
import com.valmeren.test.regression.typesafe.arr_struct2;
import com.valmeren.test.regression.typesafe.datatypestest;
import com.valmeren.test.regression.typesafe.datatypestest2;
import com.valmeren.test.regression.typesafe.struct;
import com.valmeren.test.regression.typesafe.testobject;
import com.valmeren.test.regression.typesafe.xml_bin_structin;
import com.valmeren.test.regression.typesafe.xml_bin_structout;
import com.valmeren.util.BooleanHolder;
import com.valmeren.util.ByteArrayHolder;
import com.valmeren.util.ByteHolder;
import com.valmeren.util.DoubleHolder;
import com.valmeren.util.FloatHolder;
import com.valmeren.util.IntHolder;
import com.valmeren.util.ShortHolder;
import com.valmeren.util.StringHolder;
import com.valmeren.util.XMLNodeHolder;
import com.valmeren.xml.dom.SAXDocument;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class otmboab3server
{

  public static void noargs()
  {
  }
  
  
  /**
   * Returns a fixed 0 and has no side effect.
   */
  public static int initializetest()
  {
    return 0;
  }
  
  
      public static boolean booleanreturninout(BooleanHolder inout)
      {
         // Negates the holder's flag in place, so true becomes false, and returns the new value
         // rather than the one passed in.
         inout.setValue(!inout.booleanValue());
         return inout.booleanValue();
      }
   
 
      public static int copybyte(byte b,ByteHolder out)
       {
         // Stores the argument in the out holder, traces it to standard output and returns 0; the
         // copy methods below follow the same pattern.
         out.setValue(b);
         System.out.println("copybyte("+b+")");
         return 0;
       }
   

    public static byte bytereturninout(ByteHolder inout)
    {
       // The doubling is done in int and then cast back, so it wraps: 100 becomes 200, which as a
       // byte is -56.
       inout.setValue( (byte)( 2 * inout.byteValue()));
       return inout.byteValue();
    }
    
    
    public static short shortreturninout(ShortHolder inout)
    {
       // This wraps the same way as the byte case: 20000 doubles to 40000, which is stored as
       // -25536.
       inout.setValue( (short)( 2 * inout.shortValue()));
       return inout.shortValue();
    }

    
    public static String stringreturninout(StringHolder inout)
    {
       // The incoming string is ignored and replaced with a fixed text.
       inout.setValue("The string from the server");
       return inout.toString();
    }


    public static Date datetimereturninout(Date dt)
    {
       Date now = new Date();
       // Overwrites the caller's Date in place with the current time and returns that same object,
       // so the argument and the result are one instance.
       dt.setTime(now.getTime());
       return dt;
    }
 
 
    public static int CopyArrayStruct( arr_struct1 arrIn, arr_struct2 arrOut)
    {

      // Each input struct is copied field by field into a new struct that is appended to arrOut.
      // arrOut is not cleared first, so any earlier entries stay ahead of the new ones.
      for( int i=0; i< arrIn.sizeStruct(); i++)
      {
        struct in = arrIn.getStructAt(i);
        struct out = new struct();
        out.set_date1_(in.get_date1_());

        out.set_date2_(in.get_date2_()); 
        
        out.set_datetime1_(in.get_datetime1_());

        out.set_datetime2_(in.get_datetime2_());

        out.set_double1_(in.get_double1_());

        out.set_double2_(in.get_double2_());

        out.set_long1_(in.get_long1_());

        out.set_long2_(in.get_long2_());

        out.set_string1_(in.get_string1_());

        out.set_string2_(in.get_string2_());
        
        arrOut.addStruct(out);
      }
       
      // Returns the number of structs read, for example 3 for a three-element input, not the size
      // of arrOut.
      return arrIn.sizeStruct();
    }

    
    public static void throwingException() throws Exception
    {
       // The constant condition makes every call throw, so the method never returns normally.
       if( true )
       {
           throw new Exception("This exception is thrown by the function 'throwingException()'");
       }
    }
    
    
     public static int copyfloat(float f,FloatHolder out)
      {
         out.setValue(f);
         System.out.println("copyfloat("+f+")");
         return 0;
      }


     /**
 * @return float
 * @param inout com.valmeren.util.FloatHolder
 */
public static float floatreturninout(FloatHolder inout)
{
  // Doubles the float in place; there is no wraparound here, and values past the float range
  // become infinity.
  inout.setValue(2.0f * inout.floatValue());
  return inout.floatValue();
}

     /**
 * @return int
 * @param in datatypestest
 * @param out datatypestest2
 */
public static int datatypestestinout(datatypestest in, datatypestest2 out)
{
    // Each attribute and element value of the input goes straight to the matching setter of the
    // output, and 1 is returned whatever the values are.
    out.set_bin_base64_attribute(in.get_bin_base64_attribute());
    out.set_bin_base64_test(in.get_bin_base64_test());
    out.set_boolean_attribute(in.get_boolean_attribute());
    out.set_boolean_test(in.get_boolean_test());
    out.set_date_attribute(in.get_date_attribute());
    out.set_date_test(in.get_date_test());
    out.set_dateTime_attribute(in.get_dateTime_attribute());
    out.set_dateTime_test(in.get_dateTime_test());
    out.set_dateTime_tz_attribute(in.get_dateTime_tz_attribute());
    out.set_dateTime_tz_test(in.get_dateTime_tz_test());
    out.set_enumeration_attribute(in.get_enumeration_attribute());
    out.set_enumeration_test(in.get_enumeration_test());
    out.set_i1_attribute(in.get_i1_attribute());
    out.set_i1_test(in.get_i1_test());
    out.set_i2_attribute(in.get_i2_attribute());
    out.set_i2_test(in.get_i2_test());
    out.set_i4_attribute(in.get_i4_attribute());
    out.set_i4_test(in.get_i4_test());
    out.set_i8_attribute(in.get_i8_attribute());
    out.set_i8_test(in.get_i8_test());
    out.set_int_attribute(in.get_int_attribute());
    out.set_int_test(in.get_int_test());
    out.set_number_attribute(in.get_number_attribute());
    out.set_number_test(in.get_number_test());
    out.set_r4_attribute(in.get_r4_attribute());
    out.set_r4_test(in.get_r4_test());
    out.set_r8_attribute(in.get_r8_attribute());
    out.set_r8_test(in.get_r8_test());
    out.set_string_attribute(in.get_string_attribute());
    out.set_string_test(in.get_string_test());
    out.set_time_attribute(in.get_time_attribute());
    out.set_time_test(in.get_time_test());
    out.set_time_tz_attribute(in.get_time_tz_attribute());
    out.set_time_tz_test(in.get_time_tz_test());
    out.set_ui1_attribute(in.get_ui1_attribute());
    out.set_ui1_test(in.get_ui1_test());
    out.set_ui2_attribute(in.get_ui2_attribute());
    out.set_ui2_test(in.get_ui2_test());
    out.set_ui4_attribute(in.get_ui4_attribute());
    out.set_ui4_test(in.get_ui4_test());
    out.set_ui8_attribute(in.get_ui8_attribute());
    out.set_ui8_test(in.get_ui8_test());
    return 1;  // OK
}


public static byte[] binreturninout(ByteArrayHolder inout)
{
  // The incoming bytes are ignored: the holder receives a new 50-byte buffer holding 0, 1, ...,
  // 49.
  byte[] buffer = new byte[50];
  for(int i=0 ; i<50 ; i++)
      buffer[i] = (byte)i;
      
  inout.setValue(buffer);
  System.out.println("binreturninout(binary)");
  return inout.getValue();  
}


public static Node nodereturninout(XMLNodeHolder inout)
{
  System.out.println("binreturninout(node)");
  // Serializes the holder's node to XML text so it can be parsed back into a separate SAXDocument
  // tree.
  DOMWriter writer = new DOMWriter(inout.getValue());
  
  String xml = writer.toString();
  SAXDocument d = new SAXDocument();
  try
  {
   // String.getBytes encodes with the platform default charset. If loading throws, the exception
   // is ignored, the holder keeps its original node, and the new document is still returned.
   d.load(new ByteArrayInputStream(xml.getBytes()));
    inout.setValue(d);
  }
  catch(Exception e)
  {
  }
  return d;  
}



 public static long longreturninout(IntHolder inout)
     {
         // The doubling happens in int before widening to long, so it wraps: 2 * 2147483647 gives
         // -2, which is returned as -2L.
         inout.setValue(2 * inout.intValue());
         return inout.intValue();
     }
     

public static testobject ObjectReturnInOut(testobject obj)
{
  testobject copy =  new testobject();
  int i = obj.getValue();

  // For example, an object named "a" with value 3 yields a new object named "copy of a" with value
  // 3, while the original's value becomes 6.
  copy.setName("copy of " + obj.getName());
  copy.setValue(i);
  
  obj.setValue(2 * i);
  return copy;
}


/**
 * @return int
 * @param input xml_bin_structin
 * @param output xml_bin_structout
 */
public static int copy_xml_bin_bo(xml_bin_structin input, xml_bin_structout output)
{

  // The two byte arrays and two nodes pass from input to output as they are, without the text
  // round trip that copynode uses.
  byte[] bin01 = input.getBinary01();
  byte[] bin_attr01 = input.getBinary_attr01();  
  Node xmlnode01 = input.getXmlnode01();
  Node xmlnode_attr01 = input.getXmlnode_attr01();  

  output.setBinary01(bin01);
  output.setBinary_attr01(bin_attr01);
  output.setXmlnode01(xmlnode01);
  output.setXmlnode_attr01(xmlnode_attr01);

 return 0;
}




     public static int copyboolean(boolean b,BooleanHolder out)
     {
         out.setValue(b);
         System.out.println("copyboolean("+b+")");
         return 0;
     }

public static void dllexit() throws Exception
{
	// Always throws an Exception that carries a fixed message.
	throw new Exception("This method should exit the server");
}

     public static int copystring(String s,StringHolder out)
     {
         out.setValue(s);
         System.out.println("copystring("+s+")");
         return 0;
     }
     
     public static int copyint(int i,IntHolder out)
     {
         out.setValue(i);
         System.out.println("copylong("+i+")");
         return 0;
     }
     
     public static int copydate(String date,StringHolder out)
     {
         out.setValue(date);
         System.out.println("copydate("+date+")");
         return 0;
     }
     
     public static int copydatetime(Date in,Date out)
     {

         // Copies the instant into the caller-supplied out Date in place, so out must not be null.
         out.setTime(in.getTime());
         System.out.println("copydatetime("+in+")");
         return 0;
     }
     

     public static long intreturninout(IntHolder inout)
     {
         // This uses the same int doubling and wraparound as longreturninout.
         inout.setValue(2 * inout.intValue());
         return inout.intValue();
     }
     
     public static double doublereturninout(DoubleHolder inout)
     {
         inout.setValue(2 * inout.doubleValue());
         return inout.doubleValue();
     }
    
     public static String datereturninout(StringHolder inout)
     {
        Date javaDate = new Date();
        // Formats today's date in the JVM default time zone as year-month-day and puts it in the
        // holder in place of the incoming string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(javaDate);
        inout.setValue(date);
        return inout.toString();
     }
     
     
     
    public static int copynode(Node node,XMLNodeHolder out)
    {
       // This is the same serialize-and-reparse round trip as nodereturninout. If parsing fails,
       // the holder is left unchanged and 0 is still returned.
       DOMWriter writer = new DOMWriter(node);
       String xml = writer.toString();
       try
       {
        SAXDocument document = new SAXDocument();
        document.load(new ByteArrayInputStream(xml.getBytes()));
        out.setValue(document); 
       }catch(Exception e)
        {
        }
        System.out.println("copynode(node)");
        return 0;
       }

   public static int copyshort(short s,ShortHolder out)
       {
         out.setValue(s);
         System.out.println("copyshort("+s+")");
         return 0;
       }

     public static int copybin(byte[] bin,ByteArrayHolder out)
       {
         // Stores the caller's array reference in the holder as it is.
         out.setValue(bin);
         System.out.println("copybin(binary)");
         
         return 0;
       }

   
     public static int copylong(int i,IntHolder out)
       {
         out.setValue(i);
         System.out.println("copylong("+i+")");
         return 0;
       }

     public static int copydouble(double d,DoubleHolder out)
      {
         out.setValue(d);
         System.out.println("copydouble("+d+")");
         return 0;
      }
}
