package com.valmeren.bdf;

import com.valmeren.co.dom.BusinessElementImpl;

import java.util.Hashtable;

/**
 * Registry of business object classes by element name, used where business
 * elements are created without a manager that knows their classes (the
 * parameters of calls a server receives).
 */
public class BusinessObjectRegistration
{
    /** Element name to business object class. */
    private static Hashtable s_classes = new Hashtable();

    /**
     * Registers a business object class under its element name.
     */
    public static void register(Class businessObjectClass)
    {
        String[] names = BusinessElementImpl.BusinessElementHack.getNames(businessObjectClass);
        if (names == null || names.length == 0)
            throw new IllegalArgumentException(businessObjectClass.getName() + " is not a business object class");
        // Only the first name is the key, so a later class with the same first name replaces the
        // earlier one.
        s_classes.put(names[0], businessObjectClass);
    }

    /**
     * Returns the business object class registered under an element name,
     * or <code>null</code>.
     */
    public static Class getRegisteredClass(String tag)
    {
        // Hashtable rejects a null key, so a null tag throws NullPointerException rather than
        // returning null.
        return (Class)s_classes.get(tag);
    }
}
