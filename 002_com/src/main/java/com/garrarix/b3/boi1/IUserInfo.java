package com.garrarix.b3.boi1;

/**
 * Contains information about user and his password.
 * See IUserSession.
 */
public interface IUserInfo
{
    /**
     * Changes password used for CO access.
     */
    void setPassword( String password );

    /**
     * Changes user name.
     */
    void setUsername( String userName );

}
