/*
 * Serves DirectoryToolkit lookups from a valmeren Directory, which is obtained lazily from
 * DirectoryServiceProvider and cached in a static field shared by all Toolkit instances. Each
 * public method calls setDirectory first, then queries the directory. It converts any valmeren
 * DirectoryException into the toolkit's own exception through createDirectoryException, keeping
 * the original message.
 */
package com.garrarix.b3impl.legacydirectory;

import com.garrarix.b3.legacydirectory.DirectoryException;
import com.garrarix.b3.legacydirectory.DirectoryToolkit;
import com.garrarix.b3.legacydirectory.IBusComponent;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Directory toolkit backed by the valmeren directory service.
 */
public class Toolkit
    extends DirectoryToolkit {

    public IBusComponent getBusComponent(final String p_id)
        throws IllegalArgumentException, java.util.NoSuchElementException, DirectoryException {

        if (p_id == null) {
            throw new IllegalArgumentException("p_id must be non-null");
        }
        com.valmeren.services.directory.BusComponent component = null;

        try {
            setDirectory();
            component = s_directory.retrieveBusComponent(p_id);
        } catch (com.valmeren.services.directory.DirectoryException ex) {
            throw  createDirectoryException(ex.getMessage());
        }
        try {
            // The wrapper reads the company number, and if it is absent that becomes a
            // DirectoryException with a fixed message instead of a null or partial component.
            return new com.garrarix.b3impl.legacydirectory.BusComponent(component);
        } catch (AttributeNotSpecifiedException ex) {
            throw  createDirectoryException("The specified directory entry does not contain the required information (company number)");
        }
    }

    /**
     * Creates the directory only on first use. If creation throws, the field stays null and the
     * next call tries again.
     */
    private void setDirectory()
        throws com.valmeren.services.directory.DirectoryException {
        if (s_directory == null) {
            s_directory = (new DirectoryServiceProvider()).getDirectoryService();
        }
    }

    public String[] listAllBusComponentIds()
        throws DirectoryException {

        try {
            setDirectory();
            Enumeration components = s_directory.findAllBusComponents( 0);
            Vector ids = new Vector();
            while (components.hasMoreElements()) {
                // Each element is cast to a valmeren BusComponent and only its identifier is kept,
                // without building wrappers or checking company numbers.
                com.valmeren.services.directory.BusComponent comp = (com.valmeren.services.directory.BusComponent)
                    components.nextElement();

                ids.addElement(comp.getIdentifier());
            }

            // An empty directory yields a zero-length array rather than null.
            String[] sl = new String[ids.size()];
            ids.copyInto(sl);
            return sl;
        } catch (com.valmeren.services.directory.DirectoryException ex) {
            throw  createDirectoryException(ex.getMessage());
        }
    }

    private static com.valmeren.services.directory.Directory s_directory = null;
}
