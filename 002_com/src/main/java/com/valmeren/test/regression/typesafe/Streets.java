/*
 * Defines a typed business object for a street record with four scalar fields and a list of
 * Residents objects, keeping every value in slots of the BusinessObject base class addressed by
 * fixed member indices. The static initializer runs first: it initializes Residents, registers
 * this class with its names and vector classes, and fills the tag table and the vector class array
 * that every constructor hands to the superclass. Typed getters, setters and has-methods read and
 * write those slots by index. The collection methods route Residents operations to the base
 * class's vector support. retrieveMetadata builds a model of the same accessors and members on its
 * first call and caches it in a static field.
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

/**
 * Member indices, tag names and counts below must stay consistent across the accessors, the tag
 * table in the static block and retrieveMetadata; changing one index means changing it in all
 * three places.
 */
public class Streets extends BusinessObject {

    /**
     * Element tag for the whole object; the constructor passes it to the superclass, and the
     * static block lists it first among the registered class names.
     */
    static final String _TAG_NAME = "tmboa100";
    /**
     * Each member pairs a short tag string with a slot index m_*; the tags key s_elementsByTagName
     * and are passed by the setters, while the indices address storage in the base class.
     */
    private static final String TAG_streetNumber = "numb";
    private static final int m_streetNumber = 0;
    private static final String TAG_streetCode = "strc";
    private static final int m_streetCode = 1;
    private static final String TAG_streetName = "stre";
    private static final int m_streetName = 2;
    private static final String TAG_zipcode = "zipc";
    private static final int m_zipcode = 3;
    /**
     * Tag for the Residents list; its entry is the only one in the tag table whose vector and
     * class indices are not -1.
     */
    private static final String TAG_Residents = "tmboa110";
    private static final int m_Residents = 4;
    /**
     * Position of the Residents list among this object's vectors, used by sizeResidents and
     * getResidentsAt; it must stay below s_vectorCount.
     */
    private static final int v_Residents = 0;
    /**
     * Index into s_classElements that gives Residents as the element class of the list; the
     * mutating collection methods pass it together with m_Residents.
     */
    private static final int c_Residents = 0;
    /**
     * Total member slots, 0 through 4; it sizes both the members array in retrieveMetadata and the
     * initial capacity of the tag table.
     */
    private static final int s_memberCount = 5;
    /**
     * Number of list members; it sizes s_classElements, so 0 is the only valid value for
     * v_Residents and c_Residents.
     */
    private static final int s_vectorCount = 1;
    /**
     * Final but assigned only in the static block; class initialization fills both tables before
     * any constructor can pass them to the superclass.
     */
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    /**
     * Cached metadata, null until the first retrieveMetadata call builds it.
     */
    private static IBusinessObjectMetadata s_metadata;
    /**
     * Cached through the idiom `x != null ? x : (x = loadClass(...))`, so each name goes through
     * Class.forName once and later uses reuse the stored Class.
     */
    private static Class streetsClass, residentsClass;

    /**
     * Reads slot m_streetCode; the argument 3 is the same code retrieveMetadata gives the int
     * members, while the String members use 7.
     */
    public int getStreetCode() {
        return getMemberElementPrimal(m_streetCode, 3).getInt();
    }

    /**
     * Wraps the int in a PrimalVal and stores it in slot m_streetCode, passing the member's tag
     * along.
     */
    public void setStreetCode(int streetCode) {
        setMemberBusinessElementPrimal(m_streetCode, PrimalVal.getInstance(streetCode),
                TAG_streetCode);
    }


    public int getStreetNumber() {
        return getMemberElementPrimal(m_streetNumber, 3).getInt();
    }

    public void setStreetNumber(int streetNumber) {
        setMemberBusinessElementPrimal(m_streetNumber, PrimalVal.getInstance(streetNumber),
                TAG_streetNumber);
    }

    /**
     * String members pass 7 instead of 3 and read the value with getString.
     */
    public String getStreetName() {
        return getMemberElementPrimal(m_streetName, 7).getString();
    }

    public void setStreetName(String s) {
        setMemberBusinessElementPrimal(m_streetName, PrimalVal.getInstance(s), TAG_streetName);
    }

    public String getZipcode() {
        return getMemberElementPrimal(m_zipcode, 7).getString();
    }

    public void setZipcode(String s) {
        setMemberBusinessElementPrimal(m_zipcode, PrimalVal.getInstance(s), TAG_zipcode);
    }

    /**
     * Counts entries in vector v_Residents; reads address the list by vector index, while the
     * mutating methods below use member index m_Residents plus class index c_Residents.
     */
    public int sizeResidents() {
        return sizeVectorElements(v_Residents);
    }

    /**
     * Appends through member slot m_Residents with class index c_Residents, not through
     * v_Residents.
     */
    public void addResidents(Residents residents) {
        addMemberBusinessElementReference(m_Residents, residents, c_Residents);
    }

    /**
     * The declared IndexOutOfBoundsException covers an index the base class rejects for this list.
     */
    public void insertResidentsAt(Residents residents, int index) throws IndexOutOfBoundsException {
        insertMemberBusinessElementAtReference(m_Residents, residents, c_Residents, index);
    }

    /**
     * Casts the stored entry back to Residents, the class registered for this list in
     * s_classElements at c_Residents.
     */
    public Residents getResidentsAt(int index) throws IndexOutOfBoundsException {
        return (Residents) vectorElementsAtReference(v_Residents, index);
    }

    /**
     * Replaces the entry at index, with the same member and class indices as addResidents.
     */
    public void setResidentsAt(Residents residents, int index) throws IndexOutOfBoundsException {
        setMemberBusinessElementAtReference(m_Residents, residents, c_Residents, index);
    }

    public void removeAllResidents() {
        removeAllMemberBusinessElement(m_Residents, c_Residents);
    }

    /**
     * Returns the base class's boolean result; the literal string "v_Residents" goes along with
     * the indices, and retrieveMetadata passes the same string for this method and for
     * removeResidentsAt.
     */
    public boolean removeResidents(Residents residents) throws IndexOutOfBoundsException {
        return removeMemberBusinessElement(m_Residents, residents, c_Residents, "v_Residents");
    }

    public void removeResidentsAt(int index) throws IndexOutOfBoundsException {
        removeMemberBusinessElementAt(m_Residents, c_Residents, index, "v_Residents");
    }

    /**
     * Hands the superclass the tag, the slot counts and the two static tables; the JVM runs the
     * static initializer that builds the tables before the first instance is created.
     */
    public Streets() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Passes the literal 1, equal to m_streetCode; each other has-method likewise passes its
     * member's m_* value as a literal, so these literals must follow any renumbering.
     */
    public boolean hasStreetCode() {
        return this.hasMethod(1);
    }

    public boolean hasStreetNumber() {
        return this.hasMethod(0);
    }

    public boolean hasStreetName() {
        return this.hasMethod(2);
    }

    public boolean hasZipcode() {
        return this.hasMethod(3);
    }

    /**
     * Has an empty body, yet calling it makes the JVM run this class's static initializer if it
     * has not run yet, the same way this class's own static block calls Residents.initializeClass
     * to initialize Residents first.
     */
    static void initializeClass() {}

    /**
     * Builds the metadata once and returns the cached object on later calls. Each accessor gets an
     * entry with a name, a parameter list, a result and a method adapter; entries of one kind
     * share the same adapter number (18 for getters, 19 for has-methods, 22 for setters) plus an
     * int array that starts with the member or vector index.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // 20 is 4 scalar fields times get, has and set (12), plus 8 Residents methods: size,
            // getAt, add, setAt, insert, removeAll, removeAt and remove; each of indices 0 through
            // 19 is filled exactly once below.
            IMethodMetadata[] methods = new IMethodMetadata[20];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            // pom, result and params are reused for each entry; setters and the void collection
            // methods pass null as result explicitly, so a result left over from an earlier entry
            // is not carried over.
            IPrimalObjectMetadata pom = null;

            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            params = new IParameterMetadata[0];
            // int fields are described as Java "int" with schema type "i4", and the adapter array
            // {m_streetNumber, 3} repeats the slot and the code that the getter passes to
            // getMemberElementPrimal.
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetNumber", pom, null);

            methods[0] = factory.createMethodMetadata("getStreetNumber"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = Streets.loadClass("com.valmeren.test.regression.typesafe.Streets")), 18,
                    new int[]{m_streetNumber, 3}, null, null), null);


            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetNumber", pom, null);

            // Has-methods carry only the slot index, with a boolean result named after the method.
            methods[1] = factory.createMethodMetadata("hasStreetNumber"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 19,
                    new int[]{m_streetNumber}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetNumber", pom, null);

            // Setters add the member's tag in the string array, matching the tag that
            // setStreetNumber passes to the base class.
            methods[2] = factory.createMethodMetadata("setStreetNumber"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 22,
                    new int[]{m_streetNumber, 3}, new String[]{TAG_streetNumber}, null), null);


            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetCode", pom, null);

            methods[3] = factory.createMethodMetadata("getStreetCode"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 18,
                    new int[]{m_streetCode, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetCode", pom, null);

            methods[4] = factory.createMethodMetadata("hasStreetCode"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 19,
                    new int[]{m_streetCode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetCode", pom, null);

            methods[5] = factory.createMethodMetadata("setStreetCode"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 22,
                    new int[]{m_streetCode, 3}, new String[]{TAG_streetCode}, null), null);

            // String StreetName

            params = new IParameterMetadata[0];
            // String fields use schema type "string" and code 7 in place of "i4" and 3.
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetName", pom, null);

            methods[6] = factory.createMethodMetadata("getStreetName"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 18,
                    new int[]{m_streetName, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetName", pom, null);

            methods[7] = factory.createMethodMetadata("hasStreetName"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 19,
                    new int[]{m_streetName}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetName", pom, null);

            methods[8] = factory.createMethodMetadata("setStreetName"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 22,
                    new int[]{m_streetName, 7}, new String[]{TAG_streetName}, null), null);


            // ZipCode String

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "zipcode", pom, null);

            methods[9] = factory.createMethodMetadata("getZipcode"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 18,
                    new int[]{m_zipcode, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasZipcode", pom, null);

            methods[10] = factory.createMethodMetadata("hasZipcode"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 19,
                    new int[]{m_zipcode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "zipcode", pom, null);

            methods[11] = factory.createMethodMetadata("setZipcode"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 22,
                    new int[]{m_zipcode, 7}, new String[]{TAG_zipcode}, null), null);


            ///// Collection Methods
            // sizeResidents()
            params = new IParameterMetadata[0];
            // Sizes and list indices are described with schema type "ui2" rather than "i4",
            // although the Java type stays int.
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "size", pom, null);

            methods[12] = factory.createMethodMetadata("sizeResidents"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 15,
                    new int[]{v_Residents}, null, null), null);

            // get Residents(int)
            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});
            // Residents parameters and results are described by class name rather than by primal
            // metadata, and their adapters receive the Residents class as the last argument.
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "Residents", "com.valmeren.test.regression.typesafe.Residents", null);

            methods[13] = factory.createMethodMetadata("getResidentsAt"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 1,
                    new int[]{0, 0}, null, residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents"))), null);

            // add(Residents)
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "Residents", "com.valmeren.test.regression.typesafe.Residents", null);

            methods[14] = factory.createMethodMetadata("addResidents"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 4,
                    new int[]{m_Residents, 0, 0}, null, residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents"))), null);

            // set(Residents, int)
            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "Residents", "com.valmeren.test.regression.typesafe.Residents", null);
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});

            methods[15] = factory.createMethodMetadata("setResidentsAt"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 7,
                    new int[]{m_Residents, 0, 0}, null, residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents"))), null);

            // insert(Residents, int)
            params = new IParameterMetadata[2];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "Residents", "com.valmeren.test.regression.typesafe.Residents", null);
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[1] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});

            methods[16] = factory.createMethodMetadata("insertResidentsAt"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 10,
                    new int[]{m_Residents, 0, 0}, null, residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents"))), null);

            // removeAll()
            params = new IParameterMetadata[0];

            // removeAll, removeAt and remove carry m_Residents with c_Residents, matching the
            // arguments the instance methods pass to the base class.
            methods[17] = factory.createMethodMetadata("removeAllResidents"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 12,
                    new int[]{m_Residents, c_Residents}, null, null), null);

            // remove(int)
            params = new IParameterMetadata[1];
            // no result
            pom = factory.createPrimalObjectMetadata("int", "ui2", new String[]{"Unsigned, 2 byte integer"});
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "i", pom, new String[]{"Array index"});

            methods[18] = factory.createMethodMetadata("removeResidentsAt"
                    , params, null,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 13,
                    new int[]{m_Residents, c_Residents}, new String[]{"v_Residents"}, null), null);

            // boolean remove(Residents)
            params = new IParameterMetadata[1];
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "Residents", "com.valmeren.test.regression.typesafe.Residents", null);
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "removed", pom, null);

            methods[19] = factory.createMethodMetadata("removeResidents"
                    , params, result,
                    BusinessObject.createBoMethodAdapter(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), 14,
                    new int[]{m_Residents, c_Residents}, new String[]{"v_Residents"}, null), null);


            // Primal Members
            pom = factory.createPrimalObjectMetadata("int", "i4", null);

            // Each scalar member pairs its metadata with a primal accessor built from the same
            // pom, the read code (3 or 7), the slot index and the tag; the Residents member below
            // uses a business object accessor instead.
            members[0] = factory.createPrimalMemberMetadata("streetNumber", pom, 1, 1,
                    BusinessObject.createPrimalMemberAccessor(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), pom, 3,
                    1, 1, m_streetNumber, -1, TAG_streetNumber), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);

            members[1] = factory.createPrimalMemberMetadata("streetCode", pom, 1, 1,
                    BusinessObject.createPrimalMemberAccessor(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), pom, 3,
                    1, 1, m_streetCode, -1, TAG_streetCode), null, false, false);

            // String StreetName
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);

            members[2] = factory.createPrimalMemberMetadata("streetName", pom, 1, 1,
                    BusinessObject.createPrimalMemberAccessor(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), pom, 7,
                    1, 1, m_streetName, -1, TAG_streetName), null, false, false);


            // String ZipCode
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);

            members[3] = factory.createPrimalMemberMetadata("zipcode", pom, 1, 1,
                    BusinessObject.createPrimalMemberAccessor(streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")), pom, 7,
                    1, 1, m_zipcode, -1, TAG_zipcode), null, false, false);


            // vectorClass members
            members[4] = factory.createMemberMetadata("Residents", "com.valmeren.test.regression.typesafe.Residents", 0, -1,
                    BusinessObject.createBoMemberAccessor
                    (streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets")),
                            "com.valmeren.test.regression.typesafe.Residents", 0, -1,
                            m_Residents, c_Residents, true), null, false);

            // Combines the 20 method entries and the 5 member entries under the class's qualified
            // and simple names; storing the result lets later calls skip all of the above.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.Streets", "Streets", methods, members, null, false);
        }
        return s_metadata;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the lookups can sit
     * inside expressions and the static initializer without try blocks; the original exception's
     * message is kept.
     */
    private static Class loadClass(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {

        // Names under which the class is registered: its element tag, its simple name and its
        // qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "Streets",
            "com.valmeren.test.regression.typesafe.Streets"};

        // Element classes of this object's lists, one per vector, in v_Residents order.
        Class[] vectors = new Class[]{
            residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents"))
        };

        // Makes sure Residents has finished its own static initialization before this class
        // registers with Residents listed as a vector class.
        Residents.initializeClass();

        // Registers the class object with its names and vector classes through the base class.
        BusinessObject.putBusinessObjectInfo((streetsClass != null ? streetsClass : (streetsClass = loadClass("com.valmeren.test.regression.typesafe.Streets"))), classNames, vectors);

        // The initial capacity s_memberCount leaves room for one entry per tag.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // For example, "numb" maps to {0, -1, -1} because a scalar member has no vector or class
        // index, while the Residents tag "tmboa110" maps to {4, 0, 0}.
        s_elementsByTagName.put(TAG_streetNumber, new int[]{m_streetNumber, -1, -1});
        s_elementsByTagName.put(TAG_streetCode, new int[]{m_streetCode, -1, -1});
        s_elementsByTagName.put(TAG_streetName, new int[]{m_streetName, -1, -1});
        s_elementsByTagName.put(TAG_zipcode, new int[]{m_zipcode, -1, -1});
        s_elementsByTagName.put(TAG_Residents, new int[]{m_Residents, v_Residents, c_Residents});

        // Reuses the Residents class already cached while building the vectors array above.
        s_classElements[v_Residents] = (residentsClass != null ? residentsClass : (residentsClass = loadClass("com.valmeren.test.regression.typesafe.Residents")));
        // s_metadata has no initializer, so this keeps it null and leaves the metadata to be built
        // on the first retrieveMetadata call.
        s_metadata = null;
    }

}
