package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.IUserInfo;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;

/**
 * User name and password, kept in the userinfo communication object that
 * travels with the BusDocs.
 */
public class UserInfo implements IUserInfo
{
    private final UserInfoCo m_userInfoCo;

    public UserInfo()
    {
        // Each user info owns its own communication object, created empty.
        m_userInfoCo = new BusDocFactoryImpl().createUserInfoCo();
    }

    /**
     * Creates a copy of the given user info.
     */
    public UserInfo( final UserInfo userInfo )
    {
        this();
        // A null source gives an empty user info rather than an exception.
        if ( userInfo != null )
        {
            setUsername( userInfo.getUsername() );
            // This class has no password getter, so the copy reads the password from the other
            // object's communication object.
            setPassword( userInfo.m_userInfoCo.getPassword() );
        }
    }

    public void setPassword( final String password )
    {
        m_userInfoCo.setPassword( password, false );
    }

    public void setUsername( final String userName )
    {
        m_userInfoCo.setUsername( userName, false );
    }

    public String getUsername()
    {
        return m_userInfoCo.getUsername( false );
    }

    /**
     * Returns the userinfo communication object.
     */
    public UserInfoCo getInternalObject()
    {
        return m_userInfoCo;
    }
}
