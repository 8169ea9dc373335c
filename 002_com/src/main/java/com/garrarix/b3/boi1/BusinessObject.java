package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodImplementationAdapter;
import com.garrarix.b3.boi1.metadata.IPrimalMemberAccessor;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BusinessElementImpl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Abstract superclass of the generated Business Object classes. A Business
 * Object keeps its data in a business element (its node), which is what
 * travels in the BusDocs; the generated getters and setters call the
 * protected helpers of this class with the indexes of their members.
 * <p>
 * Unset primal members read as 0, <code>false</code> or "" and report
 * <code>has...() == false</code>.
 *
 * @see BusinessObjectManager
 */

public abstract class BusinessObject
{
    /** Primal type code of <code>boolean</code>. */
    static final int PT_BOOLEAN = 0;
    /** Primal type code of <code>byte</code>. */
    static final int PT_BYTE = 1;
    /** Primal type code of <code>short</code>. */
    static final int PT_SHORT = 2;
    /** Primal type code of <code>int</code>. */
    static final int PT_INT = 3;
    /** Primal type code of <code>long</code>. */
    static final int PT_LONG = 4;
    /** Primal type code of <code>float</code>. */
    static final int PT_FLOAT = 5;
    /** Primal type code of <code>double</code>. */
    static final int PT_DOUBLE = 6;
    /** Primal type code of <code>java.lang.String</code>. */
    static final int PT_STRING = 7;
    /** Primal type code of <code>java.util.Date</code>. */
    static final int PT_DATE = 10;
    /** Primal type code of <code>byte[]</code>. */
    static final int PT_BYTEARRAY = 11;
    /** Primal type code of <code>org.w3c.dom.Node</code>. */
    static final int PT_XMLNODE = 12;

    /** Java type names of the primal types, indexed by their code. */
    private static final String[] PRIMAL_TYPE_NAMES = {
        "boolean", "byte", "short", "int", "long", "float", "double",
        "java.lang.String", null, null, "java.util.Date", "byte[]", "org.w3c.dom.Node"
    };

    /** Names (tag, short class name, class name) per Business Object class. */
    private static final Hashtable s_names = new Hashtable();

    /** Classes of the elements of the vectors per Business Object class. */
    private static final Hashtable s_dependencies = new Hashtable();

    /** The business element that holds the data of this Business Object. */
    private final BusinessElementAdapter m_node;

    /**
     * Constructor used by the generated classes.
     *
     * @param p_tagName the XML element name of the Business Object.
     * @param p_memberCount number of members, attributes included.
     * @param p_vectorCount number of vectors of Business Objects.
     * @param p_classElements class of the elements per vector.
     * @param p_elementsByTagName tag name to <code>int[]{member, vector, class}</code>,
     * with -1 for primal members.
     * @param p_readOnly <code>true</code> if the Business Object can not be
     * added to or removed from a Manager.
     */

    protected BusinessObject(String p_tagName, int p_memberCount, int p_vectorCount,
        Class[] p_classElements, Dictionary p_elementsByTagName, boolean p_readOnly)
    {
        // The element adapter exists before any generated getter or setter can run, since they all
        // go through it.
        m_node = new BusinessElementAdapter(this, p_tagName, p_memberCount,
            p_vectorCount, p_classElements, p_elementsByTagName);
        // A read-only Business Object is marked so no Manager can add or remove it.
        if (p_readOnly)
        {
            m_node.makeNonSynchronizable();
        }
    }

    /**
     * Constructor for a Business Object without members.
     */

    protected BusinessObject()
    {
        // Tag "BusinessObject" with no members, no vectors and an empty tag dictionary.
        this("BusinessObject", 0, 0, new Class[0], new Hashtable(), false);
    }

    /**
     * Returns the business element that holds the data of this Business Object.
     */

    BusinessElement getNode()
    {
        return m_node;
    }

    /**
     * Returns the business element that holds the data of the given Business Object.
     */

    protected static BusinessElementImpl getBusinessElement(BusinessObject p_bo)
    {
        return p_bo.m_node;
    }

    /**
     * Returns the Business Object whose data the given element holds.
     *
     * @throws ClassCastException if the element does not belong to a Business Object.
     */

    static BusinessObject elementToBo(BusinessElement p_element) throws ClassCastException
    {
        if (p_element == null)
        {
            return null;
        }
        // The cast throws ClassCastException for elements not created by a BusinessElementAdapter;
        // null maps to null.
        return ((IBusinessElementAdapter) p_element).getBusinessObject();
    }

    /**
     * Registers the names and the vector element classes of a Business Object
     * class; called from the static initializer of each generated class.
     *
     * @param p_type the Business Object class.
     * @param p_names its tag, short class name and fully qualified class name.
     * @param p_dependencies the classes of the elements of its vectors.
     */

    public static void putBusinessObjectInfo(Class p_type, String[] p_names, Class[] p_dependencies)
    {
        // A second registration of the same class replaces the first; null dependencies are stored
        // as an empty array.
        s_names.put(p_type, p_names);
        s_dependencies.put(p_type, p_dependencies == null ? new Class[0] : p_dependencies);
    }

    /**
     * Returns the names registered for a Business Object class, or
     * <code>null</code> if it is not a registered Business Object class.
     */

    protected static String[] getNames(Class p_type)
    {
        // Forces the static initializer of the class, where it registers itself, so a class known
        // only by its Class object is found too.
        initialize(p_type);
        return (String[]) s_names.get(p_type);
    }

    /**
     * Returns the classes of the elements of the vectors of a Business Object class.
     */

    static Class[] getDependencies(Class p_type)
    {
        initialize(p_type);
        Class[] dependencies = (Class[]) s_dependencies.get(p_type);
        // An unregistered class yields an empty array, never null.
        return dependencies == null ? new Class[0] : dependencies;
    }

    /**
     * Runs the static initializer of a class, which registers its names.
     */

    private static void initialize(Class p_type)
    {
        // Only unregistered classes are forced; for a class that never registers, every call tries
        // forName again.
        if (!s_names.containsKey(p_type))
        {
            try
            {
                // Uses the class's own loader so the very same Class object is initialized, not
                // one from another loader.
                Class.forName(p_type.getName(), true, p_type.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                // cannot happen: the class is loaded already
            }
        }
    }

    /**
     * Returns the metadata factory of the default toolkit.
     */

    protected static IMetadataFactory getMetadataFactory()
    {
        return BoiToolkit.getDefaultToolkit().getMetadataFactory();
    }

    // Primal members

    /**
     * Returns the value of a primal member; an unset member gives the
     * default value of its type.
     */

    protected PrimalVal getMemberElementPrimal(int p_member, int p_primalType)
    {
        return m_node.getPrimal(p_member, p_primalType);
    }

    /**
     * Sets the value of a primal member, creating its element with the
     * given tag if it is not set yet.
     */

    protected void setMemberBusinessElementPrimal(int p_member, PrimalVal p_value, String p_tag)
    {
        m_node.setPrimal(p_member, p_value, p_tag);
    }

    /**
     * Returns <code>true</code> if the member is set.
     */

    protected boolean hasMethod(int p_member)
    {
        return m_node.hasMember(p_member);
    }

    /**
     * Returns the value of an attribute member.
     */

    protected PrimalVal attributeToPrimalVal(String p_attribute, int p_primalType)
    {
        return m_node.getAttributePrimal(p_attribute, p_primalType);
    }

    /**
     * Sets the value of an attribute member.
     */

    protected void primalValToAttribute(PrimalVal p_value, String p_attribute)
    {
        m_node.setAttributePrimal(p_value, p_attribute);
    }

    // Vectors of Business Objects

    /**
     * Returns the number of Business Objects in a vector.
     */

    protected int sizeVectorElements(int p_vector)
    {
        return m_node.sizeVector(p_vector);
    }

    /**
     * Returns the Business Object at the given index of a vector.
     */

    protected BusinessObject vectorElementsAt(int p_vector, int p_index)
        throws IndexOutOfBoundsException
    {
        return elementToBo(m_node.vectorElementAt(p_vector, p_index));
    }

    /**
     * Returns the Business Object referred to at the given index of a vector
     * of references.
     */

    protected BusinessObject vectorElementsAtReference(int p_vector, int p_index)
        throws IndexOutOfBoundsException
    {
        // The vector holds a link element; traverse follows it so the caller gets the referred
        // Business Object, not the link.
        return elementToBo(m_node.vectorElementAt(p_vector, p_index).traverse());
    }

    /**
     * Adds a Business Object at the end of the vector of a member.
     */

    protected void addMemberBusinessElement(int p_member, BusinessObject p_bo, int p_class)
    {
        m_node.addVectorElement(p_member, p_bo.m_node);
    }

    /**
     * Adds a reference to a Business Object at the end of the vector of a
     * member. The Business Object must be under control of a Manager.
     */

    protected void addMemberBusinessElementReference(int p_member, BusinessObject p_bo, int p_class)
        throws BoiProgrammingRException
    {
        // A new linked element is created and stored in the vector, not the node of the referred
        // Business Object itself.
        m_node.addVectorElement(p_member, (BusinessElementImpl) p_bo.m_node.createLinkedElement());
    }

    /**
     * Inserts a Business Object at the given index of the vector of a member.
     */

    protected void insertMemberBusinessElementAt(int p_member, BusinessObject p_bo, int p_class, int p_index)
        throws IndexOutOfBoundsException
    {
        m_node.insertVectorElementAt(p_member, p_bo.m_node, p_index);
    }

    /**
     * Inserts a reference to a Business Object at the given index of the
     * vector of a member.
     */

    protected void insertMemberBusinessElementAtReference(int p_member, BusinessObject p_bo, int p_class, int p_index)
        throws IndexOutOfBoundsException, BoiProgrammingRException
    {
        m_node.insertVectorElementAt(p_member, (BusinessElementImpl) p_bo.m_node.createLinkedElement(), p_index);
    }

    /**
     * Replaces the Business Object at the given index of the vector of a member.
     */

    protected void setMemberBusinessElementAt(int p_member, BusinessObject p_bo, int p_class, int p_index)
        throws IndexOutOfBoundsException
    {
        m_node.setVectorElementAt(p_member, p_bo.m_node, p_index);
    }

    /**
     * Replaces the reference at the given index of the vector of a member.
     */

    protected void setMemberBusinessElementAtReference(int p_member, BusinessObject p_bo, int p_class, int p_index)
        throws IndexOutOfBoundsException, BoiProgrammingRException
    {
        m_node.setVectorElementAt(p_member, (BusinessElementImpl) p_bo.m_node.createLinkedElement(), p_index);
    }

    /**
     * Removes all Business Objects from the vector of a member.
     */

    protected void removeAllMemberBusinessElement(int p_member, int p_class)
    {
        m_node.removeAllVectorElements(p_member);
    }

    /**
     * Removes a Business Object, or the reference to it, from the vector of
     * a member.
     *
     * @return <code>true</code> if it was in the vector.
     */

    protected boolean removeMemberBusinessElement(int p_member, BusinessObject p_bo, int p_class, String p_vectorName)
    {
        return m_node.removeVectorElement(p_member, p_bo.m_node);
    }

    /**
     * Removes the Business Object at the given index of the vector of a member.
     */

    protected void removeMemberBusinessElementAt(int p_member, int p_class, int p_index, String p_vectorName)
        throws IndexOutOfBoundsException
    {
        m_node.removeVectorElementAt(p_member, p_index);
    }

    // DCD conversions

    /**
     * Returns the primal type code of a Java type name such as "int" or
     * "java.lang.String".
     *
     * @throws IllegalArgumentException if the name is not that of a primal type.
     */

    static int getPrimalType(String p_typeName) throws IllegalArgumentException
    {
        // Linear search; the null entries at codes 8 and 9 never match, and a null name throws
        // NullPointerException. "long" gives 4, "java.util.Date" gives 10.
        for (int i = 0; i < PRIMAL_TYPE_NAMES.length; i++)
        {
            if (p_typeName.equals(PRIMAL_TYPE_NAMES[i]))
            {
                return i;
            }
        }
        throw new IllegalArgumentException("Not a primal type: " + p_typeName);
    }

    /**
     * Converts a primal value to the string that carries it as a DCD parameter,
     * the form the generated Managers give with <code>String.valueOf</code>,
     * <code>date2String</code>, <code>ByteArray2String</code> and
     * <code>XMLNode2String</code>.
     */

    static String primalValToDcdString(PrimalVal p_value, int p_primalType)
    {
        switch (p_primalType)
        {
            case PT_STRING:
                // A null string, byte array or node becomes "", so the DCD string is never null.
                return p_value.getString() == null ? "" : p_value.getString();
            case PT_DATE:
                return BusinessElementImpl.Date2String(p_value.getDate());
            case PT_BYTEARRAY:
                return p_value.getByteArray() == null ? "" : BusinessElementImpl.BinBase642String(p_value.getByteArray());
            case PT_XMLNODE:
                return p_value.getXMLNode() == null ? "" : BusinessElementImpl.XMLNode2String(p_value.getXMLNode());
            default:
                // Numbers and booleans are rewrapped through getInstance(Object, int), which
                // throws ClassCastException if the value does not match the code; 42 gives "42",
                // true gives "true".
                return String.valueOf(PrimalVal.getInstance(p_value.getValue(), p_primalType).getValue());
        }
    }

    /**
     * Converts a DCD parameter string to a primal value of the given type.
     *
     * @throws NumberFormatException if a number can not be read.
     */

    static PrimalVal dcdStringToPrimalVal(String p_value, int p_primalType)
        throws IllegalArgumentException
    {
        switch (p_primalType)
        {
            case PT_BOOLEAN:
                // Only "1" or "true" in any case read as true; "0", "yes" and "" read as false. A
                // null string throws NullPointerException.
                return PrimalVal.getInstance(p_value.equals("1") || p_value.equalsIgnoreCase("true"));
            case PT_BYTE:
                // Numbers are trimmed first, so " 12 " reads 12; out-of-range text such as "300"
                // for a byte throws NumberFormatException.
                return PrimalVal.getInstance(Byte.parseByte(p_value.trim()));
            case PT_SHORT:
                return PrimalVal.getInstance(Short.parseShort(p_value.trim()));
            case PT_INT:
                return PrimalVal.getInstance(Integer.parseInt(p_value.trim()));
            case PT_LONG:
                return PrimalVal.getInstance(Long.parseLong(p_value.trim()));
            case PT_FLOAT:
                return PrimalVal.getInstance(Float.parseFloat(p_value.trim()));
            case PT_DOUBLE:
                return PrimalVal.getInstance(Double.parseDouble(p_value.trim()));
            case PT_STRING:
                // Strings are kept as given, without trimming.
                return PrimalVal.getInstance(p_value);
            case PT_DATE:
                return PrimalVal.getInstance(BusinessElementImpl.String2Date(p_value));
            case PT_BYTEARRAY:
                return PrimalVal.getInstance(BusinessElementImpl.String2BinBase64(p_value));
            case PT_XMLNODE:
                return PrimalVal.getInstance(BusinessElementImpl.String2XMLNode(p_value));
            default:
                throw new IllegalArgumentException("Unknown primal type " + p_primalType);
        }
    }

    // Metadata adapters

    /**
     * Creates the implementation of a metadata method of a Business Object.
     *
     * @param p_target the Business Object class.
     * @param p_methodNr which helper the method calls: 0 vectorElementsAt,
     * 1 vectorElementsAtReference, 3 addMemberBusinessElement,
     * 4 addMemberBusinessElementReference, 6 setMemberBusinessElementAt,
     * 7 setMemberBusinessElementAtReference, 9 insertMemberBusinessElementAt,
     * 10 insertMemberBusinessElementAtReference, 12 removeAllMemberBusinessElement,
     * 13 removeMemberBusinessElementAt, 14 removeMemberBusinessElement,
     * 15 sizeVectorElements, 18 getMemberElementPrimal, 19 hasMethod,
     * 22 setMemberBusinessElementPrimal, 23 attributeToPrimalVal,
     * 24 primalValToAttribute.
     * @param p_ints the member, vector or class indexes and the primal type code.
     * @param p_strings the tag or attribute name, if any.
     * @param p_elementClass the class of the vector elements, if any.
     */

    protected static IMethodImplementationAdapter createBoMethodAdapter(Class p_target,
        int p_methodNr, int[] p_ints, String[] p_strings, Class p_elementClass)
    {
        return new BoMethodAdapter(p_target, p_methodNr, p_ints, p_strings, p_elementClass);
    }

    /**
     * Creates the accessor of a primal member kept in an element.
     */

    protected static IPrimalMemberAccessor createPrimalMemberAccessor(Class p_target,
        IPrimalObjectMetadata p_type, int p_primalType, int p_offset, int p_size,
        int p_member, int p_attribute, String p_tag)
    {
        // The accessor works through the member index and the tag; its null attribute name marks
        // it as an element member.
        return new PrimalMemberAccessor(p_target, p_primalType, p_member, p_tag, null);
    }

    /**
     * Creates the accessor of a primal member kept in an attribute.
     */

    protected static IPrimalMemberAccessor createAttributeMemberAccessor(Class p_target,
        IPrimalObjectMetadata p_type, int p_primalType, int p_offset, int p_size,
        String p_attribute)
    {
        // Member -1 and a null tag: the non-null attribute name routes every get and set to the
        // attribute helpers.
        return new PrimalMemberAccessor(p_target, p_primalType, -1, null, p_attribute);
    }

    /**
     * Creates the accessor of a vector of Business Objects; its value is an
     * array of the element class.
     */

    protected static IMemberAccessor createBoMemberAccessor(Class p_target,
        String p_typeName, int p_offset, int p_size, int p_member, int p_class,
        boolean p_isReference)
    {
        // The accessor keeps the type name and resolves the element class from it on each use.
        return new BoMemberAccessor(p_target, p_typeName, p_member, p_class, p_isReference);
    }

    /**
     * Checks that the target of a metadata call is a Business Object of the
     * given class.
     */

    private static BusinessObject target(Class p_class, Object p_target)
        throws IllegalArgumentException
    {
        // isInstance is false for null, so a null target gives IllegalArgumentException rather
        // than NullPointerException.
        if (!p_class.isInstance(p_target))
        {
            throw new IllegalArgumentException("p_target must be of type '" + p_class.getName() + "'");
        }
        return (BusinessObject) p_target;
    }

    /**
     * Converts a metadata argument to a primal value of the given type.
     */

    private static PrimalVal primalArgument(Object p_value, int p_primalType)
        throws IllegalArgumentException
    {
        try
        {
            // A value of the wrong Java type becomes IllegalArgumentException naming the expected
            // and the actual type.
            return PrimalVal.getInstance(p_value, p_primalType);
        }
        catch (ClassCastException e)
        {
            throw new IllegalArgumentException("value must be of type '" +
                PRIMAL_TYPE_NAMES[p_primalType] + "' instead of '" +
                (p_value == null ? "null" : p_value.getClass().getName()) + "'");
        }
    }

    /**
     * A primal value with its type code, as passed between the generated
     * classes and their Business Object.
     */

    public static class PrimalVal
    {
        private final Object m_value;

        private PrimalVal(Object p_value)
        {
            m_value = p_value;
        }

        public static PrimalVal getInstance(boolean p_value)
        {
            // Uses the shared Boolean constants; no new Boolean is created.
            return new PrimalVal(p_value ? Boolean.TRUE : Boolean.FALSE);
        }

        public static PrimalVal getInstance(byte p_value)
        {
            return new PrimalVal(new Byte(p_value));
        }

        public static PrimalVal getInstance(short p_value)
        {
            return new PrimalVal(new Short(p_value));
        }

        public static PrimalVal getInstance(int p_value)
        {
            return new PrimalVal(new Integer(p_value));
        }

        public static PrimalVal getInstance(long p_value)
        {
            return new PrimalVal(new Long(p_value));
        }

        public static PrimalVal getInstance(float p_value)
        {
            return new PrimalVal(new Float(p_value));
        }

        public static PrimalVal getInstance(double p_value)
        {
            return new PrimalVal(new Double(p_value));
        }

        public static PrimalVal getInstance(String p_value)
        {
            return new PrimalVal(p_value);
        }

        public static PrimalVal getInstance(Date p_value)
        {
            return new PrimalVal(p_value);
        }

        public static PrimalVal getInstance(byte[] p_value)
        {
            return new PrimalVal(p_value);
        }

        public static PrimalVal getInstance(Node p_value)
        {
            return new PrimalVal(p_value);
        }

        /**
         * Returns the primal value of an object of the Java type that
         * belongs to the primal type code.
         *
         * @throws ClassCastException if the object is of another type.
         */

        public static PrimalVal getInstance(Object p_value, int p_primalType)
            throws ClassCastException
        {
            // A null value throws NullPointerException for the boolean and number codes, but gives
            // a PrimalVal holding null for String, Date, byte[] and Node.
            switch (p_primalType)
            {
                case PT_BOOLEAN:
                    return getInstance(((Boolean) p_value).booleanValue());
                case PT_BYTE:
                    return getInstance(((Byte) p_value).byteValue());
                case PT_SHORT:
                    return getInstance(((Short) p_value).shortValue());
                case PT_INT:
                    return getInstance(((Integer) p_value).intValue());
                case PT_LONG:
                    return getInstance(((Long) p_value).longValue());
                case PT_FLOAT:
                    return getInstance(((Float) p_value).floatValue());
                case PT_DOUBLE:
                    return getInstance(((Double) p_value).doubleValue());
                case PT_STRING:
                    return getInstance((String) p_value);
                case PT_DATE:
                    return getInstance((Date) p_value);
                case PT_BYTEARRAY:
                    return getInstance((byte[]) p_value);
                case PT_XMLNODE:
                    return getInstance((Node) p_value);
                default:
                    throw new ClassCastException("Unknown primal type " + p_primalType);
            }
        }

        /** Returns the value as an object of its Java type. */
        Object getValue()
        {
            return m_value;
        }

        public boolean getBoolean()
        {
            // Throws ClassCastException unless the value is a Boolean.
            return ((Boolean) m_value).booleanValue();
        }

        public byte getByte()
        {
            // Every number getter converts through Number, so any numeric value can be read as any
            // number type and is narrowed: a long of 4294967297 read with getInt gives 1.
            return ((Number) m_value).byteValue();
        }

        public short getShort()
        {
            return ((Number) m_value).shortValue();
        }

        public int getInt()
        {
            return ((Number) m_value).intValue();
        }

        public long getLong()
        {
            return ((Number) m_value).longValue();
        }

        public float getFloat()
        {
            return ((Number) m_value).floatValue();
        }

        public double getDouble()
        {
            return ((Number) m_value).doubleValue();
        }

        public String getString()
        {
            // Throws ClassCastException for a non-string value; null reads as null.
            return (String) m_value;
        }

        public Date getDate()
        {
            return (Date) m_value;
        }

        public byte[] getByteArray()
        {
            return (byte[]) m_value;
        }

        public Node getXMLNode()
        {
            return (Node) m_value;
        }
    }

    /**
     * The business element that holds the data of a Business Object. The
     * storage and the value conversions are those of
     * <code>BusinessElementImpl</code>.
     */

    static class BusinessElementAdapter extends BusinessElementImpl
        implements IBusinessElementAdapter
    {
        /** The Business Object whose data this element holds. */
        private final BusinessObject m_businessObject;

        /** Vector index per member index; -1 for members that are no vector. */
        private final int[] m_vectorOfMember;

        BusinessElementAdapter(BusinessObject p_bo, String p_tagName, int p_memberCount,
            int p_vectorCount, Class[] p_classElements, Dictionary p_elementsByTagName)
        {
            // The storage fields of BusinessElementImpl are set right after super: one slot per
            // member and one per vector, the vectors created on first write.
            super(p_tagName);
            m_businessObject = p_bo;
            memberElements = new BusinessElementImpl[p_memberCount];
            vectorElements = new Vector[p_vectorCount];
            classElements = p_classElements;
            // classes without members (dllexitreturn and the like) pass null
            elementsByTagName = p_elementsByTagName == null ? new Hashtable() : p_elementsByTagName;

            // Every member starts as "no vector" (-1); dictionary entries with a vector index of 0
            // or more then map their member to that vector.
            m_vectorOfMember = new int[p_memberCount];
            for (int i = 0; i < p_memberCount; i++)
            {
                m_vectorOfMember[i] = -1;
            }
            for (Enumeration e = elementsByTagName.elements(); e.hasMoreElements(); )
            {
                int[] index = (int[]) e.nextElement();
                if (index[1] >= 0)
                {
                    // An entry {2, 0, 1} stores member 2 in vector 0; a member index not below the
                    // member count throws ArrayIndexOutOfBoundsException here, at construction.
                    m_vectorOfMember[index[0]] = index[1];
                }
            }
        }

        public BusinessObject getBusinessObject()
        {
            return m_businessObject;
        }

        public Class getBusinessObjectClass()
        {
            return m_businessObject.getClass();
        }

        PrimalVal getPrimal(int p_member, int p_primalType)
        {
            // The element is null for an unset member; the conversion then yields the default of
            // the type, as the class comment states.
            BusinessElementImpl element = memberElements[p_member];
            switch (p_primalType)
            {
                case PT_BOOLEAN:
                    return PrimalVal.getInstance(element2boolean(element));
                case PT_BYTE:
                    return PrimalVal.getInstance(element2byte(element));
                case PT_SHORT:
                    return PrimalVal.getInstance(element2short(element));
                case PT_INT:
                    return PrimalVal.getInstance(element2int(element));
                case PT_LONG:
                    return PrimalVal.getInstance(element2long(element));
                case PT_FLOAT:
                    return PrimalVal.getInstance(element2float(element));
                case PT_DOUBLE:
                    return PrimalVal.getInstance(element2double(element));
                case PT_STRING:
                    return PrimalVal.getInstance(element2String(element));
                case PT_DATE:
                    return PrimalVal.getInstance(element2Date(element));
                case PT_BYTEARRAY:
                    return PrimalVal.getInstance(element2BinBase64(element));
                case PT_XMLNODE:
                    return PrimalVal.getInstance(element2XMLNode(element));
                default:
                    throw new IllegalArgumentException("Unknown primal type " + p_primalType);
            }
        }

        void setPrimal(int p_member, PrimalVal p_value, String p_tag)
        {
            BusinessElementImpl element = memberElements[p_member];
            BusinessElementImpl newElement;
            // Dispatch is on the Java type of the value, not on a type code; Float and Double are
            // checked before Number, else they would be stored through long and lose their
            // fraction.
            Object value = p_value.getValue();
            if (value instanceof Boolean)
            {
                newElement = boolean2Element(p_value.getBoolean(), p_tag, element);
            }
            else if (value instanceof Float || value instanceof Double)
            {
                newElement = double2Element(p_value.getDouble(), p_tag, element);
            }
            else if (value instanceof Number)
            {
                // Byte, Short, Integer and Long are all stored through long.
                newElement = long2Element(p_value.getLong(), p_tag, element);
            }
            else if (value instanceof Date)
            {
                newElement = Date2Element(p_value.getDate(), p_tag, element);
            }
            else if (value instanceof byte[])
            {
                newElement = BinBase642Element(p_value.getByteArray(), p_tag, element);
            }
            else if (value instanceof Node)
            {
                newElement = XMLNode2Element(p_value.getXMLNode(), p_tag, element);
            }
            else
            {
                // Strings and a null value land here, since none of the checks above match null.
                newElement = String2Element(p_value.getString(), p_tag, element);
            }
            // An existing element is handed to the conversion and the result is not stored again;
            // only the first set puts the new element into the member slot.
            if (element == null)
            {
                setMemberBusinessElement(memberElements, p_member, newElement);
            }
        }

        boolean hasMember(int p_member)
        {
            return memberElements[p_member] != null;
        }

        PrimalVal getAttributePrimal(String p_attribute, int p_primalType)
        {
            switch (p_primalType)
            {
                case PT_BOOLEAN:
                    return PrimalVal.getInstance(attribute2boolean(p_attribute));
                case PT_BYTE:
                    return PrimalVal.getInstance(attribute2byte(p_attribute));
                case PT_SHORT:
                    return PrimalVal.getInstance(attribute2short(p_attribute));
                case PT_INT:
                    return PrimalVal.getInstance(attribute2int(p_attribute));
                case PT_LONG:
                    return PrimalVal.getInstance(attribute2long(p_attribute));
                case PT_FLOAT:
                    return PrimalVal.getInstance(attribute2float(p_attribute));
                case PT_DOUBLE:
                    return PrimalVal.getInstance(attribute2double(p_attribute));
                case PT_STRING:
                    String value = attribute2String(p_attribute);
                    // A missing string attribute reads as "" instead of null, the same as an unset
                    // element member.
                    return PrimalVal.getInstance(value == null ? "" : value);
                case PT_DATE:
                    return PrimalVal.getInstance(attribute2Date(p_attribute));
                case PT_BYTEARRAY:
                    return PrimalVal.getInstance(attribute2BinBase64(p_attribute));
                case PT_XMLNODE:
                    return PrimalVal.getInstance(attribute2XMLNode(p_attribute));
                default:
                    throw new IllegalArgumentException("Unknown primal type " + p_primalType);
            }
        }

        void setAttributePrimal(PrimalVal p_value, String p_attribute)
        {
            // Marks the element changed before the write, for every value type.
            setChanged();
            Object value = p_value.getValue();
            if (value instanceof Boolean)
            {
                boolean2Attribute(p_value.getBoolean(), p_attribute);
            }
            else if (value instanceof Float || value instanceof Double)
            {
                double2Attribute(p_value.getDouble(), p_attribute);
            }
            else if (value instanceof Number)
            {
                long2Attribute(p_value.getLong(), p_attribute);
            }
            else if (value instanceof Date)
            {
                Date2Attribute(p_value.getDate(), p_attribute);
            }
            else if (value instanceof byte[])
            {
                BinBase642Attribute(p_value.getByteArray(), p_attribute);
            }
            else if (value instanceof Node)
            {
                XMLNode2Attribute(p_value.getXMLNode(), p_attribute);
            }
            else
            {
                String2Attribute(p_value.getString(), p_attribute);
            }
        }

        int sizeVector(int p_vector)
        {
            Vector vector = vectorElements[p_vector];
            // A vector never written to reads as size 0.
            return vector == null ? 0 : vector.size();
        }

        BusinessElement vectorElementAt(int p_vector, int p_index)
        {
            Vector vector = vectorElements[p_vector];
            if (vector == null)
            {
                // A vector never written to throws for every index, as an empty vector would.
                throw new ArrayIndexOutOfBoundsException(p_index);
            }
            return (BusinessElement) vector.elementAt(p_index);
        }

        /** Returns the vector of a member, creating it when needed. */
        private Vector vectorOfMember(int p_member)
        {
            // Members that are no vector map to -1, and indexing with it throws
            // ArrayIndexOutOfBoundsException, so only vector members may be passed.
            int v = m_vectorOfMember[p_member];
            // Vectors are created on first write; the read helpers above accept a missing one.
            if (vectorElements[v] == null)
            {
                vectorElements[v] = new Vector();
            }
            return vectorElements[v];
        }

        void addVectorElement(int p_member, BusinessElementImpl p_child)
        {
            addMemberBusinessElement(memberElements, p_member, p_child, vectorOfMember(p_member));
        }

        void insertVectorElementAt(int p_member, BusinessElementImpl p_child, int p_index)
        {
            insertMemberBusinessElementAt(memberElements, p_member, p_child, vectorOfMember(p_member), p_index);
        }

        void setVectorElementAt(int p_member, BusinessElementImpl p_child, int p_index)
        {
            Vector vector = vectorOfMember(p_member);
            // The replaced element is fetched before the call, so an index outside the vector
            // throws before anything changes.
            setMemberBusinessElementAt(memberElements, p_member, p_child, vector, p_index,
                (BusinessElementImpl) vector.elementAt(p_index));
        }

        void removeAllVectorElements(int p_member)
        {
            Vector vector = vectorOfMember(p_member);
            // The vector is passed still full to the removal helper and only cleared here
            // afterwards.
            removeAllMemberBusinessElement(memberElements, p_member, vector);
            vector.removeAllElements();
        }

        boolean removeVectorElement(int p_member, BusinessElementImpl p_node)
        {
            Vector vector = vectorOfMember(p_member);
            // p_node may be the referred node while the vector holds a link to it; a match through
            // traverse swaps in the link so the link is removed. If nothing matches, p_node itself
            // is passed and the helper's result reports whether it was present.
            BusinessElementImpl child = p_node;
            for (int i = 0; i < vector.size(); i++)
            {
                BusinessElement element = (BusinessElement) vector.elementAt(i);
                if (element == p_node || element.traverse() == p_node)
                {
                    child = (BusinessElementImpl) element;
                    break;
                }
            }
            return removeMemberBusinessElement(memberElements, p_member, child, vector);
        }

        void removeVectorElementAt(int p_member, int p_index)
        {
            removeMemberBusinessElementAt(memberElements, p_member, vectorOfMember(p_member), p_index);
        }
    }

    /**
     * Implementation of {@link IMethodImplementationAdapter} for the
     * generated methods of a Business Object.
     *
     * @see BusinessObject#createBoMethodAdapter
     */

    private static class BoMethodAdapter implements IMethodImplementationAdapter
    {
        private final Class m_targetClass;
        private final int m_methodNr;
        private final int[] m_ints;
        private final String[] m_strings;
        private final Class m_elementClass;

        BoMethodAdapter(Class p_targetClass, int p_methodNr, int[] p_ints,
            String[] p_strings, Class p_elementClass)
        {
            m_targetClass = p_targetClass;
            m_methodNr = p_methodNr;
            m_ints = p_ints;
            m_strings = p_strings;
            m_elementClass = p_elementClass;
        }

        public Object invoke(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            BusinessObject target = target(m_targetClass, p_target);
            Object[] p = p_parameters == null ? new Object[0] : p_parameters;
            // The class index is the last of the ints: for {member, vector, class} it is the
            // third. An empty array throws here, outside the try, so it is not wrapped.
            int classIndex = m_ints[m_ints.length - 1];
            try
            {
                // The numbers are those listed at createBoMethodAdapter; the gaps, such as 2, 5
                // and 8, fall to the default.
                switch (m_methodNr)
                {
                    case 0:
                        return target.vectorElementsAt(m_ints[0], index(p, 0));
                    case 1:
                        return target.vectorElementsAtReference(m_ints[0], index(p, 0));
                    case 3:
                        target.addMemberBusinessElement(m_ints[0], bo(p, 0), classIndex);
                        return null;
                    case 4:
                        target.addMemberBusinessElementReference(m_ints[0], bo(p, 0), classIndex);
                        return null;
                    case 6:
                        target.setMemberBusinessElementAt(m_ints[0], bo(p, 0), classIndex, index(p, 1));
                        return null;
                    case 7:
                        target.setMemberBusinessElementAtReference(m_ints[0], bo(p, 0), classIndex, index(p, 1));
                        return null;
                    case 9:
                        target.insertMemberBusinessElementAt(m_ints[0], bo(p, 0), classIndex, index(p, 1));
                        return null;
                    case 10:
                        target.insertMemberBusinessElementAtReference(m_ints[0], bo(p, 0), classIndex, index(p, 1));
                        return null;
                    case 12:
                        // For 12, 13 and 14 the second int is the class index; for 18 and 22 it is
                        // the primal type code; for 23 and 24 the first int is the type code and
                        // the string is the attribute name.
                        target.removeAllMemberBusinessElement(m_ints[0], m_ints[1]);
                        return null;
                    case 13:
                        target.removeMemberBusinessElementAt(m_ints[0], m_ints[1], index(p, 0), m_strings[0]);
                        return null;
                    case 14:
                        return new Boolean(target.removeMemberBusinessElement(m_ints[0], bo(p, 0), m_ints[1], m_strings[0]));
                    case 15:
                        return new Integer(target.sizeVectorElements(m_ints[0]));
                    case 18:
                        return target.getMemberElementPrimal(m_ints[0], m_ints[1]).getValue();
                    case 19:
                        return new Boolean(target.hasMethod(m_ints[0]));
                    case 22:
                        target.setMemberBusinessElementPrimal(m_ints[0], primal(p, 0, m_ints[1]), m_strings[0]);
                        return null;
                    case 23:
                        return target.attributeToPrimalVal(m_strings[0], m_ints[0]).getValue();
                    case 24:
                        target.primalValToAttribute(primal(p, 0, m_ints[0]), m_strings[0]);
                        return null;
                    default:
                        throw new IllegalArgumentException("Method number not recognised: " + m_methodNr);
                }
            }
            catch (IllegalArgumentException e)
            {
                // Bad arguments are rethrown as they are. NumberFormatException is an
                // IllegalArgumentException, so it also passes unwrapped.
                throw e;
            }
            catch (RuntimeException e)
            {
                // Other runtime failures, such as an index out of range or a ClassCastException
                // from a foreign element, are wrapped so the caller can tell them from bad
                // arguments.
                throw new InvocationTargetException(e);
            }
        }

        public Object invokeWithStrings(Object p_target, Object[] p_parameters)
            throws IllegalArgumentException, InvocationTargetException
        {
            // The array is cloned so the converted values do not overwrite the caller's strings.
            Object[] p = p_parameters == null ? new Object[0] : (Object[]) p_parameters.clone();
            switch (m_methodNr)
            {
                // Only index and primal arguments are parsed; Business Object arguments pass
                // through. Method 6 with {bo, " 3 "} becomes {bo, 3}, and non-numeric text throws
                // NumberFormatException.
                case 0: case 1: case 13:
                    p[0] = Integer.valueOf(string(p, 0).trim());
                    break;
                case 6: case 7: case 9: case 10:
                    p[1] = Integer.valueOf(string(p, 1).trim());
                    break;
                case 22:
                    // The parsed value goes on as its boxed Java object, which invoke checks and
                    // wraps again through primal().
                    p[0] = dcdStringToPrimalVal(string(p, 0), m_ints[1]).getValue();
                    break;
                case 24:
                    p[0] = dcdStringToPrimalVal(string(p, 0), m_ints[0]).getValue();
                    break;
            }
            return invoke(p_target, p);
        }

        private static Object parameter(Object[] p_parameters, int p_index)
        {
            // Too few parameters give IllegalArgumentException instead of
            // ArrayIndexOutOfBoundsException.
            if (p_index >= p_parameters.length)
            {
                throw new IllegalArgumentException("p_parameters must have length " + (p_index + 1));
            }
            return p_parameters[p_index];
        }

        private static int index(Object[] p_parameters, int p_index)
        {
            Object value = parameter(p_parameters, p_index);
            // Only an Integer is accepted; a Short or a Long is refused even when its value would
            // fit.
            if (!(value instanceof Integer))
            {
                throw new IllegalArgumentException("p_parameters[" + p_index + "] must be of type 'int'");
            }
            return ((Integer) value).intValue();
        }

        private static String string(Object[] p_parameters, int p_index)
        {
            Object value = parameter(p_parameters, p_index);
            if (!(value instanceof String))
            {
                throw new IllegalArgumentException("p_parameters[" + p_index + "] must be of type 'java.lang.String'");
            }
            return (String) value;
        }

        private BusinessObject bo(Object[] p_parameters, int p_index)
        {
            Object value = parameter(p_parameters, p_index);
            // Without an element class any Business Object is accepted; null is always refused,
            // since isInstance is false for null.
            Class type = m_elementClass == null ? BusinessObject.class : m_elementClass;
            if (!type.isInstance(value))
            {
                throw new IllegalArgumentException("p_parameters[" + p_index + "] must be of type '" + type.getName() + "'");
            }
            return (BusinessObject) value;
        }

        private static PrimalVal primal(Object[] p_parameters, int p_index, int p_primalType)
        {
            return primalArgument(parameter(p_parameters, p_index), p_primalType);
        }
    }

    /**
     * Accessor of a primal member kept in an element or in an attribute.
     */

    private static class PrimalMemberAccessor implements IPrimalMemberAccessor
    {
        private final Class m_targetClass;
        private final int m_primalType;
        private final int m_member;
        private final String m_tag;
        private final String m_attribute;

        PrimalMemberAccessor(Class p_targetClass, int p_primalType, int p_member,
            String p_tag, String p_attribute)
        {
            m_targetClass = p_targetClass;
            m_primalType = p_primalType;
            m_member = p_member;
            m_tag = p_tag;
            m_attribute = p_attribute;
        }

        private PrimalVal get(Object p_target)
        {
            BusinessObject target = target(m_targetClass, p_target);
            // A non-null attribute name selects attribute storage; the member index and tag are
            // then not read.
            if (m_attribute != null)
            {
                return target.attributeToPrimalVal(m_attribute, m_primalType);
            }
            return target.getMemberElementPrimal(m_member, m_primalType);
        }

        private void set(Object p_target, PrimalVal p_value)
        {
            BusinessObject target = target(m_targetClass, p_target);
            if (m_attribute != null)
            {
                target.primalValToAttribute(p_value, m_attribute);
            }
            else
            {
                target.setMemberBusinessElementPrimal(m_member, p_value, m_tag);
            }
        }

        public Object getValue(Object p_target) throws IllegalArgumentException
        {
            return get(p_target).getValue();
        }

        public Object getValueToString(Object p_target) throws IllegalArgumentException
        {
            // Gives the DCD form of the value, for example "" for a null string.
            return primalValToDcdString(get(p_target), m_primalType);
        }

        public void setValue(Object p_target, Object p_value) throws IllegalArgumentException
        {
            set(p_target, primalArgument(p_value, m_primalType));
        }

        public void setValueFromString(Object p_target, Object p_value) throws IllegalArgumentException
        {
            // Anything that is not a String, null included, is refused before parsing.
            if (!(p_value instanceof String))
            {
                throw new IllegalArgumentException("p_value must be of type 'java.lang.String'");
            }
            set(p_target, dcdStringToPrimalVal((String) p_value, m_primalType));
        }
    }

    /**
     * Accessor of a vector of Business Objects; the value is an array of the
     * element class.
     */

    private static class BoMemberAccessor implements IMemberAccessor
    {
        private final Class m_targetClass;
        private final String m_typeName;
        private final int m_member;
        private final int m_class;
        private final boolean m_isReference;

        BoMemberAccessor(Class p_targetClass, String p_typeName, int p_member,
            int p_class, boolean p_isReference)
        {
            m_targetClass = p_targetClass;
            m_typeName = p_typeName;
            m_member = p_member;
            m_class = p_class;
            m_isReference = p_isReference;
        }

        /**
         * A type name that cannot be loaded falls back to BusinessObject, so arrays become
         * BusinessObject[] and any Business Object passes the checks in setValue.
         */
        private Class elementClass()
        {
            try
            {
                return Class.forName(m_typeName);
            }
            catch (ClassNotFoundException e)
            {
                return BusinessObject.class;
            }
        }

        public Object getValue(Object p_target) throws IllegalArgumentException
        {
            BusinessObject target = target(m_targetClass, p_target);
            // The vector helpers take vector numbers, so the member index is translated first; a
            // member that is no vector maps to -1 and throws.
            int vector = target.m_node.m_vectorOfMember[m_member];
            int size = target.sizeVectorElements(vector);
            // The array is typed with the element class, so callers can cast it to an array of
            // that class.
            Object[] result = (Object[]) Array.newInstance(elementClass(), size);
            for (int i = 0; i < size; i++)
            {
                result[i] = m_isReference ? target.vectorElementsAtReference(vector, i)
                                          : target.vectorElementsAt(vector, i);
            }
            return result;
        }

        public void setValue(Object p_target, Object p_value) throws IllegalArgumentException
        {
            BusinessObject target = target(m_targetClass, p_target);
            if (!(p_value instanceof Object[]))
            {
                throw new IllegalArgumentException("p_value must be an array of '" + m_typeName + "'");
            }
            Object[] values = (Object[]) p_value;
            Class type = elementClass();
            // Every element is checked before anything is removed, so a wrong or null element
            // leaves the vector unchanged.
            for (int i = 0; i < values.length; i++)
            {
                if (!type.isInstance(values[i]))
                {
                    throw new IllegalArgumentException("p_value[" + i + "] must be of type '" + m_typeName + "'");
                }
            }
            // Setting replaces the whole vector: it is cleared, then the elements are added in
            // array order; an empty array just clears it.
            target.removeAllMemberBusinessElement(m_member, m_class);
            for (int i = 0; i < values.length; i++)
            {
                if (m_isReference)
                {
                    target.addMemberBusinessElementReference(m_member, (BusinessObject) values[i], m_class);
                }
                else
                {
                    target.addMemberBusinessElement(m_member, (BusinessObject) values[i], m_class);
                }
            }
        }
    }
}
