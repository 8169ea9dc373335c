/*
 * Exposes a single repeating member, a vector of struct elements, through typed accessors that
 * each forward to a BusinessObject vector helper, passing the constants m_struct and c_struct to
 * choose the vector and its element class. Static initializers run in textual order: they register
 * this class and struct's class with BusinessObject, then fill the tag-name path table and the
 * element-class array that the constructor hands to super. retrieveMetadata builds, on its first
 * call, a description of the eight accessors and the one member, and caches it. classForName
 * resolves the Class objects, which are kept in static fields and reused.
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

/*
*
*  Class arr_struct_out
*/

public class arr_struct_out extends BusinessObject
{

    public arr_struct_out()
  {
	// The counts are 1 and 1, and the table and array are built by the static blocks below, so
	// every instance shares them.
	super( "arr_struct_out", s_memberCount,
	       s_vectorCount, s_classElements, s_elementsByTagName, false ); // false = no any elements!
  }

  // getStructAt

  public struct getStructAt( final int i ) throws IndexOutOfBoundsException
  {
    /**
     * Reads element i of vector m_struct (0), and the cast to struct relies on that vector only
     * ever being filled through the c_struct-typed methods below.
     */
    return (struct) vectorElementsAt( m_struct,
                                      i );
  }

  // insertStructAt

  public void insertStructAt( final struct struct,
                              final int i ) throws IndexOutOfBoundsException
  {
    // Inserts at position i and shifts later elements up; c_struct tells the helper which element
    // class the value belongs to.
    insertMemberBusinessElementAt( m_struct,
                                   struct,
                                   c_struct,
                                   i );
  }

  // setStructAt

  public void setStructAt( final struct struct,
                           final int i ) throws IndexOutOfBoundsException
  {
    // Replaces the element at position i, where insertStructAt would shift the others.
    setMemberBusinessElementAt( m_struct,
                                struct,
                                c_struct,
                                i );
  }

  // sizeStruct

  public int sizeStruct()
  {
    // Counts the elements in vector m_struct; the same helper backs the sizeStruct metadata entry.
    return sizeVectorElements( m_struct );
  }

  // addStruct

  public void addStruct( final struct struct )
  {
    // Appends to the end of vector m_struct; with an empty vector the new element lands at index
    // 0.
    addMemberBusinessElement( m_struct,
                              struct,
                              c_struct );
  }

  // removeStruct

  public boolean removeStruct( final struct struct ) throws IndexOutOfBoundsException
  {
    // The name "v_struct" matches the string array given to the removeStruct metadata adapter, and
    // the boolean result comes from the helper.
    return removeMemberBusinessElement( m_struct,
                                        struct,
                                        c_struct,
                                        "v_struct" );
  }

  // removeAllStruct

  public void removeAllStruct()
  {
    // Clears vector m_struct, after which sizeStruct returns 0.
    removeAllMemberBusinessElement( m_struct,
                                    c_struct );
  }

  // removeStructAt

  public void removeStructAt( final int i ) throws IndexOutOfBoundsException
  {
    // Removes the element at position i, passing the same vector name string as removeStruct.
    removeMemberBusinessElementAt( m_struct,
                                   c_struct,
                                   i,
                                   "v_struct" );
  }

  /**
   * Set on first use by the null-check ternaries below, so classForName runs for this class name
   * only while the field is still null.
   */
  private static Class arrStructOutClass;

  /**
   * Metadata is built only while s_metadata is null, and every later call returns the cached
   * object.
   */
  public static IBusinessObjectMetadata retrieveMetadata()
  {
    if ( s_metadata == null )
    {
      // Slots 0 to 7 are filled in order: sizeStruct, getStructAt, addStruct, setStructAt,
      // insertStructAt, removeAllStruct, removeStructAt and removeStruct.
      final IMethodMetadata[] methods = new IMethodMetadata[ 8 ];
      IParameterMetadata parameter;
      final IMemberMetadata[] members = new IMemberMetadata[ 1 ];
      IPrimalObjectMetadata primalType;
      final IMetadataFactory factory = getMetadataFactory();

      // These null locals are never assigned, so every adapter given comments or setterExceptions
      // receives null for that argument.
      final int[] pathElements = null;
      final String[] optionNames = null;
      final String[] comments = null;
      final String[] getterExceptions = null;
      final String[] setterExceptions = null;
      final IParameterMetadata[] noParams = new IParameterMetadata[ 0 ];


      // primalType is built again before each method that needs an index or a size, each time as
      // an int with the "ui2" type and a one-line description.
      primalType = factory.createPrimalObjectMetadata(
        "int",
        "ui2",
        new String[]
        { "Unsigned, 2 byte integer" });

      // sizeStruct
      
      methods[ 0 ] = factory.createMethodMetadata(
        "sizeStruct",
        noParams,
        factory.createParameterMetadata(
          IParameterMetadata.SCOPE_OUT,
          "size",
          primalType,
          null
        ),
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          15,
          new int[] { 0 },
          comments,
          null
        ),
        null
      );

      // The index parameter "i" of getStructAt, with the description "Array index".
      primalType = factory.createPrimalObjectMetadata(
        "int",
        "ui2",
        new String[]
        { "Unsigned, 2 byte integer" });
      parameter = factory.createParameterMetadata(
        IParameterMetadata.SCOPE_IN,
        "i",
        primalType,
        new String[]
        { "Array index" });

      // getStructAt

      methods[ 1 ] = factory.createMethodMetadata(
        "getStructAt",
        new IParameterMetadata[] { parameter },
        factory.createParameterMetadata(
          IParameterMetadata.SCOPE_OUT,
          "struct",
          "com.valmeren.test.regression.typesafe.struct",
          null
        ),
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          0,
          new int[] { 0, 0 },
          null,
          structClass==null ?
            structClass=classForName("com.valmeren.test.regression.typesafe.struct") : structClass
        ),
        null
      );

      // A new struct parameter is made for each method that takes one, rather than sharing one
      // object between methods.
      parameter = factory.createParameterMetadata(
        IParameterMetadata.SCOPE_IN,
        "struct",
        "com.valmeren.test.regression.typesafe.struct",
        null
      );

      // addStruct

      methods[ 2 ] = factory.createMethodMetadata(
        "addStruct",
        new IParameterMetadata[] { parameter },
        null,
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          3,
          new int[] { 0, 0, 0 },
          null,
          structClass==null ?
            structClass=classForName("com.valmeren.test.regression.typesafe.struct") : structClass
        ),
        null
      );

      parameter = factory.createParameterMetadata(
        IParameterMetadata.SCOPE_IN,
        "struct",
        "com.valmeren.test.regression.typesafe.struct",
        null
      );

      // The index type for setStructAt is created after the struct parameter, and the "i"
      // parameter is built inline as the second entry.
      primalType = factory.createPrimalObjectMetadata(
        "int",
        "ui2",
        new String[]
        { "Unsigned, 2 byte integer" });

      // setStructAt

      methods[ 3 ] = factory.createMethodMetadata(
        "setStructAt",
        new IParameterMetadata[] { parameter,
          factory.createParameterMetadata(
          IParameterMetadata.SCOPE_IN,
          "i",
          primalType,
          new String[]
          { "Array index" }
        )},
        null,
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          6,
          new int[] { 0, 0, 0 },
          setterExceptions,
          structClass==null ?
            structClass=classForName("com.valmeren.test.regression.typesafe.struct") : structClass
        ),
        null
      );

      parameter = factory.createParameterMetadata(
        IParameterMetadata.SCOPE_IN,
        "struct",
        "com.valmeren.test.regression.typesafe.struct",
        null
      );

      // Same struct-then-index order for insertStructAt as for setStructAt.
      primalType = factory.createPrimalObjectMetadata(
        "int",
        "ui2",
        new String[]
        { "Unsigned, 2 byte integer" });

      // insertStructAt

      methods[ 4 ] = factory.createMethodMetadata(
        "insertStructAt",
        new IParameterMetadata[] { parameter,
          factory.createParameterMetadata(
          IParameterMetadata.SCOPE_IN,
          "i",
          primalType,
          new String[]
          { "Array index" }
        )},
        null,
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          9,
          new int[] { 0, 0, 0 },
          comments,
          structClass==null ?
            structClass=classForName("com.valmeren.test.regression.typesafe.struct") : structClass
        ),
        null
      );


      // removeAllStruct

      methods[ 5 ] = factory.createMethodMetadata(
        "removeAllStruct",
        noParams,
        null,
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          12,
          new int[] { 0, 0 },
          null,
          null
        ),
        null
      );

      // removeStructAt takes only the index, so no struct parameter is created before it.
      primalType = factory.createPrimalObjectMetadata(
        "int",
        "ui2",
        new String[]
        { "Unsigned, 2 byte integer" });


      // removeStructAt

      methods[ 6 ] = factory.createMethodMetadata(
        "removeStructAt",
        new IParameterMetadata[] {
          factory.createParameterMetadata(
          IParameterMetadata.SCOPE_IN,
          "i",
          primalType,
          new String[]
          { "Array index" }
        )},
        null,
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          13,
          new int[] { 0, 0 },
          new String[] { "v_struct" },
          null
        ),
        null
      );

      parameter = factory.createParameterMetadata(
        IParameterMetadata.SCOPE_IN,
        "struct",
        "com.valmeren.test.regression.typesafe.struct",
        null
      );

      // A boolean primal type describes the "removed" result of removeStruct; it carries no
      // description array.
      primalType = factory.createPrimalObjectMetadata(
        "boolean",
        "boolean",
        null
      );


      // removeStruct

      methods[ 7 ] = factory.createMethodMetadata(
        "removeStruct",
        new IParameterMetadata[] { parameter },
        factory.createParameterMetadata(
          IParameterMetadata.SCOPE_OUT,
          "removed",
          primalType,
          null
        ),
        createBoMethodAdapter(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          14,
          new int[] { 0, 0 },
          new String[] { "v_struct" },
          null
        ),
        null
      );




      // The accessor receives m_struct and c_struct, so generic member access reaches the same
      // vector slot and element class as the typed methods.
      members[ 0 ] = factory.createMemberMetadata(
        "struct",
        "com.valmeren.test.regression.typesafe.struct",
        0,
        -1,
        createBoMemberAccessor(
          arrStructOutClass==null ?
            arrStructOutClass=classForName("com.valmeren.test.regression.typesafe.arr_struct_out") : arrStructOutClass,
          "com.valmeren.test.regression.typesafe.struct",
          0,
          -1,
          m_struct,
          c_struct,
          false
        ),
        null,
        false
      );

      // Combines the eight methods and one member under the full class name and the tag name
      // "arr_struct_out".
      s_metadata = factory.createBusinessObjectMetadata(
        "com.valmeren.test.regression.typesafe.arr_struct_out",
        "arr_struct_out",
        methods,
        members,
        null,
        false
      );

    }
    return s_metadata;
  }



  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so it can be
   * called from static blocks and inline ternaries with no try/catch; only the message is carried
   * over.
   */
  private static Class classForName( final String name )
  {
    Class class1;
    try
    {
      class1 = Class.forName( name );
    }
    catch ( final ClassNotFoundException classnotfoundexception )
    {
      throw new NoClassDefFoundError( classnotfoundexception.getMessage() );
    }
    return class1;
  }




  private static Class structClass;
  /**
   * Runs before the tag-table and class-array blocks further down, because Java runs static
   * initializers in the order they appear in the file.
   */
  static
  {
    String s[] =
    { "arr_struct_out", "arr_struct_out",
      "com.valmeren.test.regression.typesafe.arr_struct_out" };
    Class class1[] = new Class[ 1 ];
    // The one element class here lines up with the single struct vector.
    class1[ 0 ] = structClass == null ? ( structClass = classForName( "com.valmeren.test.regression.typesafe.struct" ) ) : structClass;
  
    // Calling struct's empty initializeClass forces struct's static initialization to run before
    // this class is registered.
    struct.initializeClass();
    // Registers this class with the three name strings and its element classes.
    BusinessObject.putBusinessObjectInfo( arrStructOutClass == null ? ( arrStructOutClass = classForName( "com.valmeren.test.regression.typesafe.arr_struct_out" ) ) : arrStructOutClass,
                                          s,
                                          class1 );
  }

  static void	initializeClass()
  {
    // Empty, to be sure that the static initialization block is called.
  } 

  // Constants for the vectors...

  private static final String          TAG_struct = "struct";
  /**
   * Package-visible tag name that matches the first argument the constructor passes to super.
   */
  static final String _TAG_NAME          = "arr_struct_out";
  /**
   * All three index constants are 0 because the class has one member and one vector.
   */
  private static final int             m_struct = 0;
  private static final int             v_struct = 0;
  private static final int             c_struct = 0;

  /**
   * Works out to 1, which sizes both the hashtable and s_classElements.
   */
  private static final int s_memberCount = 0 + 1;
  private static final int s_vectorCount = 0 + 1;

  /**
   * Maps an element tag name to an int[] path into the vectors; the initial capacity is 1.
   */
  private static final Dictionary s_elementsByTagName = new Hashtable( s_memberCount ); // 1...
  private static final Class[] s_classElements = new Class[ s_vectorCount ]; // 1...
  static
  {
    int[] pathElements0;

    // The path for "struct" is {c_struct, 0, 0}, which is {0, 0, 0}.
    pathElements0 = new int[3];
    pathElements0[0] = c_struct;
    pathElements0[1] = 0;
    pathElements0[2] = 0;


    // The element with tag name 'struct' is element 0 of the struct vector
    s_elementsByTagName.put( TAG_struct, pathElements0 );
  }
  /**
   * Fills s_classElements in c_struct order; i ends at 1, which equals s_vectorCount, so every
   * slot gets filled.
   */
  static
  {
    int i = 0;

    // path element, as defined by c_struct

    s_classElements[ i++ ] = structClass==null ?
      structClass=classForName("com.valmeren.test.regression.typesafe.struct") : structClass;
  }



  /**
   * Stays null until the first call to retrieveMetadata.
   */
  private static IBusinessObjectMetadata s_metadata; 

}; // end class
