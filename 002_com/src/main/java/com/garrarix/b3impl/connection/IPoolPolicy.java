/*
 * Hands out a Connection from a pooled entry and, on release, reports whether the factory should
 * drop that entry.
 */
package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;

public interface IPoolPolicy
{
  boolean ReleaseReference(PooledConnection pConnection ,Connection connection) throws BusException;
  Connection GetReference(PooledConnection pConnection) throws BusException ;
}
