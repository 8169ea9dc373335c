package com.valmeren.services.guid;

import com.valmeren.services.guid.standard.NearEnoughGuidFactory;

/**
 * A Guid is a globally unique identifier, that can be created and compared. This class implements
 * a finalized equals() method that also can be used as keys in Hashtables.
 * To enable the generation of guids, the com.valmeren.services.guid.GuidFactory interface should
 * be implemented (createGuidString)
 */
public class Guid {
    
    /**
     * Shared by every Guid; createGuid() always draws from this factory, so all generated ids have
     * its string format.
     */
    private static GuidFactory factory = new NearEnoughGuidFactory();
    
    private String guid;
    private int hash;
    
    /**
     * Creates a new guid.
     * @return The new guid object
     */
    public static Guid createGuid() {
        return new Guid(factory.createGuidString());
    }
    
    /**
     * Creates a Guid from a String Guid
     * @param guidString The guid to create a class from
     * @return The new guid object
     */
    public static Guid createGuid(String guidString) {
        return new Guid(guidString);
    }
    
    /**
     * Retrieves the string representation of the guid
     * @return The guid as a String
     */
    public String toString() {
        return guid;
    }
    
    
    /**
     * The hash is computed once here, so a null string fails at once with NullPointerException
     * rather than later inside a Hashtable.
     */
    private Guid(String guid) {
        this.guid = guid;
        hash = this.guid.hashCode();
    }
    
    public int hashCode() {
        return hash;
    }

    public boolean equals(Object arg) {
	    if (this == arg) {
			return true;
		}	
	    
	    if (arg == null) {
			return false;
	    }
	    
	    if (!(arg instanceof Guid)) {
			return false;
	    }
	    Guid theirGuid = (Guid) arg;
		
	    // Equality depends only on the text, so a generated Guid and one rebuilt from its string
	    // are equal.
	    return this.guid.equals(theirGuid.guid);
	}
    
}
