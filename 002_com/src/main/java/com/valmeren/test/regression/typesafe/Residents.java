package com.valmeren.test.regression.typesafe;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Business object for one tmboa110 row. Every member is a single primal value addressed by its m_
 * index, and there are no vectors.
 */
public class Residents extends BusinessObject {

    static final String _TAG_NAME = "tmboa110";
    private static final String TAG_streetCode = "strc";
    /**
     * Member indices must stay in 0..s_memberCount-1 and be distinct. They index the member slots,
     * the members array in retrieveMetadata and the tag table.
     */
    private static final int m_streetCode = 0;
    private static final String TAG_christianName = "chrn";
    private static final int m_christianName = 1;
    private static final String TAG_lastName = "lstn";
    private static final int m_lastName = 2;
    private static final String TAG_birthDate = "bdat";
    private static final int m_birthDate = 3;
    private static final String TAG_status = "stat";
    private static final int m_status = 4;
    private static final String TAG_function = "func";
    private static final int m_function = 5;
    private static final String TAG_salary = "slry";
    private static final int m_salary = 6;
    private static final String TAG_date = "date";
    private static final int m_date = 7;
    /**
     * This count sizes the member slots, the members metadata array and the tag table. A new
     * member needs this raised and the next free index.
     */
    private static final int s_memberCount = 8;
    /**
     * There are zero vectors, so s_classElements is empty and no tag-table entry points at a
     * vector.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * The type code passed here must equal the one used for this member in its adapter and
     * accessor in retrieveMetadata. Each member keeps one code throughout: 3 for the ints, 7 for
     * the strings, 6 for the double and 10 for the Date.
     */
    public int getStreetCode() {
        return getMemberElementPrimal(m_streetCode, 3).getInt();
    }

    public void setStreetCode(int streetCode) {
        // Setters pass the member's tag along with its index. It must be the same tag registered
        // for that index in s_elementsByTagName.
        setMemberBusinessElementPrimal(m_streetCode, PrimalVal.getInstance(streetCode), TAG_streetCode);
    }

    public boolean hasStreetCode() {
        return hasMethod(m_streetCode);
    }

    public String getChristianName() {
        return getMemberElementPrimal(m_christianName, 7).getString();
    }

    public void setChristianName(String christianName) {
        setMemberBusinessElementPrimal(m_christianName, PrimalVal.getInstance(christianName), TAG_christianName);
    }

    public boolean hasChristianName() {
        return hasMethod(m_christianName);
    }

    public String getLastName() {
        return getMemberElementPrimal(m_lastName, 7).getString();
    }

    public void setLastName(String lastName) {
        setMemberBusinessElementPrimal(m_lastName, PrimalVal.getInstance(lastName), TAG_lastName);
    }

    public boolean hasLastName() {
        return hasMethod(m_lastName);
    }

    /**
     * birthDate is exposed as a String with code 7, and its metadata pairs java.lang.String with
     * "date". The getter, setter and accessor must keep using the same code.
     */
    public String getBirthDate() {
        return getMemberElementPrimal(m_birthDate, 7).getString();
    }

    public void setBirthDate(String birthDate) {
        setMemberBusinessElementPrimal(m_birthDate, PrimalVal.getInstance(birthDate), TAG_birthDate);
    }

    public boolean hasBirthDate() {
        return hasMethod(m_birthDate);
    }

    public int getStatus() {
        return getMemberElementPrimal(m_status, 3).getInt();
    }

    public void setStatus(int status) {
        setMemberBusinessElementPrimal(m_status, PrimalVal.getInstance(status), TAG_status);
    }

    public boolean hasStatus() {
        return hasMethod(m_status);
    }

    public String getFunction() {
        return getMemberElementPrimal(m_function, 7).getString();
    }

    public void setFunction(String function) {
        setMemberBusinessElementPrimal(m_function, PrimalVal.getInstance(function), TAG_function);
    }

    public boolean hasFunction() {
        return hasMethod(m_function);
    }

    public double getSalary() {
        return getMemberElementPrimal(m_salary, 6).getDouble();
    }

    public void setSalary(double salary) {
        setMemberBusinessElementPrimal(m_salary, PrimalVal.getInstance(salary), TAG_salary);
    }

    public boolean hasSalary() {
        return hasMethod(m_salary);
    }

    public Date getDate() {
        return getMemberElementPrimal(m_date, 10).getDate();
    }

    public void setDate(Date date) {
        setMemberBusinessElementPrimal(m_date, PrimalVal.getInstance(date), TAG_date);
    }

    public boolean hasDate() {
        return hasMethod(m_date);
    }

    /**
     * Relies on s_classElements and s_elementsByTagName, which the static block at the end fills.
     * Class initialization completes before any constructor runs, so both are set by then.
     */
    public Residents() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Has no body. Calling it only forces the class to load and run its static block.
     */
    static void initializeClass() {}

    /**
     * Metadata is built on the first call and then returned from the cache. There are three
     * methods per member in the order get, has, set, so member k sits at 3k, 3k+1 and 3k+2. For
     * example, salary (k=6) sits at 18, 19 and 20, and 8 members fill the 24 slots.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            IMethodMetadata[] methods = new IMethodMetadata[24];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // streetCode
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "streetCode", pom, null);
            // The second adapter argument is 18 for every getter, 19 for every has method and 22
            // for every setter. Getters and setters also carry the member's type code.
            methods[0] = factory.createMethodMetadata("getStreetCode", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_streetCode, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStreetCode", pom, null);
            // Has adapters carry only the member index, with no type code.
            methods[1] = factory.createMethodMetadata("hasStreetCode", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_streetCode}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "streetCode", pom, null);
            // Only setter adapters receive the member's tag, matching the tag the setter method
            // passes.
            methods[2] = factory.createMethodMetadata("setStreetCode", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_streetCode, 3}, new String[]{TAG_streetCode}, null), null);

            // christianName
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "christianName", pom, null);
            methods[3] = factory.createMethodMetadata("getChristianName", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_christianName, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasChristianName", pom, null);
            methods[4] = factory.createMethodMetadata("hasChristianName", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_christianName}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "christianName", pom, null);
            methods[5] = factory.createMethodMetadata("setChristianName", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_christianName, 7}, new String[]{TAG_christianName}, null), null);

            // lastName
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "lastName", pom, null);
            methods[6] = factory.createMethodMetadata("getLastName", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_lastName, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasLastName", pom, null);
            methods[7] = factory.createMethodMetadata("hasLastName", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_lastName}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "lastName", pom, null);
            methods[8] = factory.createMethodMetadata("setLastName", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_lastName, 7}, new String[]{TAG_lastName}, null), null);

            // birthDate
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "birthDate", pom, null);
            methods[9] = factory.createMethodMetadata("getBirthDate", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_birthDate, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasBirthDate", pom, null);
            methods[10] = factory.createMethodMetadata("hasBirthDate", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_birthDate}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "birthDate", pom, null);
            methods[11] = factory.createMethodMetadata("setBirthDate", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_birthDate, 7}, new String[]{TAG_birthDate}, null), null);

            // status
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "status", pom, null);
            methods[12] = factory.createMethodMetadata("getStatus", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_status, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasStatus", pom, null);
            methods[13] = factory.createMethodMetadata("hasStatus", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_status}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "status", pom, null);
            methods[14] = factory.createMethodMetadata("setStatus", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_status, 3}, new String[]{TAG_status}, null), null);

            // function
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "function", pom, null);
            methods[15] = factory.createMethodMetadata("getFunction", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_function, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasFunction", pom, null);
            methods[16] = factory.createMethodMetadata("hasFunction", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_function}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "function", pom, null);
            methods[17] = factory.createMethodMetadata("setFunction", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_function, 7}, new String[]{TAG_function}, null), null);

            // salary
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "salary", pom, null);
            methods[18] = factory.createMethodMetadata("getSalary", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_salary, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasSalary", pom, null);
            methods[19] = factory.createMethodMetadata("hasSalary", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_salary}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "salary", pom, null);
            methods[20] = factory.createMethodMetadata("setSalary", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_salary, 6}, new String[]{TAG_salary}, null), null);

            // date
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "date", pom, null);
            methods[21] = factory.createMethodMetadata("getDate", params, result,
                    createBoMethodAdapter(Residents.class, 18, new int[]{m_date, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "hasDate", pom, null);
            methods[22] = factory.createMethodMetadata("hasDate", params, result,
                    createBoMethodAdapter(Residents.class, 19, new int[]{m_date}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "date", pom, null);
            methods[23] = factory.createMethodMetadata("setDate", params, null,
                    createBoMethodAdapter(Residents.class, 22, new int[]{m_date, 10}, new String[]{TAG_date}, null), null);

            // Member metadata is stored at its m_ index, so members[] lines up with the member
            // slots regardless of the order of these blocks. Every member gets the same 1, 1 and
            // -1 arguments.
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_streetCode] = factory.createPrimalMemberMetadata("streetCode", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 3, 1, 1, m_streetCode, -1, TAG_streetCode), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_christianName] = factory.createPrimalMemberMetadata("christianName", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 7, 1, 1, m_christianName, -1, TAG_christianName), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_lastName] = factory.createPrimalMemberMetadata("lastName", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 7, 1, 1, m_lastName, -1, TAG_lastName), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            members[m_birthDate] = factory.createPrimalMemberMetadata("birthDate", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 7, 1, 1, m_birthDate, -1, TAG_birthDate), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            members[m_status] = factory.createPrimalMemberMetadata("status", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 3, 1, 1, m_status, -1, TAG_status), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m_function] = factory.createPrimalMemberMetadata("function", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 7, 1, 1, m_function, -1, TAG_function), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m_salary] = factory.createPrimalMemberMetadata("salary", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 6, 1, 1, m_salary, -1, TAG_salary), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            members[m_date] = factory.createPrimalMemberMetadata("date", pom, 1, 1,
                    createPrimalMemberAccessor(Residents.class, pom, 10, 1, 1, m_date, -1, TAG_date), null, false, false);

            // The fully qualified and short names here must match two of the names registered in
            // the static block.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.Residents", "Residents", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // The class is registered under three names: the table tag, the short class name and the
        // fully qualified class name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "Residents",
            "com.valmeren.test.regression.typesafe.Residents"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(Residents.class, classNames, vectors);

        // The table is sized for the 8 tags.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Every entry uses -1 for the vector and class index because s_vectorCount is 0. Putting a
        // duplicate tag would replace the earlier entry and leave one member unreachable by tag.
        s_elementsByTagName.put(TAG_streetCode, new int[]{m_streetCode, -1, -1});
        s_elementsByTagName.put(TAG_christianName, new int[]{m_christianName, -1, -1});
        s_elementsByTagName.put(TAG_lastName, new int[]{m_lastName, -1, -1});
        s_elementsByTagName.put(TAG_birthDate, new int[]{m_birthDate, -1, -1});
        s_elementsByTagName.put(TAG_status, new int[]{m_status, -1, -1});
        s_elementsByTagName.put(TAG_function, new int[]{m_function, -1, -1});
        s_elementsByTagName.put(TAG_salary, new int[]{m_salary, -1, -1});
        s_elementsByTagName.put(TAG_date, new int[]{m_date, -1, -1});
        // s_metadata is already null at this point. Leaving it null makes retrieveMetadata build
        // the metadata on its first call.
        s_metadata = null;
    }
}
