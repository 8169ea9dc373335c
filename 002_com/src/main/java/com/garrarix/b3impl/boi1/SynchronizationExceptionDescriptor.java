package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.ISynchronizationExceptionDescriptor;
import com.garrarix.b3.boi1.dt.SynchronizationActionType;

/**
 * Describes one error or warning the backend gave on synchronizing a business object.
 */
class SynchronizationExceptionDescriptor extends ExceptionDescriptor
    implements ISynchronizationExceptionDescriptor
{
    private final String m_fieldName;
    private final String m_messageCode;
    private final BusinessObject m_businessObject;
    private final SynchronizationActionType m_actionType;

    /**
     * isError and messages go to ExceptionDescriptor. The other four are kept as given and never
     * checked for null. toString prints a null action, field or code as "null".
     */
    SynchronizationExceptionDescriptor( final boolean isError, final String[] messages, final String fieldName,
            final String messageCode, final BusinessObject businessObject, final SynchronizationActionType actionType )
    {
        super( isError, messages );
        m_fieldName = fieldName;
        m_messageCode = messageCode;
        m_businessObject = businessObject;
        m_actionType = actionType;
    }

    public BusinessObject getBusinessObject()
    {
        return m_businessObject;
    }

    public String getFieldName()
    {
        return m_fieldName;
    }

    public String getMessageCode()
    {
        return m_messageCode;
    }

    public SynchronizationActionType getActionType()
    {
        return m_actionType;
    }

    public String toString()
    {
        final StringBuffer result = new StringBuffer( super.toString() );
        result.append( "\nAction: " ).append( m_actionType );
        result.append( "\nField: " ).append( m_fieldName );
        result.append( "\nMessage code: " ).append( m_messageCode );
        // Only the class name is printed, so the output does not depend on the business object's
        // own toString.
        if ( m_businessObject != null )
            result.append( "\nBusiness object: " ).append( m_businessObject.getClass().getName() );
        return result.toString();
    }
}
