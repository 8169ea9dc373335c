package com.garrarix.b3impl.boi1.metadata;

import com.garrarix.b3.boi1.metadata.IMethodImplementationAdapter;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of the <code>IMethodMetadata</code> interface.
 */
class MethodMetadata implements IMethodMetadata
{

    /**
     * Shared by every method built with a null description; a zero-length array holds nothing that
     * could be changed.
     */
    private static final String[] EMPTYDESCRIPTION = new String[0];

    /**
     * The name of this method.
     */
    private final String m_name;

    /**
     * The parameters of the business object method, set in the constructor.
     */
    private final IParameterMetadata[] m_parameters;

    /**
     * the return type metadata of this business object method, 
     * or <code>null</code> if method has no return type, ie: is a "void" method.
     */
    private final IParameterMetadata m_returnType;

    /**
     * The implementation of the method of the business object.
     */
    private final IMethodImplementationAdapter m_implementation;

    /**
     * The optional description of the business object.
     */
    private final String[] m_description;


    /**
     * Invokes this method represented by this object on the specified object
     * with the specified parameters.
     *
     * @param p_object the object the underlying method is invoked from
     * @param p_args the arguments used for the method call
     * @return the result of dispatching the method represented by this object 
     *         on object with parameters args
     * @throws IllegalArgumentException if the method is an instance method
     *         and the specified objects is not an instance of the class or 
     *         interface declaring the underlying method (or of a subclass or 
     *         implementor thereof); if the number of actual and formal 
     *         parameters differ; if an unwrapping conversion for primitive 
     *         arguments fails; or if, after possible unwrapping, a parameter
     *         value can not be converted to the corresponding formal parameter
     *         type by a method invocation conversion.
     * @throws InvocationTargetException if the underlying method throws an
     *         exception
     */
    public Object invoke(Object p_object, Object[] p_args)
        throws IllegalArgumentException, InvocationTargetException
    {
        // Straight delegation; argument checks and any InvocationTargetException come from the
        // adapter.
        return m_implementation.invoke(p_object, p_args);
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // IMethodMetadata
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public Object invokeWithStrings( final Object p_object, final Object[] p_stringArgs )
        throws IllegalArgumentException, InvocationTargetException
    {
        // Takes the arguments in string form; converting them is left to the adapter.
        return m_implementation.invokeWithStrings(p_object, p_stringArgs);
    }

    public String[] getDescription()
    {
        final String[] copy = new String[m_description.length];

        System.arraycopy(m_description, 0, copy, 0, m_description.length);

        return copy;
    }

    public String getName()
    {
        return m_name;
    }

    public IParameterMetadata[] getParameters()
    {
        // Copies the array only; the parameter objects are shared with this instance.
        final IParameterMetadata[] copy = new IParameterMetadata[m_parameters.length];

        System.arraycopy(m_parameters, 0, copy, 0, m_parameters.length);

        return copy;
    }

    public IParameterMetadata getReturnType()
    {
        return m_returnType;
    }

    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Object overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public String toString()
    {
        // A null return type, name "run" and parameters a and b give "void run( a, b )", where a
        // and b are the parameters' toString; with no parameters it is "void run()".
        final StringBuffer buffer = new StringBuffer();

        // return type
        if (m_returnType == null) {
            buffer.append("void");
        }
        else {
            buffer.append(m_returnType);
        }

        // name
        buffer.append(' ');
        buffer.append(m_name);

        // parameters
        buffer.append('(');

        final int numberOfParameters = m_parameters.length;

        if (numberOfParameters > 0) {
            // A space after '(' and before ')' appears only when there is at least one parameter.
            buffer.append(' ');
            buffer.append(m_parameters[0]);
        }

        // Starts at 1 because the first parameter was written without a leading comma.
        for (int i = 1; i < m_parameters.length; i++) {
            buffer.append(", ");
            buffer.append(m_parameters[i]);
        }

        if (numberOfParameters > 0) {
            buffer.append(' ');
        }

        buffer.append(')');

        // description?
        final String[] description = getDescription();

        if (description.length > 0) {
            buffer.append(" //");
            // The description follows " //" on the same line.
            StringUtil.appendDescription(buffer, description);
        }

        return buffer.toString();
    }


    /**
     * Create the business object method metadata.
     *
     * @param p_name the name of the method
     * @param p_parameters the parameters of the method, 
     *        input and output; output parameters must be last
     * @param p_returnType the metadata of the return type, 
     *        or <code>null</code> if the method has no return type
     * @param p_implementation the implementation of the method, 
     *        a reference to the actual method
     * @param p_description a sequence of comments describing the method
     * @throws IllegalArgumentException if any of the arguments are 
     *         inconsistent with the method javadoc
     */
    MethodMetadata( final String p_name,
                    final IParameterMetadata[] p_parameters,
                    final IParameterMetadata p_returnType,
                    final IMethodImplementationAdapter p_implementation,
                    final String[] p_description )
        throws IllegalArgumentException
    {
        ////////////////////////////////////////////////////////////
        // p_name
        ////////////////////////////////////////////////////////////
        if ((p_name == null) || (p_name.length() == 0)) {
            throw new IllegalArgumentException("p_name must be non-null with length > 0");
        }

        ////////////////////////////////////////////////////////////
        // p_parameters
        ////////////////////////////////////////////////////////////
        if ((p_parameters == null) || containsNulls(p_parameters)) {
            // An empty array is allowed for a method without parameters. The javadoc rule that
            // output parameters come last is not checked here.
            throw new IllegalArgumentException("p_parameters must be non-null with non-null contents");
        }

        ////////////////////////////////////////////////////////////
        // p_implementation
        ////////////////////////////////////////////////////////////
        if (p_implementation == null) {
            // p_returnType is not checked, because null is how a void method is described.
            throw new IllegalArgumentException("p_implementation must be non-null");
        }

        ////////////////////////////////////////////////////////////
        // p_description
        ////////////////////////////////////////////////////////////
        if ((p_description != null) && containsNulls(p_description)) {
            throw new IllegalArgumentException("p_description must have non-null contents");
        }

        // set the final fields
        m_name = p_name;
        // Stored as given, not copied; getParameters and getDescription return copies.
        m_parameters = p_parameters;
        m_returnType = p_returnType;
        m_implementation = p_implementation;

        if (p_description == null) {
            m_description = EMPTYDESCRIPTION;
        }
        else {
            m_description = p_description;
        }
    }

    /**
     * Check an array for null contents.<br>
     */
    private static boolean containsNulls(Object[] p_objects)
    {
        // Returns false for an empty array; callers check for null first.
        for (int i = 0; i < p_objects.length; i++) {
            if (p_objects[i] == null) {
                return true;
            }
        }
        return false;
    }
}
