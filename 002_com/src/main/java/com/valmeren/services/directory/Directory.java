package com.valmeren.services.directory;

import java.util.Enumeration;

/**
 * Interface implemented by the directories.
 */
public interface Directory
{
	  /**
	   * @return A list of all BusComponents.
	   * @exception DirectoryException if the directory is unavailable
	   */
	  public Enumeration findAllBusComponents(int timeout)
	     throws DirectoryException;
	  
	  /**
	   * @return A list of all BusComponents with the requested categoy.
	   * @exception DirectoryException if the directory is unavailable
	   */
	   public Enumeration findAllBusComponents(String category, int timeout)
	      throws DirectoryException;
	      
	  /**
	   * Retrieve the BusComponent associated with the unique identifier given.
	   *
	   * @param identifier a String that identifies the requested BusComponent
	   * @return the BusComponent that has the given identifier
	   * @exception DirectoryException if the directory service is not available
	   * @exception NoSuchElementException if no BusComponent has the specified identifier
	   */
	   public BusComponent retrieveBusComponent(String identifier)
	       throws NoSuchElementException, DirectoryException, UnsupportedTypeException;
	   
	   
	   /** 
	    * Makes it possible to create "anonymous" components, that are treaded as 
	    * always in memory.
	    */
	    public BusComponent createAnonymousComponent(String prefix, String description, String ownerid);


		/**
		 * Iterate through the BusComponents who match the given
		 * search condition.
		 * All components that have the specifed attribute which matches the
		 * supplied pattern will be returned.
		 *
		 * @param attributeName the attribute to match  
		 * @param attributeConstraint the filter string matched against the value of the attribute
		 * @return an Enumeration of BusComponents that match the search condition
		 * @exception DirectoryException if the directory could not be reached
		 */
		public Enumeration findBusComponents(String attributeName, String attributeConstraint, int timeout)
		 throws DirectoryException;
		
	   /**
	    * Iterate through the BusComponents, where both of the given attributes match the given search conditions.
	    * All components that have the specifed attributes which match the supplied patterns will be returned. 
	    *
	    * @param attributeName1 first attribute to match  
	    * @param attributeConstraint1 first filter string matched against the value of the attribute
	    * @param attributeName2 second attribute to match  
	    * @param attributeConstraint2 second filter string matched against the value of the attribute
	    * @return an Enumeration of BusComponents that match the search condition
	    * @exception DirectoryException if the directory could not be reached
	    */
	    public Enumeration findBusComponents(String attributeName1,
	            String attributeConstraint1, String attributeName2,
	            String attributeConstraint2,int timeout) 
	                throws DirectoryException;
		
		/**
		 * Stores the given BusComponent to the stored BusComponents.
		 *
		 * @param component the BusComponent to store
		 * @exception DirectoryException if the given BusComponent could not be stored
		 */
		public void storeBusComponent(BusComponent component)
		 throws DirectoryException;
	
		/**
		 * Removes the given BusComponent from the stored BusComponents.
		 *
		 * @param component the BusComponent to remove
		 * @exception DirectoryException if the given BusComponent could not be removed
		 */
		public void deleteBusComponent(BusComponent component)
		 throws DirectoryException;

		/**
		 * Takes no arguments and declares no checked exceptions, so an implementation can report
		 * failure only through an unchecked exception.
		 */
		public void update();

}
