/*
 * Defines a closed set of four transaction scopes as singleton instances. Each pairs a private
 * index with the display name that toString returns. Callers branch on a scope by subclassing
 * Switch and passing it to doSwitch, which calls the handler for the index. Any handler not
 * overridden falls through to tsDefault, which does nothing.
 */
package com.garrarix.b3.boi1.dt;

public class TransactionScope
{
    private final static int I_NONE = 0;
    private final static int I_GLOBAL = 1;
    private final static int I_MANAGER = 2;
    private final static int I_BUSINESSOBJECT = 3;

    public final static TransactionScope NONE = new TransactionScope( I_NONE, "None" );
    public final static TransactionScope GLOBAL = new TransactionScope( I_GLOBAL, "Global" );
    public final static TransactionScope MANAGER = new TransactionScope( I_MANAGER, "Manager" );
    public final static TransactionScope BUSINESSOBJECT = new TransactionScope( I_BUSINESSOBJECT, "BusinessObject" );
    
    private final int m_index;
    private final String m_description;

    public String toString()
    {
        return m_description;
    }


    /**
     * The constructor is private, so only the four constants exist. This keeps == comparison valid
     * and limits indexes to 0 through 3.
     */
    private TransactionScope( final int index, final String desc )
    {
        m_index = index;
        m_description = desc;
    }


    public static abstract class Switch
    {
        public void tsGlobal()
        {
            tsDefault();
        }


        public void tsNone()
        {
            tsDefault();
        }


        public void tsBusinessObject()
        {
            tsDefault();
        }


        public void tsManager()
        {
            tsDefault();
        }


        public void tsDefault()
        {
        }

    }


    public void doSwitch( final Switch p_switch )
    {
        switch ( m_index )
        {
        case I_BUSINESSOBJECT:
            p_switch.tsBusinessObject();
            break;
        case I_NONE:
            p_switch.tsNone();
            break;
        case I_MANAGER:
            p_switch.tsManager();
            break;
        case I_GLOBAL:
            p_switch.tsGlobal();
            break;
        default:
            // Only an index outside the four defined values reaches this branch.
            throw new java.lang.Error( "Unknown transaction scope: " + m_index );
        }
    }

}
