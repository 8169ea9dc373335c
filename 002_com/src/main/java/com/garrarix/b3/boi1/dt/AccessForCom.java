/*
 * Hands out the shared SynchronizationActionType and TransactionScope constants through instance
 * methods, one per constant. Each call returns the same static instance, so identity comparison
 * against the constants holds.
 */
package com.garrarix.b3.boi1.dt;

public final class AccessForCom
{
    public SynchronizationActionType synchronizationActionType_INSERT()
    {
        return SynchronizationActionType.INSERT;    
    }


    public TransactionScope transactionScope_BUSINESSOBJECT()
    {
        return TransactionScope.BUSINESSOBJECT;
    }


    public SynchronizationActionType synchronizationActionType_DELETE()
    {
        return SynchronizationActionType.DELETE;
    }


    public TransactionScope transactionScope_GLOBAL()
    {
        return TransactionScope.GLOBAL;
    }


    public SynchronizationActionType synchronizationActionType_CHANGE()
    {
        return SynchronizationActionType.CHANGE;
    }


    public TransactionScope transactionScope_NONE()
    {
        return TransactionScope.NONE;
    }


    public TransactionScope transactionScope_MANAGER()
    {
        return TransactionScope.MANAGER;
    }

}
