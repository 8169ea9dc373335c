package com.valmeren.services.directory;

import com.valmeren.services.log.Log;
import com.valmeren.services.runtime.BusProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class: DirectoryServiceProvider 
 * Description: Provides access to an instance of the Directory Service interface.
 * The actual implementation of the Directory Service is obtained from the bus
 * property bus.services.directory.Directory.
 * The instance is created once and then cached.
 */
public class DirectoryServiceProvider
{
	/**
	 * Field: ds
	 * Description: An instance of the directory service.
	 */
	private static Directory ds = null;
	
	/**
	 * Turns a missing class into an Error, so callers need not handle the checked exception.
	 */
	private static Class loadClass(String name)
    {
        try 
        {
        	return (Class.forName(name));
        }
        catch(ClassNotFoundException e)
        {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Method: getDirectoryService
	 * Usage: getDirectoryService();
	 * Description: Returns the directory service, constructing it on first use.
	 * 
	 * @throws DirectoryException
	 */
	public Directory getDirectoryService() throws DirectoryException
	{
		// Locking on the class object guards the static ds, so concurrent first calls build it
		// only once.
		synchronized(getClass())
		{
			// If construction throws, ds stays null and the next call tries again.
			if(ds == null)
			{
				/*
				 * This method will construct the instance that
				 * will later be returned to the caller.
				 */
				constructNewDirectoryService();
			}
		
			return(ds);
		}
	}
	
	/**
	 * Method: constructNewDirectoryService
	 * Usage: constructNewDirectoryService();
	 * Description: Instantiates the configured directory class with the
	 * configured server URL and root.
	 * 
	 * @throws DirectoryException
	 */
	private void constructNewDirectoryService() throws DirectoryException
	{
		String directoryClassName = BusProperties.getProperty("bus.services.directory.Directory");
		if(directoryClassName == null)
		{
			throw(new DirectoryException("Cannot find class to instantiate for Directory Service"));
		}
		
		try 
		{
			// Logged only when this bit of the log mask is set.
			if((Log.MASK & 0x80000) == 0x80000)
			{
				Log.message("Using directory service: " + directoryClassName);
			}
			
			Class directoryClass = Class.forName(directoryClassName);
			
			// Checked before any constructor lookup, so a wrong class gives a configuration
			// message rather than a cast failure later.
			if(!Directory.class.isAssignableFrom(directoryClass))
			{
				throw(new DirectoryException("Incorrect class specified for the " + "bus.services.directory.Directory" + " property."));
			}

			String directoryLocation = BusProperties.getProperty("bus.services.directory.ServerURL");
			String directoryRoot = BusProperties.getProperty("bus.services.directory.Root");
			
			if((Log.MASK & 0x80000) == 0x80000)
			{
				Log.message("Using directory server " + directoryLocation + ", root is " + directoryRoot);
			}
			
			// Both values are needed as the constructor arguments.
			if(directoryLocation == null || directoryRoot == null)
			{
				throw(new DirectoryException("No LDAP directory URI and/or root specified"));
			}
			
			Class[] paramTypes = new Class[]{ loadClass("java.lang.String"), loadClass("java.lang.String") };
			Object[] params = new Object[]{ directoryLocation, directoryRoot };
			
			// The class must have a public constructor taking (location, root) as two Strings;
			// getConstructor finds only public ones.
			Constructor directoryConstructor = directoryClass.getConstructor(paramTypes);
			
			ds = (Directory) directoryConstructor.newInstance(params);
		}
		catch (ClassNotFoundException e) 
		{			
			com.valmeren.services.log.Log.exception(e);
			throw(new DirectoryException("Incorrect class specified for the " + "bus.services.directory.Directory" + " property."));
		}
		catch (InvocationTargetException e) 
		{
			// Unwraps the constructor's own exception so the log and message show the real cause.
			com.valmeren.services.log.Log.exception(e.getTargetException());
			throw(new DirectoryException("" + e.getTargetException()));
		}
		catch (Exception e) 
		{
			com.valmeren.services.log.Log.exception(e);
			throw(new DirectoryException("" + e));
		}
	}
}
