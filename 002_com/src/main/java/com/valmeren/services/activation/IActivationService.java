/*
 * Contract for one activation strategy: Activate starts a server for a bus component and returns a
 * component, Deactivate stops it through a connection, and ActivationServiceImplementation
 * describes the strategy.
 */
package com.valmeren.services.activation;

import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.UserInfoCo;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;

/**
 * interface to use one activation service, out-of-process, in-process, managed,...
 * 
 */
public interface IActivationService
{
   public String ActivationServiceImplementation();
   public void Deactivate(Connection conn) throws BusException;
   public BusComponent Activate(BusComponent busComponent, UserInfoCo userInfoCo) throws BusException;
}
