package com.garrarix.b3.boi1.metadata;

import java.lang.reflect.Method;

/**
 * Finds the metadata of generated business objects and business object
 * managers by class name, through their static <code>retrieveMetadata</code>
 * method.<br>
 */
public final class MetadataUtil
{
    private static final String RETRIEVE_METADATA = "retrieveMetadata";

    private MetadataUtil() {}

    /**
     * Returns the metadata of the business object class named.<br>
     * @param p_className the fully qualified name of a business object class
     * @throws RuntimeException if the class does not exist or has no static
     *         <code>retrieveMetadata</code> method returning business object metadata
     */
    public static IBusinessObjectMetadata getBusinessObjectMetadata(final String p_className)
        throws RuntimeException
    {
        // A class whose retrieveMetadata returns manager metadata instead fails here with a
        // ClassCastException.
        return (IBusinessObjectMetadata)retrieveMetadata(p_className);
    }

    /**
     * Returns the metadata of the business object manager class named.<br>
     * @param p_className the fully qualified name of a business object manager class
     * @throws RuntimeException if the class does not exist or has no static
     *         <code>retrieveMetadata</code> method returning manager metadata
     */
    public static IManagerMetadata getManagerMetadata(final String p_className)
        throws RuntimeException
    {
        return (IManagerMetadata)retrieveMetadata(p_className);
    }

    /**
     * Calls the static <code>retrieveMetadata</code> method of the class named.<br>
     */
    private static Object retrieveMetadata(final String p_className)
        throws RuntimeException
    {
        try {
            // getMethod finds only a public retrieveMetadata with no parameters. Invoking it with
            // a null target works only if it is static.
            final Method method = Class.forName(p_className).getMethod(RETRIEVE_METADATA, new Class[0]);
            final Object metadata = method.invoke(null, new Object[0]);

            if (metadata == null) {
                throw new RuntimeException(p_className + "." + RETRIEVE_METADATA + " returned null");
            }
            return metadata;
        }
        catch (RuntimeException e) {
            // RuntimeExceptions, including the null check above, pass through unwrapped.
            throw e;
        }
        catch (Exception e) {
            // Checked exceptions, such as ClassNotFoundException or InvocationTargetException, are
            // wrapped, keeping only their toString in the message.
            throw new RuntimeException("No metadata for class " + p_className + ": " + e);
        }
    }
}
