package com.garrarix.b3.boi1;

/**
 * User session to which business object managers can be added.
 */
public interface IUserSession
{
    /**
    * Adds BusinessObjectManager session to current userSession.
    */
    void addManager( BusinessObjectManager manager ) throws BoiException;

    /**
    * Returns user name.
    */
    String getUserName();

}
