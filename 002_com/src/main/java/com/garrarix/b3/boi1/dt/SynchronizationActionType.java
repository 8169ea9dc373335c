package com.garrarix.b3.boi1.dt;

/**
 * Synchronization actions that can be performed on business objects.
 */
public class SynchronizationActionType
{
    /**
     * All currently supported action types.
     */
    private final static int I_INSERT = 0;
    private final static int I_DELETE = 1;
    private final static int I_CHANGE = 2;

    /**
     * The constructor is private, so these three are the only instances and == comparison is
     * enough. Indexes must stay distinct because doSwitch dispatches on them.
     */
    public final static SynchronizationActionType INSERT = new SynchronizationActionType( I_INSERT, "Insert" );
    public final static SynchronizationActionType DELETE = new SynchronizationActionType( I_DELETE, "Delete" );
    public final static SynchronizationActionType CHANGE = new SynchronizationActionType( I_CHANGE, "Change" );
    
    private final int m_index;
    private final String m_description;

    public String toString()
    {
	// Returns the display name, e.g. "Insert".
	return m_description;
    }


    /**
     * For enumeration purposes only.
     * @param index
     */
    private SynchronizationActionType( final int index, final String desc )
    {
        m_index = index;
        m_description = desc;
    }


    /**
     * A class that handles different Synchronization action type classes.
     * It works like a common switch statement, except that it can be alterable.
     */
    public static abstract class Switch
    {
        /**
         * Method handles Delete synchronization action type.
         * By default it is implemented as satDefault().
         */
        public void satDelete()
        {
            // Each handler falls back to satDefault, which does nothing, so a subclass overrides
            // only the cases it cares about.
            satDefault();
        }


        /**
         * Method handles Change synchronization action type.
         * By default it is implemented as satDefault().
         */
        public void satChange()
        {
            satDefault();
        }


        /**
         * Method handles Insert synchronization action type.
         * By default it is implemented as satDefault().
         */
        public void satInsert()
        {
            satDefault();
        }


        /**
         * Default handler; does nothing.
         */
        public void satDefault()
        {
        }

    }

    
    /**
     * This is the common method to pass a synchronization action type to the switch class.
     */
    public void doSwitch( final SynchronizationActionType.Switch s )
    {
        // The default branch is reached only if a constant is added without a matching case here
        // and a handler in Switch.
        switch ( m_index )
        {
        case I_INSERT:
            s.satInsert();
            break;
        case I_CHANGE:
            s.satChange();
            break;
        case I_DELETE:
            s.satDelete();
            break;
        default:
            throw new java.lang.Error( "Unknown synchronization action type: " + m_index );
        }
    }
    
}
