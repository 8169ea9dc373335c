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
 * Business object with 42 single-valued members covering 21 schema types twice. Indices 0 to 20
 * are child elements named *_test, and 21 to 41 are XML attributes named *_attribute, in the same
 * type order.
 */
public class datatypestest extends BusinessObject {

    /**
     * The root tag differs from every member tag, so no member shares the object's element name.
     */
    static final String _TAG_NAME = "datatypestest";
    private static final String TAG__bin_base64_test = "_bin_base64_test";
    /**
     * Element member indices run 0 to 20. Each one addresses members[] and the first slot of its
     * s_elementsByTagName entry.
     */
    private static final int m__bin_base64_test = 0;
    private static final String TAG__boolean_test = "_boolean_test";
    private static final int m__boolean_test = 1;
    private static final String TAG__date_test = "_date_test";
    private static final int m__date_test = 2;
    private static final String TAG__dateTime_test = "_dateTime_test";
    private static final int m__dateTime_test = 3;
    private static final String TAG__dateTime_tz_test = "_dateTime_tz_test";
    private static final int m__dateTime_tz_test = 4;
    private static final String TAG__enumeration_test = "_enumeration_test";
    private static final int m__enumeration_test = 5;
    private static final String TAG__i1_test = "_i1_test";
    private static final int m__i1_test = 6;
    private static final String TAG__i2_test = "_i2_test";
    private static final int m__i2_test = 7;
    private static final String TAG__i4_test = "_i4_test";
    private static final int m__i4_test = 8;
    private static final String TAG__i8_test = "_i8_test";
    private static final int m__i8_test = 9;
    private static final String TAG__int_test = "_int_test";
    private static final int m__int_test = 10;
    private static final String TAG__number_test = "_number_test";
    private static final int m__number_test = 11;
    private static final String TAG__r4_test = "_r4_test";
    private static final int m__r4_test = 12;
    private static final String TAG__r8_test = "_r8_test";
    private static final int m__r8_test = 13;
    private static final String TAG__string_test = "_string_test";
    private static final int m__string_test = 14;
    private static final String TAG__time_test = "_time_test";
    private static final int m__time_test = 15;
    private static final String TAG__time_tz_test = "_time_tz_test";
    private static final int m__time_tz_test = 16;
    private static final String TAG__ui1_test = "_ui1_test";
    private static final int m__ui1_test = 17;
    private static final String TAG__ui2_test = "_ui2_test";
    private static final int m__ui2_test = 18;
    private static final String TAG__ui4_test = "_ui4_test";
    private static final int m__ui4_test = 19;
    private static final String TAG__ui8_test = "_ui8_test";
    private static final int m__ui8_test = 20;
    private static final String TAG__bin_base64_attribute = "_bin_base64_attribute";
    /**
     * Attribute members continue the numbering at 21, so members[] and the tag map hold them
     * alongside the elements.
     */
    private static final int m__bin_base64_attribute = 21;
    private static final String TAG__boolean_attribute = "_boolean_attribute";
    private static final int m__boolean_attribute = 22;
    private static final String TAG__date_attribute = "_date_attribute";
    private static final int m__date_attribute = 23;
    private static final String TAG__dateTime_attribute = "_dateTime_attribute";
    private static final int m__dateTime_attribute = 24;
    private static final String TAG__dateTime_tz_attribute = "_dateTime_tz_attribute";
    private static final int m__dateTime_tz_attribute = 25;
    private static final String TAG__enumeration_attribute = "_enumeration_attribute";
    private static final int m__enumeration_attribute = 26;
    private static final String TAG__i1_attribute = "_i1_attribute";
    private static final int m__i1_attribute = 27;
    private static final String TAG__i2_attribute = "_i2_attribute";
    private static final int m__i2_attribute = 28;
    private static final String TAG__i4_attribute = "_i4_attribute";
    private static final int m__i4_attribute = 29;
    private static final String TAG__i8_attribute = "_i8_attribute";
    private static final int m__i8_attribute = 30;
    private static final String TAG__int_attribute = "_int_attribute";
    private static final int m__int_attribute = 31;
    private static final String TAG__number_attribute = "_number_attribute";
    private static final int m__number_attribute = 32;
    private static final String TAG__r4_attribute = "_r4_attribute";
    private static final int m__r4_attribute = 33;
    private static final String TAG__r8_attribute = "_r8_attribute";
    private static final int m__r8_attribute = 34;
    private static final String TAG__string_attribute = "_string_attribute";
    private static final int m__string_attribute = 35;
    private static final String TAG__time_attribute = "_time_attribute";
    private static final int m__time_attribute = 36;
    private static final String TAG__time_tz_attribute = "_time_tz_attribute";
    private static final int m__time_tz_attribute = 37;
    private static final String TAG__ui1_attribute = "_ui1_attribute";
    private static final int m__ui1_attribute = 38;
    private static final String TAG__ui2_attribute = "_ui2_attribute";
    private static final int m__ui2_attribute = 39;
    private static final String TAG__ui4_attribute = "_ui4_attribute";
    private static final int m__ui4_attribute = 40;
    private static final String TAG__ui8_attribute = "_ui8_attribute";
    private static final int m__ui8_attribute = 41;
    /**
     * Counts attribute members too, 21 elements + 21 attributes = 42, because both kinds get
     * member metadata and a tag-map entry.
     */
    private static final int s_memberCount = 42;
    /**
     * No vector members, so s_classElements is empty and every tag-map entry carries -1 in its
     * vector and class slots.
     */
    private static final int s_vectorCount = 0;
    private static final Dictionary s_elementsByTagName;
    private static final Class[] s_classElements;

    private static IBusinessObjectMetadata s_metadata;

    /**
     * Code 11 is the code given for this member in its adapters and member accessor. The Java type
     * is byte[] and the schema type is bin.base64.
     */
    public byte[] get_bin_base64_test() {
        return getMemberElementPrimal(m__bin_base64_test, 11).getByteArray();
    }

    public void set_bin_base64_test(byte[] _bin_base64_test) {
        setMemberBusinessElementPrimal(m__bin_base64_test, PrimalVal.getInstance(_bin_base64_test), TAG__bin_base64_test);
    }

    /**
     * Element members have a has method; attribute members further down have none.
     */
    public boolean has_bin_base64_test() {
        return hasMethod(m__bin_base64_test);
    }

    /**
     * A boolean return cannot signal absence, so has_boolean_test is the separate presence query.
     * Code 0 must match retrieveMetadata.
     */
    public boolean get_boolean_test() {
        return getMemberElementPrimal(m__boolean_test, 0).getBoolean();
    }

    public void set_boolean_test(boolean _boolean_test) {
        setMemberBusinessElementPrimal(m__boolean_test, PrimalVal.getInstance(_boolean_test), TAG__boolean_test);
    }

    public boolean has_boolean_test() {
        return hasMethod(m__boolean_test);
    }

    /**
     * A date value is held as a String with code 7, while dateTime below uses java.util.Date with
     * code 10. The two are not interchangeable.
     */
    public String get_date_test() {
        return getMemberElementPrimal(m__date_test, 7).getString();
    }

    public void set_date_test(String _date_test) {
        setMemberBusinessElementPrimal(m__date_test, PrimalVal.getInstance(_date_test), TAG__date_test);
    }

    public boolean has_date_test() {
        return hasMethod(m__date_test);
    }

    /**
     * dateTime maps to java.util.Date with code 10, the same code as dateTime.tz.
     */
    public Date get_dateTime_test() {
        return getMemberElementPrimal(m__dateTime_test, 10).getDate();
    }

    public void set_dateTime_test(Date _dateTime_test) {
        setMemberBusinessElementPrimal(m__dateTime_test, PrimalVal.getInstance(_dateTime_test), TAG__dateTime_test);
    }

    public boolean has_dateTime_test() {
        return hasMethod(m__dateTime_test);
    }

    /**
     * java.util.Date has no time-zone field, so dateTime.tz shares the Java type and code 10 with
     * dateTime. Only the schema name "dateTime.tz" tells them apart.
     */
    public Date get_dateTime_tz_test() {
        return getMemberElementPrimal(m__dateTime_tz_test, 10).getDate();
    }

    public void set_dateTime_tz_test(Date _dateTime_tz_test) {
        setMemberBusinessElementPrimal(m__dateTime_tz_test, PrimalVal.getInstance(_dateTime_tz_test), TAG__dateTime_tz_test);
    }

    public boolean has_dateTime_tz_test() {
        return hasMethod(m__dateTime_tz_test);
    }

    /**
     * enumeration is held as a plain String with code 7. Nothing in this class checks the value
     * against a list.
     */
    public String get_enumeration_test() {
        return getMemberElementPrimal(m__enumeration_test, 7).getString();
    }

    public void set_enumeration_test(String _enumeration_test) {
        setMemberBusinessElementPrimal(m__enumeration_test, PrimalVal.getInstance(_enumeration_test), TAG__enumeration_test);
    }

    public boolean has_enumeration_test() {
        return hasMethod(m__enumeration_test);
    }

    /**
     * i1 maps to Java byte, code 1, range -128 to 127.
     */
    public byte get_i1_test() {
        return getMemberElementPrimal(m__i1_test, 1).getByte();
    }

    public void set_i1_test(byte _i1_test) {
        setMemberBusinessElementPrimal(m__i1_test, PrimalVal.getInstance(_i1_test), TAG__i1_test);
    }

    public boolean has_i1_test() {
        return hasMethod(m__i1_test);
    }

    /**
     * i2 maps to Java short, code 2, range -32768 to 32767.
     */
    public short get_i2_test() {
        return getMemberElementPrimal(m__i2_test, 2).getShort();
    }

    public void set_i2_test(short _i2_test) {
        setMemberBusinessElementPrimal(m__i2_test, PrimalVal.getInstance(_i2_test), TAG__i2_test);
    }

    public boolean has_i2_test() {
        return hasMethod(m__i2_test);
    }

    /**
     * i4 maps to Java int with code 3, the same code as int, ui2 and copy* members.
     */
    public int get_i4_test() {
        return getMemberElementPrimal(m__i4_test, 3).getInt();
    }

    public void set_i4_test(int _i4_test) {
        setMemberBusinessElementPrimal(m__i4_test, PrimalVal.getInstance(_i4_test), TAG__i4_test);
    }

    public boolean has_i4_test() {
        return hasMethod(m__i4_test);
    }

    /**
     * i8 maps to Java long with code 4, shared with ui4 and ui8.
     */
    public long get_i8_test() {
        return getMemberElementPrimal(m__i8_test, 4).getLong();
    }

    public void set_i8_test(long _i8_test) {
        setMemberBusinessElementPrimal(m__i8_test, PrimalVal.getInstance(_i8_test), TAG__i8_test);
    }

    public boolean has_i8_test() {
        return hasMethod(m__i8_test);
    }

    /**
     * Schema type "int" and "i4" both map to Java int and code 3. They differ only in the schema
     * name given to createPrimalObjectMetadata.
     */
    public int get_int_test() {
        return getMemberElementPrimal(m__int_test, 3).getInt();
    }

    public void set_int_test(int _int_test) {
        setMemberBusinessElementPrimal(m__int_test, PrimalVal.getInstance(_int_test), TAG__int_test);
    }

    public boolean has_int_test() {
        return hasMethod(m__int_test);
    }

    /**
     * number is held as a String with code 7, not as a Java numeric type, so the getter returns
     * the text.
     */
    public String get_number_test() {
        return getMemberElementPrimal(m__number_test, 7).getString();
    }

    public void set_number_test(String _number_test) {
        setMemberBusinessElementPrimal(m__number_test, PrimalVal.getInstance(_number_test), TAG__number_test);
    }

    public boolean has_number_test() {
        return hasMethod(m__number_test);
    }

    /**
     * r4 maps to Java float with code 5.
     */
    public float get_r4_test() {
        return getMemberElementPrimal(m__r4_test, 5).getFloat();
    }

    public void set_r4_test(float _r4_test) {
        setMemberBusinessElementPrimal(m__r4_test, PrimalVal.getInstance(_r4_test), TAG__r4_test);
    }

    public boolean has_r4_test() {
        return hasMethod(m__r4_test);
    }

    /**
     * r8 maps to Java double with code 6.
     */
    public double get_r8_test() {
        return getMemberElementPrimal(m__r8_test, 6).getDouble();
    }

    public void set_r8_test(double _r8_test) {
        setMemberBusinessElementPrimal(m__r8_test, PrimalVal.getInstance(_r8_test), TAG__r8_test);
    }

    public boolean has_r8_test() {
        return hasMethod(m__r8_test);
    }

    /**
     * Code 7 is shared by every String-typed member here: date, enumeration, number, string, time
     * and time.tz.
     */
    public String get_string_test() {
        return getMemberElementPrimal(m__string_test, 7).getString();
    }

    public void set_string_test(String _string_test) {
        setMemberBusinessElementPrimal(m__string_test, PrimalVal.getInstance(_string_test), TAG__string_test);
    }

    public boolean has_string_test() {
        return hasMethod(m__string_test);
    }

    /**
     * time is a String with code 7, unlike dateTime, which is a Date.
     */
    public String get_time_test() {
        return getMemberElementPrimal(m__time_test, 7).getString();
    }

    public void set_time_test(String _time_test) {
        setMemberBusinessElementPrimal(m__time_test, PrimalVal.getInstance(_time_test), TAG__time_test);
    }

    public boolean has_time_test() {
        return hasMethod(m__time_test);
    }

    /**
     * time.tz stays a String with code 7, whereas dateTime.tz is a java.util.Date.
     */
    public String get_time_tz_test() {
        return getMemberElementPrimal(m__time_tz_test, 7).getString();
    }

    public void set_time_tz_test(String _time_tz_test) {
        setMemberBusinessElementPrimal(m__time_tz_test, PrimalVal.getInstance(_time_tz_test), TAG__time_tz_test);
    }

    public boolean has_time_tz_test() {
        return hasMethod(m__time_tz_test);
    }

    /**
     * ui1 uses Java short and code 2. Its 0 to 255 range exceeds byte's maximum of 127.
     */
    public short get_ui1_test() {
        return getMemberElementPrimal(m__ui1_test, 2).getShort();
    }

    public void set_ui1_test(short _ui1_test) {
        setMemberBusinessElementPrimal(m__ui1_test, PrimalVal.getInstance(_ui1_test), TAG__ui1_test);
    }

    public boolean has_ui1_test() {
        return hasMethod(m__ui1_test);
    }

    /**
     * ui2 uses Java int and code 3. Its 0 to 65535 range exceeds short's maximum of 32767.
     */
    public int get_ui2_test() {
        return getMemberElementPrimal(m__ui2_test, 3).getInt();
    }

    public void set_ui2_test(int _ui2_test) {
        setMemberBusinessElementPrimal(m__ui2_test, PrimalVal.getInstance(_ui2_test), TAG__ui2_test);
    }

    public boolean has_ui2_test() {
        return hasMethod(m__ui2_test);
    }

    /**
     * ui4 uses Java long and code 4. Its 0 to 4294967295 range exceeds int's maximum of
     * 2147483647.
     */
    public long get_ui4_test() {
        return getMemberElementPrimal(m__ui4_test, 4).getLong();
    }

    public void set_ui4_test(long _ui4_test) {
        setMemberBusinessElementPrimal(m__ui4_test, PrimalVal.getInstance(_ui4_test), TAG__ui4_test);
    }

    public boolean has_ui4_test() {
        return hasMethod(m__ui4_test);
    }

    /**
     * ui8 uses Java long and code 4, the same as i8 and ui4.
     */
    public long get_ui8_test() {
        return getMemberElementPrimal(m__ui8_test, 4).getLong();
    }

    public void set_ui8_test(long _ui8_test) {
        setMemberBusinessElementPrimal(m__ui8_test, PrimalVal.getInstance(_ui8_test), TAG__ui8_test);
    }

    public boolean has_ui8_test() {
        return hasMethod(m__ui8_test);
    }

    /**
     * Attribute accessors locate the value by tag name, not by member index, and pass only the
     * value code. Code 11 matches the adapters and attribute accessor for this member.
     */
    public byte[] get_bin_base64_attribute() {
        return attributeToPrimalVal(TAG__bin_base64_attribute, 11).getByteArray();
    }

    /**
     * Writes through primalValToAttribute under the tag name. Unlike element setters, no member
     * index is passed.
     */
    public void set_bin_base64_attribute(byte[] _bin_base64_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_bin_base64_attribute), TAG__bin_base64_attribute);
    }

    /**
     * Attribute members have no has method; the primitive boolean return is all the getter offers.
     * Code 0 must match retrieveMetadata.
     */
    public boolean get_boolean_attribute() {
        return attributeToPrimalVal(TAG__boolean_attribute, 0).getBoolean();
    }

    public void set_boolean_attribute(boolean _boolean_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_boolean_attribute), TAG__boolean_attribute);
    }

    /**
     * Code 7 with a String, as for the element form _date_test.
     */
    public String get_date_attribute() {
        return attributeToPrimalVal(TAG__date_attribute, 7).getString();
    }

    public void set_date_attribute(String _date_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_date_attribute), TAG__date_attribute);
    }

    /**
     * Code 10 with java.util.Date, as for the element form.
     */
    public Date get_dateTime_attribute() {
        return attributeToPrimalVal(TAG__dateTime_attribute, 10).getDate();
    }

    public void set_dateTime_attribute(Date _dateTime_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_dateTime_attribute), TAG__dateTime_attribute);
    }

    /**
     * Shares Java type Date and code 10 with _dateTime_attribute; only the schema name
     * "dateTime.tz" differs.
     */
    public Date get_dateTime_tz_attribute() {
        return attributeToPrimalVal(TAG__dateTime_tz_attribute, 10).getDate();
    }

    public void set_dateTime_tz_attribute(Date _dateTime_tz_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_dateTime_tz_attribute), TAG__dateTime_tz_attribute);
    }

    /**
     * A String with code 7. No value list is checked here.
     */
    public String get_enumeration_attribute() {
        return attributeToPrimalVal(TAG__enumeration_attribute, 7).getString();
    }

    public void set_enumeration_attribute(String _enumeration_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_enumeration_attribute), TAG__enumeration_attribute);
    }

    /**
     * Java byte, code 1, range -128 to 127.
     */
    public byte get_i1_attribute() {
        return attributeToPrimalVal(TAG__i1_attribute, 1).getByte();
    }

    public void set_i1_attribute(byte _i1_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_i1_attribute), TAG__i1_attribute);
    }

    /**
     * Java short, code 2.
     */
    public short get_i2_attribute() {
        return attributeToPrimalVal(TAG__i2_attribute, 2).getShort();
    }

    public void set_i2_attribute(short _i2_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_i2_attribute), TAG__i2_attribute);
    }

    /**
     * Java int, code 3.
     */
    public int get_i4_attribute() {
        return attributeToPrimalVal(TAG__i4_attribute, 3).getInt();
    }

    public void set_i4_attribute(int _i4_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_i4_attribute), TAG__i4_attribute);
    }

    /**
     * Java long, code 4.
     */
    public long get_i8_attribute() {
        return attributeToPrimalVal(TAG__i8_attribute, 4).getLong();
    }

    public void set_i8_attribute(long _i8_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_i8_attribute), TAG__i8_attribute);
    }

    /**
     * Java int with code 3, identical to _i4_attribute apart from the schema name "int".
     */
    public int get_int_attribute() {
        return attributeToPrimalVal(TAG__int_attribute, 3).getInt();
    }

    public void set_int_attribute(int _int_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_int_attribute), TAG__int_attribute);
    }

    /**
     * Returned as text with code 7, like _number_test.
     */
    public String get_number_attribute() {
        return attributeToPrimalVal(TAG__number_attribute, 7).getString();
    }

    public void set_number_attribute(String _number_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_number_attribute), TAG__number_attribute);
    }

    /**
     * Java float, code 5.
     */
    public float get_r4_attribute() {
        return attributeToPrimalVal(TAG__r4_attribute, 5).getFloat();
    }

    public void set_r4_attribute(float _r4_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_r4_attribute), TAG__r4_attribute);
    }

    /**
     * Java double, code 6.
     */
    public double get_r8_attribute() {
        return attributeToPrimalVal(TAG__r8_attribute, 6).getDouble();
    }

    public void set_r8_attribute(double _r8_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_r8_attribute), TAG__r8_attribute);
    }

    /**
     * Java String, code 7.
     */
    public String get_string_attribute() {
        return attributeToPrimalVal(TAG__string_attribute, 7).getString();
    }

    public void set_string_attribute(String _string_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_string_attribute), TAG__string_attribute);
    }

    /**
     * Java String, code 7, like _time_test.
     */
    public String get_time_attribute() {
        return attributeToPrimalVal(TAG__time_attribute, 7).getString();
    }

    public void set_time_attribute(String _time_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_time_attribute), TAG__time_attribute);
    }

    /**
     * Stays a String with code 7, unlike the Date-typed dateTime.tz attribute.
     */
    public String get_time_tz_attribute() {
        return attributeToPrimalVal(TAG__time_tz_attribute, 7).getString();
    }

    public void set_time_tz_attribute(String _time_tz_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_time_tz_attribute), TAG__time_tz_attribute);
    }

    /**
     * Java short with code 2, so values 0 to 255 fit.
     */
    public short get_ui1_attribute() {
        return attributeToPrimalVal(TAG__ui1_attribute, 2).getShort();
    }

    public void set_ui1_attribute(short _ui1_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_ui1_attribute), TAG__ui1_attribute);
    }

    /**
     * Java int with code 3, so values 0 to 65535 fit.
     */
    public int get_ui2_attribute() {
        return attributeToPrimalVal(TAG__ui2_attribute, 3).getInt();
    }

    public void set_ui2_attribute(int _ui2_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_ui2_attribute), TAG__ui2_attribute);
    }

    /**
     * Java long with code 4, so values 0 to 4294967295 fit.
     */
    public long get_ui4_attribute() {
        return attributeToPrimalVal(TAG__ui4_attribute, 4).getLong();
    }

    public void set_ui4_attribute(long _ui4_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_ui4_attribute), TAG__ui4_attribute);
    }

    /**
     * Java long with code 4, shared with i8 and ui4.
     */
    public long get_ui8_attribute() {
        return attributeToPrimalVal(TAG__ui8_attribute, 4).getLong();
    }

    public void set_ui8_attribute(long _ui8_attribute) {
        primalValToAttribute(PrimalVal.getInstance(_ui8_attribute), TAG__ui8_attribute);
    }

    /**
     * The static block has populated s_classElements (empty) and s_elementsByTagName (42 entries)
     * before this constructor can run.
     */
    public datatypestest() {
        super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false);
    }

    /**
     * Empty, but invoking it triggers class initialization and so the registration in the static
     * block.
     */
    static void initializeClass() {}

    /**
     * Built on first call and cached in s_metadata, then reused while it stays non-null.
     */
    public static IBusinessObjectMetadata retrieveMetadata() {
        if (s_metadata == null) {
            // 105 = 21 element members × 3 (get, has, set) + 21 attribute members × 2 (get, set).
            IMethodMetadata[] methods = new IMethodMetadata[105];
            IMemberMetadata[] members = new IMemberMetadata[s_memberCount];
            IMetadataFactory factory = BusinessObject.getMetadataFactory();

            IPrimalObjectMetadata pom = null;
            IParameterMetadata result = null;
            IParameterMetadata[] params = null;

            // _bin_base64_test
            params = new IParameterMetadata[0];
            // Element member k takes methods[3k] to [3k+2] in get, has, set order; here k = 0.
            // Every element getter adapter in this file uses kind 18 and passes {index, code}.
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_bin_base64_test", pom, null);
            methods[0] = factory.createMethodMetadata("get_bin_base64_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__bin_base64_test, 11}, null, null), null);

            // Every has adapter uses kind 19 and passes only the member index.
            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_bin_base64_test", pom, null);
            methods[1] = factory.createMethodMetadata("has_bin_base64_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__bin_base64_test}, null, null), null);

            // Every element setter adapter uses kind 22 and passes {index, code} plus the tag
            // name.
            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_bin_base64_test", pom, null);
            methods[2] = factory.createMethodMetadata("set_bin_base64_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__bin_base64_test, 11}, new String[]{TAG__bin_base64_test}, null), null);

            // _boolean_test
            params = new IParameterMetadata[0];
            // k = 1, slots 3 to 5. Code 0 goes with ("boolean", "boolean").
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_boolean_test", pom, null);
            methods[3] = factory.createMethodMetadata("get_boolean_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__boolean_test, 0}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_boolean_test", pom, null);
            methods[4] = factory.createMethodMetadata("has_boolean_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__boolean_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_boolean_test", pom, null);
            methods[5] = factory.createMethodMetadata("set_boolean_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__boolean_test, 0}, new String[]{TAG__boolean_test}, null), null);

            // _date_test
            params = new IParameterMetadata[0];
            // k = 2, slots 6 to 8. A String with code 7 under schema name "date".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_date_test", pom, null);
            methods[6] = factory.createMethodMetadata("get_date_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__date_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_date_test", pom, null);
            methods[7] = factory.createMethodMetadata("has_date_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__date_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_date_test", pom, null);
            methods[8] = factory.createMethodMetadata("set_date_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__date_test, 7}, new String[]{TAG__date_test}, null), null);

            // _dateTime_test
            params = new IParameterMetadata[0];
            // k = 3, slots 9 to 11. java.util.Date with code 10 under "dateTime".
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_dateTime_test", pom, null);
            methods[9] = factory.createMethodMetadata("get_dateTime_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__dateTime_test, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_dateTime_test", pom, null);
            methods[10] = factory.createMethodMetadata("has_dateTime_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__dateTime_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_dateTime_test", pom, null);
            methods[11] = factory.createMethodMetadata("set_dateTime_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__dateTime_test, 10}, new String[]{TAG__dateTime_test}, null), null);

            // _dateTime_tz_test
            params = new IParameterMetadata[0];
            // k = 4, slots 12 to 14. Same Java type and code as dateTime; only the schema name
            // "dateTime.tz" differs.
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_dateTime_tz_test", pom, null);
            methods[12] = factory.createMethodMetadata("get_dateTime_tz_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__dateTime_tz_test, 10}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_dateTime_tz_test", pom, null);
            methods[13] = factory.createMethodMetadata("has_dateTime_tz_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__dateTime_tz_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_dateTime_tz_test", pom, null);
            methods[14] = factory.createMethodMetadata("set_dateTime_tz_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__dateTime_tz_test, 10}, new String[]{TAG__dateTime_tz_test}, null), null);

            // _enumeration_test
            params = new IParameterMetadata[0];
            // k = 5, slots 15 to 17. A String with code 7 under "enumeration".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_enumeration_test", pom, null);
            methods[15] = factory.createMethodMetadata("get_enumeration_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__enumeration_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_enumeration_test", pom, null);
            methods[16] = factory.createMethodMetadata("has_enumeration_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__enumeration_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_enumeration_test", pom, null);
            methods[17] = factory.createMethodMetadata("set_enumeration_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__enumeration_test, 7}, new String[]{TAG__enumeration_test}, null), null);

            // _i1_test
            params = new IParameterMetadata[0];
            // k = 6, slots 18 to 20. byte with code 1 under "i1".
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i1_test", pom, null);
            methods[18] = factory.createMethodMetadata("get_i1_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__i1_test, 1}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_i1_test", pom, null);
            methods[19] = factory.createMethodMetadata("has_i1_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__i1_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i1_test", pom, null);
            methods[20] = factory.createMethodMetadata("set_i1_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__i1_test, 1}, new String[]{TAG__i1_test}, null), null);

            // _i2_test
            params = new IParameterMetadata[0];
            // k = 7, slots 21 to 23. short with code 2 under "i2".
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i2_test", pom, null);
            methods[21] = factory.createMethodMetadata("get_i2_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__i2_test, 2}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_i2_test", pom, null);
            methods[22] = factory.createMethodMetadata("has_i2_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__i2_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i2_test", pom, null);
            methods[23] = factory.createMethodMetadata("set_i2_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__i2_test, 2}, new String[]{TAG__i2_test}, null), null);

            // _i4_test
            params = new IParameterMetadata[0];
            // k = 8, slots 24 to 26 (3 × 8 = 24). int with code 3 under "i4".
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i4_test", pom, null);
            methods[24] = factory.createMethodMetadata("get_i4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__i4_test, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_i4_test", pom, null);
            methods[25] = factory.createMethodMetadata("has_i4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__i4_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i4_test", pom, null);
            methods[26] = factory.createMethodMetadata("set_i4_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__i4_test, 3}, new String[]{TAG__i4_test}, null), null);

            // _i8_test
            params = new IParameterMetadata[0];
            // k = 9, slots 27 to 29. long with code 4 under "i8".
            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i8_test", pom, null);
            methods[27] = factory.createMethodMetadata("get_i8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__i8_test, 4}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_i8_test", pom, null);
            methods[28] = factory.createMethodMetadata("has_i8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__i8_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i8_test", pom, null);
            methods[29] = factory.createMethodMetadata("set_i8_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__i8_test, 4}, new String[]{TAG__i8_test}, null), null);

            // _int_test
            params = new IParameterMetadata[0];
            // k = 10, slots 30 to 32. int with code 3 under schema name "int" rather than "i4".
            pom = factory.createPrimalObjectMetadata("int", "int", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_int_test", pom, null);
            methods[30] = factory.createMethodMetadata("get_int_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__int_test, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_int_test", pom, null);
            methods[31] = factory.createMethodMetadata("has_int_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__int_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "int", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_int_test", pom, null);
            methods[32] = factory.createMethodMetadata("set_int_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__int_test, 3}, new String[]{TAG__int_test}, null), null);

            // _number_test
            params = new IParameterMetadata[0];
            // k = 11, slots 33 to 35. A String with code 7 under "number".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_number_test", pom, null);
            methods[33] = factory.createMethodMetadata("get_number_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__number_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_number_test", pom, null);
            methods[34] = factory.createMethodMetadata("has_number_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__number_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_number_test", pom, null);
            methods[35] = factory.createMethodMetadata("set_number_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__number_test, 7}, new String[]{TAG__number_test}, null), null);

            // _r4_test
            params = new IParameterMetadata[0];
            // k = 12, slots 36 to 38. float with code 5 under "r4".
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_r4_test", pom, null);
            methods[36] = factory.createMethodMetadata("get_r4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__r4_test, 5}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_r4_test", pom, null);
            methods[37] = factory.createMethodMetadata("has_r4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__r4_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_r4_test", pom, null);
            methods[38] = factory.createMethodMetadata("set_r4_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__r4_test, 5}, new String[]{TAG__r4_test}, null), null);

            // _r8_test
            params = new IParameterMetadata[0];
            // k = 13, slots 39 to 41. double with code 6 under "r8".
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_r8_test", pom, null);
            methods[39] = factory.createMethodMetadata("get_r8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__r8_test, 6}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_r8_test", pom, null);
            methods[40] = factory.createMethodMetadata("has_r8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__r8_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_r8_test", pom, null);
            methods[41] = factory.createMethodMetadata("set_r8_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__r8_test, 6}, new String[]{TAG__r8_test}, null), null);

            // _string_test
            params = new IParameterMetadata[0];
            // k = 14, slots 42 to 44. A String with code 7 under "string".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_string_test", pom, null);
            methods[42] = factory.createMethodMetadata("get_string_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__string_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_string_test", pom, null);
            methods[43] = factory.createMethodMetadata("has_string_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__string_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_string_test", pom, null);
            methods[44] = factory.createMethodMetadata("set_string_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__string_test, 7}, new String[]{TAG__string_test}, null), null);

            // _time_test
            params = new IParameterMetadata[0];
            // k = 15, slots 45 to 47. A String with code 7 under "time".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_time_test", pom, null);
            methods[45] = factory.createMethodMetadata("get_time_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__time_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_time_test", pom, null);
            methods[46] = factory.createMethodMetadata("has_time_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__time_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_time_test", pom, null);
            methods[47] = factory.createMethodMetadata("set_time_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__time_test, 7}, new String[]{TAG__time_test}, null), null);

            // _time_tz_test
            params = new IParameterMetadata[0];
            // k = 16, slots 48 to 50. A String with code 7 under "time.tz".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_time_tz_test", pom, null);
            methods[48] = factory.createMethodMetadata("get_time_tz_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__time_tz_test, 7}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_time_tz_test", pom, null);
            methods[49] = factory.createMethodMetadata("has_time_tz_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__time_tz_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_time_tz_test", pom, null);
            methods[50] = factory.createMethodMetadata("set_time_tz_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__time_tz_test, 7}, new String[]{TAG__time_tz_test}, null), null);

            // _ui1_test
            params = new IParameterMetadata[0];
            // k = 17, slots 51 to 53. short with code 2 under "ui1", one size wider than the
            // unsigned range needs in a signed type.
            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui1_test", pom, null);
            methods[51] = factory.createMethodMetadata("get_ui1_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__ui1_test, 2}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_ui1_test", pom, null);
            methods[52] = factory.createMethodMetadata("has_ui1_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__ui1_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui1_test", pom, null);
            methods[53] = factory.createMethodMetadata("set_ui1_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__ui1_test, 2}, new String[]{TAG__ui1_test}, null), null);

            // _ui2_test
            params = new IParameterMetadata[0];
            // k = 18, slots 54 to 56. int with code 3 under "ui2".
            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui2_test", pom, null);
            methods[54] = factory.createMethodMetadata("get_ui2_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__ui2_test, 3}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_ui2_test", pom, null);
            methods[55] = factory.createMethodMetadata("has_ui2_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__ui2_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui2_test", pom, null);
            methods[56] = factory.createMethodMetadata("set_ui2_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__ui2_test, 3}, new String[]{TAG__ui2_test}, null), null);

            // _ui4_test
            params = new IParameterMetadata[0];
            // k = 19, slots 57 to 59. long with code 4 under "ui4".
            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui4_test", pom, null);
            methods[57] = factory.createMethodMetadata("get_ui4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__ui4_test, 4}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_ui4_test", pom, null);
            methods[58] = factory.createMethodMetadata("has_ui4_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__ui4_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui4_test", pom, null);
            methods[59] = factory.createMethodMetadata("set_ui4_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__ui4_test, 4}, new String[]{TAG__ui4_test}, null), null);

            // _ui8_test
            params = new IParameterMetadata[0];
            // k = 20, slots 60 to 62, the last element triple; 3 × 21 = 63 is where attribute
            // methods start.
            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui8_test", pom, null);
            methods[60] = factory.createMethodMetadata("get_ui8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 18, new int[]{m__ui8_test, 4}, null, null), null);

            params = new IParameterMetadata[0];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "has_ui8_test", pom, null);
            methods[61] = factory.createMethodMetadata("has_ui8_test", params, result,
                    createBoMethodAdapter(datatypestest.class, 19, new int[]{m__ui8_test}, null, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui8_test", pom, null);
            methods[62] = factory.createMethodMetadata("set_ui8_test", params, null,
                    createBoMethodAdapter(datatypestest.class, 22, new int[]{m__ui8_test, 4}, new String[]{TAG__ui8_test}, null), null);

            // _bin_base64_attribute (attribute)
            params = new IParameterMetadata[0];
            // Attribute member k takes methods[63 + 2(k − 21)] and the next slot, get then set;
            // here k = 21, slot 63. Attribute getters use kind 23 and pass only {code}, and the
            // tag name identifies the attribute.
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_bin_base64_attribute", pom, null);
            methods[63] = factory.createMethodMetadata("get_bin_base64_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{11}, new String[]{TAG__bin_base64_attribute}, null), null);

            // Attribute setters use kind 24 with {code} and the tag name. No has method is built
            // for attributes, which is why each takes two slots, not three.
            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_bin_base64_attribute", pom, null);
            methods[64] = factory.createMethodMetadata("set_bin_base64_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{11}, new String[]{TAG__bin_base64_attribute}, null), null);

            // _boolean_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 22, slots 65 and 66. Code 0, boolean.
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_boolean_attribute", pom, null);
            methods[65] = factory.createMethodMetadata("get_boolean_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{0}, new String[]{TAG__boolean_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_boolean_attribute", pom, null);
            methods[66] = factory.createMethodMetadata("set_boolean_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{0}, new String[]{TAG__boolean_attribute}, null), null);

            // _date_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 23, slots 67 and 68. Code 7, String under "date".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_date_attribute", pom, null);
            methods[67] = factory.createMethodMetadata("get_date_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__date_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_date_attribute", pom, null);
            methods[68] = factory.createMethodMetadata("set_date_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__date_attribute}, null), null);

            // _dateTime_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 24, slots 69 and 70. Code 10, Date under "dateTime".
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_dateTime_attribute", pom, null);
            methods[69] = factory.createMethodMetadata("get_dateTime_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{10}, new String[]{TAG__dateTime_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_dateTime_attribute", pom, null);
            methods[70] = factory.createMethodMetadata("set_dateTime_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{10}, new String[]{TAG__dateTime_attribute}, null), null);

            // _dateTime_tz_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 25, slots 71 and 72. Code 10, Date under "dateTime.tz".
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_dateTime_tz_attribute", pom, null);
            methods[71] = factory.createMethodMetadata("get_dateTime_tz_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{10}, new String[]{TAG__dateTime_tz_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_dateTime_tz_attribute", pom, null);
            methods[72] = factory.createMethodMetadata("set_dateTime_tz_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{10}, new String[]{TAG__dateTime_tz_attribute}, null), null);

            // _enumeration_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 26, slots 73 and 74. Code 7, String under "enumeration".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_enumeration_attribute", pom, null);
            methods[73] = factory.createMethodMetadata("get_enumeration_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__enumeration_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_enumeration_attribute", pom, null);
            methods[74] = factory.createMethodMetadata("set_enumeration_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__enumeration_attribute}, null), null);

            // _i1_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 27, slots 75 and 76. Code 1, byte under "i1".
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i1_attribute", pom, null);
            methods[75] = factory.createMethodMetadata("get_i1_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{1}, new String[]{TAG__i1_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i1_attribute", pom, null);
            methods[76] = factory.createMethodMetadata("set_i1_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{1}, new String[]{TAG__i1_attribute}, null), null);

            // _i2_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 28, slots 77 and 78. Code 2, short under "i2".
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i2_attribute", pom, null);
            methods[77] = factory.createMethodMetadata("get_i2_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{2}, new String[]{TAG__i2_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i2_attribute", pom, null);
            methods[78] = factory.createMethodMetadata("set_i2_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{2}, new String[]{TAG__i2_attribute}, null), null);

            // _i4_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 29, slots 63 + 2 × 8 = 79 and 80. Code 3, int under "i4".
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i4_attribute", pom, null);
            methods[79] = factory.createMethodMetadata("get_i4_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{3}, new String[]{TAG__i4_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i4_attribute", pom, null);
            methods[80] = factory.createMethodMetadata("set_i4_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{3}, new String[]{TAG__i4_attribute}, null), null);

            // _i8_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 30, slots 81 and 82. Code 4, long under "i8".
            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_i8_attribute", pom, null);
            methods[81] = factory.createMethodMetadata("get_i8_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{4}, new String[]{TAG__i8_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_i8_attribute", pom, null);
            methods[82] = factory.createMethodMetadata("set_i8_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{4}, new String[]{TAG__i8_attribute}, null), null);

            // _int_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 31, slots 83 and 84. Code 3, int under "int".
            pom = factory.createPrimalObjectMetadata("int", "int", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_int_attribute", pom, null);
            methods[83] = factory.createMethodMetadata("get_int_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{3}, new String[]{TAG__int_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "int", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_int_attribute", pom, null);
            methods[84] = factory.createMethodMetadata("set_int_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{3}, new String[]{TAG__int_attribute}, null), null);

            // _number_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 32, slots 85 and 86. Code 7, String under "number".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_number_attribute", pom, null);
            methods[85] = factory.createMethodMetadata("get_number_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__number_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_number_attribute", pom, null);
            methods[86] = factory.createMethodMetadata("set_number_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__number_attribute}, null), null);

            // _r4_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 33, slots 87 and 88. Code 5, float under "r4".
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_r4_attribute", pom, null);
            methods[87] = factory.createMethodMetadata("get_r4_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{5}, new String[]{TAG__r4_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_r4_attribute", pom, null);
            methods[88] = factory.createMethodMetadata("set_r4_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{5}, new String[]{TAG__r4_attribute}, null), null);

            // _r8_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 34, slots 89 and 90. Code 6, double under "r8".
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_r8_attribute", pom, null);
            methods[89] = factory.createMethodMetadata("get_r8_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{6}, new String[]{TAG__r8_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_r8_attribute", pom, null);
            methods[90] = factory.createMethodMetadata("set_r8_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{6}, new String[]{TAG__r8_attribute}, null), null);

            // _string_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 35, slots 91 and 92. Code 7, String under "string".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_string_attribute", pom, null);
            methods[91] = factory.createMethodMetadata("get_string_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__string_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_string_attribute", pom, null);
            methods[92] = factory.createMethodMetadata("set_string_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__string_attribute}, null), null);

            // _time_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 36, slots 93 and 94. Code 7, String under "time".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_time_attribute", pom, null);
            methods[93] = factory.createMethodMetadata("get_time_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__time_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_time_attribute", pom, null);
            methods[94] = factory.createMethodMetadata("set_time_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__time_attribute}, null), null);

            // _time_tz_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 37, slots 95 and 96. Code 7, String under "time.tz".
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_time_tz_attribute", pom, null);
            methods[95] = factory.createMethodMetadata("get_time_tz_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{7}, new String[]{TAG__time_tz_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_time_tz_attribute", pom, null);
            methods[96] = factory.createMethodMetadata("set_time_tz_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{7}, new String[]{TAG__time_tz_attribute}, null), null);

            // _ui1_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 38, slots 97 and 98. Code 2, short under "ui1".
            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui1_attribute", pom, null);
            methods[97] = factory.createMethodMetadata("get_ui1_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{2}, new String[]{TAG__ui1_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui1_attribute", pom, null);
            methods[98] = factory.createMethodMetadata("set_ui1_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{2}, new String[]{TAG__ui1_attribute}, null), null);

            // _ui2_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 39, slots 99 and 100. Code 3, int under "ui2".
            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui2_attribute", pom, null);
            methods[99] = factory.createMethodMetadata("get_ui2_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{3}, new String[]{TAG__ui2_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui2_attribute", pom, null);
            methods[100] = factory.createMethodMetadata("set_ui2_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{3}, new String[]{TAG__ui2_attribute}, null), null);

            // _ui4_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 40, slots 101 and 102. Code 4, long under "ui4".
            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui4_attribute", pom, null);
            methods[101] = factory.createMethodMetadata("get_ui4_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{4}, new String[]{TAG__ui4_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui4_attribute", pom, null);
            methods[102] = factory.createMethodMetadata("set_ui4_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{4}, new String[]{TAG__ui4_attribute}, null), null);

            // _ui8_attribute (attribute)
            params = new IParameterMetadata[0];
            // k = 41, slots 103 and 104, the last two of the 105.
            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            result = factory.createParameterMetadata(IParameterMetadata.SCOPE_OUT, "_ui8_attribute", pom, null);
            methods[103] = factory.createMethodMetadata("get_ui8_attribute", params, result,
                    createBoMethodAdapter(datatypestest.class, 23, new int[]{4}, new String[]{TAG__ui8_attribute}, null), null);

            params = new IParameterMetadata[1];
            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            params[0] = factory.createParameterMetadata(IParameterMetadata.SCOPE_IN, "_ui8_attribute", pom, null);
            methods[104] = factory.createMethodMetadata("set_ui8_attribute", params, null,
                    createBoMethodAdapter(datatypestest.class, 24, new int[]{4}, new String[]{TAG__ui8_attribute}, null), null);

            // Member metadata for elements uses createPrimalMemberAccessor with the member index
            // and tag. The last flag is false for every element member. Each pom repeats the type
            // pair of that member's methods.
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            members[m__bin_base64_test] = factory.createPrimalMemberMetadata("_bin_base64_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 11, 1, 1, m__bin_base64_test, -1, TAG__bin_base64_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            // The code passed to the accessor (0 here) must equal the one in the member's getter
            // and adapters.
            members[m__boolean_test] = factory.createPrimalMemberMetadata("_boolean_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 0, 1, 1, m__boolean_test, -1, TAG__boolean_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            members[m__date_test] = factory.createPrimalMemberMetadata("_date_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__date_test, -1, TAG__date_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            // Code 10 for both dateTime members, matching their Date-typed methods.
            members[m__dateTime_test] = factory.createPrimalMemberMetadata("_dateTime_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 10, 1, 1, m__dateTime_test, -1, TAG__dateTime_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            members[m__dateTime_tz_test] = factory.createPrimalMemberMetadata("_dateTime_tz_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 10, 1, 1, m__dateTime_tz_test, -1, TAG__dateTime_tz_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            members[m__enumeration_test] = factory.createPrimalMemberMetadata("_enumeration_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__enumeration_test, -1, TAG__enumeration_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            // Code 1 with ("byte", "i1").
            members[m__i1_test] = factory.createPrimalMemberMetadata("_i1_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 1, 1, 1, m__i1_test, -1, TAG__i1_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            // Code 2 with ("short", "i2").
            members[m__i2_test] = factory.createPrimalMemberMetadata("_i2_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 2, 1, 1, m__i2_test, -1, TAG__i2_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // Code 3 with ("int", "i4").
            members[m__i4_test] = factory.createPrimalMemberMetadata("_i4_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 3, 1, 1, m__i4_test, -1, TAG__i4_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            // Code 4 with ("long", "i8").
            members[m__i8_test] = factory.createPrimalMemberMetadata("_i8_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 4, 1, 1, m__i8_test, -1, TAG__i8_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "int", null);
            // Code 3 with ("int", "int").
            members[m__int_test] = factory.createPrimalMemberMetadata("_int_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 3, 1, 1, m__int_test, -1, TAG__int_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            members[m__number_test] = factory.createPrimalMemberMetadata("_number_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__number_test, -1, TAG__number_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            // Code 5 with ("float", "r4").
            members[m__r4_test] = factory.createPrimalMemberMetadata("_r4_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 5, 1, 1, m__r4_test, -1, TAG__r4_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            // Code 6 with ("double", "r8").
            members[m__r8_test] = factory.createPrimalMemberMetadata("_r8_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 6, 1, 1, m__r8_test, -1, TAG__r8_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m__string_test] = factory.createPrimalMemberMetadata("_string_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__string_test, -1, TAG__string_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            members[m__time_test] = factory.createPrimalMemberMetadata("_time_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__time_test, -1, TAG__time_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            members[m__time_tz_test] = factory.createPrimalMemberMetadata("_time_tz_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 7, 1, 1, m__time_tz_test, -1, TAG__time_tz_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            // Code 2 with ("short", "ui1"), the same code as i2.
            members[m__ui1_test] = factory.createPrimalMemberMetadata("_ui1_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 2, 1, 1, m__ui1_test, -1, TAG__ui1_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            // Code 3 with ("int", "ui2").
            members[m__ui2_test] = factory.createPrimalMemberMetadata("_ui2_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 3, 1, 1, m__ui2_test, -1, TAG__ui2_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            // Code 4 with ("long", "ui4").
            members[m__ui4_test] = factory.createPrimalMemberMetadata("_ui4_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 4, 1, 1, m__ui4_test, -1, TAG__ui4_test), null, false, false);

            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            // Code 4 with ("long", "ui8"), the last element member, index 20.
            members[m__ui8_test] = factory.createPrimalMemberMetadata("_ui8_test", pom, 1, 1,
                    createPrimalMemberAccessor(datatypestest.class, pom, 4, 1, 1, m__ui8_test, -1, TAG__ui8_test), null, false, false);

            // Attribute members use createAttributeMemberAccessor, which takes the tag but no
            // member index. The final flag is true only for these 21 members.
            pom = factory.createPrimalObjectMetadata("byte[]", "bin.base64", null);
            members[m__bin_base64_attribute] = factory.createPrimalMemberMetadata("_bin_base64_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 11, 1, 1, TAG__bin_base64_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("boolean", "boolean", null);
            // Code 0 with ("boolean", "boolean"), as in the attribute's two methods.
            members[m__boolean_attribute] = factory.createPrimalMemberMetadata("_boolean_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 0, 1, 1, TAG__boolean_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "date", null);
            members[m__date_attribute] = factory.createPrimalMemberMetadata("_date_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__date_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime", null);
            // Code 10 for both dateTime attributes, matching their Date-typed accessors.
            members[m__dateTime_attribute] = factory.createPrimalMemberMetadata("_dateTime_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 10, 1, 1, TAG__dateTime_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.util.Date", "dateTime.tz", null);
            members[m__dateTime_tz_attribute] = factory.createPrimalMemberMetadata("_dateTime_tz_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 10, 1, 1, TAG__dateTime_tz_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "enumeration", null);
            members[m__enumeration_attribute] = factory.createPrimalMemberMetadata("_enumeration_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__enumeration_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("byte", "i1", null);
            // Code 1 with ("byte", "i1").
            members[m__i1_attribute] = factory.createPrimalMemberMetadata("_i1_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 1, 1, 1, TAG__i1_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("short", "i2", null);
            members[m__i2_attribute] = factory.createPrimalMemberMetadata("_i2_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 2, 1, 1, TAG__i2_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("int", "i4", null);
            // Code 3 with ("int", "i4").
            members[m__i4_attribute] = factory.createPrimalMemberMetadata("_i4_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 3, 1, 1, TAG__i4_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("long", "i8", null);
            members[m__i8_attribute] = factory.createPrimalMemberMetadata("_i8_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 4, 1, 1, TAG__i8_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("int", "int", null);
            // Code 3 with ("int", "int").
            members[m__int_attribute] = factory.createPrimalMemberMetadata("_int_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 3, 1, 1, TAG__int_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "number", null);
            members[m__number_attribute] = factory.createPrimalMemberMetadata("_number_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__number_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("float", "r4", null);
            members[m__r4_attribute] = factory.createPrimalMemberMetadata("_r4_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 5, 1, 1, TAG__r4_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("double", "r8", null);
            members[m__r8_attribute] = factory.createPrimalMemberMetadata("_r8_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 6, 1, 1, TAG__r8_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "string", null);
            members[m__string_attribute] = factory.createPrimalMemberMetadata("_string_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__string_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "time", null);
            members[m__time_attribute] = factory.createPrimalMemberMetadata("_time_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__time_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("java.lang.String", "time.tz", null);
            members[m__time_tz_attribute] = factory.createPrimalMemberMetadata("_time_tz_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 7, 1, 1, TAG__time_tz_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("short", "ui1", null);
            // Code 2 with ("short", "ui1").
            members[m__ui1_attribute] = factory.createPrimalMemberMetadata("_ui1_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 2, 1, 1, TAG__ui1_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("int", "ui2", null);
            members[m__ui2_attribute] = factory.createPrimalMemberMetadata("_ui2_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 3, 1, 1, TAG__ui2_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("long", "ui4", null);
            // Code 4 with ("long", "ui4").
            members[m__ui4_attribute] = factory.createPrimalMemberMetadata("_ui4_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 4, 1, 1, TAG__ui4_attribute), null, false, true);

            pom = factory.createPrimalObjectMetadata("long", "ui8", null);
            // Last attribute member, index 41 = s_memberCount − 1.
            members[m__ui8_attribute] = factory.createPrimalMemberMetadata("_ui8_attribute", pom, 1, 1,
                    createAttributeMemberAccessor(datatypestest.class, pom, 4, 1, 1, TAG__ui8_attribute), null, false, true);

            // The qualified and simple names here match the second and third entries registered in
            // the static block.
            s_metadata = factory.createBusinessObjectMetadata("com.valmeren.test.regression.typesafe.datatypestest", "datatypestest", methods, members, null, false);
        }
        return s_metadata;
    }

    static {
        // Registers the class under its tag, its simple class name and its fully qualified name.
        String[] classNames = new String[]{
            _TAG_NAME,
            "datatypestest",
            "com.valmeren.test.regression.typesafe.datatypestest"};
        Class[] vectors = new Class[0];

        BusinessObject.putBusinessObjectInfo(datatypestest.class, classNames, vectors);

        // Initial capacity is the member count, 42, which covers one entry per member.
        s_elementsByTagName = new Hashtable(s_memberCount);
        // tag name -> {member index, vector index, class index}
        s_classElements = new Class[s_vectorCount];

        // Each entry is {member index, -1, -1}. The -1 slots are the vector and class indices,
        // unused because s_vectorCount is 0.
        s_elementsByTagName.put(TAG__bin_base64_test, new int[]{m__bin_base64_test, -1, -1});
        s_elementsByTagName.put(TAG__boolean_test, new int[]{m__boolean_test, -1, -1});
        s_elementsByTagName.put(TAG__date_test, new int[]{m__date_test, -1, -1});
        s_elementsByTagName.put(TAG__dateTime_test, new int[]{m__dateTime_test, -1, -1});
        s_elementsByTagName.put(TAG__dateTime_tz_test, new int[]{m__dateTime_tz_test, -1, -1});
        s_elementsByTagName.put(TAG__enumeration_test, new int[]{m__enumeration_test, -1, -1});
        s_elementsByTagName.put(TAG__i1_test, new int[]{m__i1_test, -1, -1});
        s_elementsByTagName.put(TAG__i2_test, new int[]{m__i2_test, -1, -1});
        s_elementsByTagName.put(TAG__i4_test, new int[]{m__i4_test, -1, -1});
        s_elementsByTagName.put(TAG__i8_test, new int[]{m__i8_test, -1, -1});
        s_elementsByTagName.put(TAG__int_test, new int[]{m__int_test, -1, -1});
        s_elementsByTagName.put(TAG__number_test, new int[]{m__number_test, -1, -1});
        s_elementsByTagName.put(TAG__r4_test, new int[]{m__r4_test, -1, -1});
        s_elementsByTagName.put(TAG__r8_test, new int[]{m__r8_test, -1, -1});
        s_elementsByTagName.put(TAG__string_test, new int[]{m__string_test, -1, -1});
        s_elementsByTagName.put(TAG__time_test, new int[]{m__time_test, -1, -1});
        s_elementsByTagName.put(TAG__time_tz_test, new int[]{m__time_tz_test, -1, -1});
        s_elementsByTagName.put(TAG__ui1_test, new int[]{m__ui1_test, -1, -1});
        s_elementsByTagName.put(TAG__ui2_test, new int[]{m__ui2_test, -1, -1});
        s_elementsByTagName.put(TAG__ui4_test, new int[]{m__ui4_test, -1, -1});
        s_elementsByTagName.put(TAG__ui8_test, new int[]{m__ui8_test, -1, -1});
        // Attribute tags also get entries here, keyed by the same names that the attribute
        // accessors pass to attributeToPrimalVal and primalValToAttribute.
        s_elementsByTagName.put(TAG__bin_base64_attribute, new int[]{m__bin_base64_attribute, -1, -1});
        s_elementsByTagName.put(TAG__boolean_attribute, new int[]{m__boolean_attribute, -1, -1});
        s_elementsByTagName.put(TAG__date_attribute, new int[]{m__date_attribute, -1, -1});
        s_elementsByTagName.put(TAG__dateTime_attribute, new int[]{m__dateTime_attribute, -1, -1});
        s_elementsByTagName.put(TAG__dateTime_tz_attribute, new int[]{m__dateTime_tz_attribute, -1, -1});
        s_elementsByTagName.put(TAG__enumeration_attribute, new int[]{m__enumeration_attribute, -1, -1});
        s_elementsByTagName.put(TAG__i1_attribute, new int[]{m__i1_attribute, -1, -1});
        s_elementsByTagName.put(TAG__i2_attribute, new int[]{m__i2_attribute, -1, -1});
        s_elementsByTagName.put(TAG__i4_attribute, new int[]{m__i4_attribute, -1, -1});
        s_elementsByTagName.put(TAG__i8_attribute, new int[]{m__i8_attribute, -1, -1});
        s_elementsByTagName.put(TAG__int_attribute, new int[]{m__int_attribute, -1, -1});
        s_elementsByTagName.put(TAG__number_attribute, new int[]{m__number_attribute, -1, -1});
        s_elementsByTagName.put(TAG__r4_attribute, new int[]{m__r4_attribute, -1, -1});
        s_elementsByTagName.put(TAG__r8_attribute, new int[]{m__r8_attribute, -1, -1});
        s_elementsByTagName.put(TAG__string_attribute, new int[]{m__string_attribute, -1, -1});
        s_elementsByTagName.put(TAG__time_attribute, new int[]{m__time_attribute, -1, -1});
        s_elementsByTagName.put(TAG__time_tz_attribute, new int[]{m__time_tz_attribute, -1, -1});
        s_elementsByTagName.put(TAG__ui1_attribute, new int[]{m__ui1_attribute, -1, -1});
        s_elementsByTagName.put(TAG__ui2_attribute, new int[]{m__ui2_attribute, -1, -1});
        s_elementsByTagName.put(TAG__ui4_attribute, new int[]{m__ui4_attribute, -1, -1});
        s_elementsByTagName.put(TAG__ui8_attribute, new int[]{m__ui8_attribute, -1, -1});
        s_metadata = null;
    }
}
