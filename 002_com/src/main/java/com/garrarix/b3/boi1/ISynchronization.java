package com.garrarix.b3.boi1;

/**
 * Synchronizes the business objects of several managers in one go.
 * Created by {@link BoiToolkit#createSynchronization}.
 */
public interface ISynchronization
{
    /**
     * Adds a manager whose added, changed and removed business objects are
     * to be synchronized.
     */
    void addManager( BusinessObjectManager manager ) throws BoiException;

    /**
     * Synchronizes the business objects of all added managers with the backend.
     */
    void execute() throws BoiException, BoiSynchronizationException;
}
