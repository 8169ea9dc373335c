package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;

/**
 * A user session: the managers added to it share the pooled connections
 * of the session and may reach backends that are activated for the user.
 */
public class UserSession implements IUserSession
{
    private final UserInfo m_userInfo;
    private final Toolkit m_toolkit;

    UserSession( final IUserInfo userInfo, final Toolkit toolkit )
    {
        // Fails with ClassCastException for an IUserInfo that is not a UserInfo. A null user info
        // is kept, and getUserName then returns null.
        m_userInfo = (UserInfo)userInfo;
        m_toolkit = toolkit;
    }

    /**
     * Binds the manager to this session; it must be added before it is initialized.
     */
    public void addManager( final BusinessObjectManager manager ) throws BoiException
    {
        // The session is set on the document manager behind the business object manager.
        m_toolkit.toBdm( manager ).setUserSession( this );
    }

    public String getUserName()
    {
        return m_userInfo == null ? null : m_userInfo.getUsername();
    }

    /**
     * Returns the user info the session was created with.
     */
    public UserInfo getUserInfo()
    {
        return m_userInfo;
    }
}
