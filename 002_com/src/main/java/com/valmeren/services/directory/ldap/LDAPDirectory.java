/*
 * Implements the Directory interface on top of an LDAP server through JNDI. A bus component is one
 * entry with object class b3component; its connection points are child entries of class
 * b3connectiontype, and its activation is a child named cn=activation. AttributeNameMapping
 * translates attribute names in both directions between the bus-side Hashtables and LDAP
 * Attributes. Every server call goes through a synchronized wrapper that first calls open(), which
 * reconnects when needed and records the access time. A daemon Timer drops the context after about
 * five minutes without access, and the next call reconnects.
 */
package com.valmeren.services.directory.ldap;

import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.NoSuchElementException;
import com.valmeren.services.directory.UnsupportedTypeException;
import com.valmeren.services.log.Log;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Directory implementation that stores bus components, their connection points
 * and activations in an LDAP server.
 */
public class LDAPDirectory implements Directory {
     /**
      * JNDI environment filled by the public constructors and reused for every reconnect.
      */
     private Hashtable m_env = new Hashtable(5, 0.075f);
     /**
      * Null means there is no open connection; open() creates it and close() clears it.
      */
     private InitialDirContext m_ctx = null;
     private String m_defaultSearchRoot;
     /**
      * Time of the last server access in milliseconds, set by open() and read by Timer to decide
      * when the connection is idle.
      */
     long m_timestamp;

    private Timer m_timer=null;
    private AttributeNameMapping m_mapping = new AttributeNameMapping();
    /**
     * This is the name of the attribute denoting the class
     */
    private static final String OBJECT_CLASS_ATTRIBUTE = "objectclass";

    private static final String ACTIVATION_OBJECTCLASS="b3activation";
    private static final String CONNECTIONPOINT_OBJECTCLASS="b3connectiontype";

    /**
     * Searches all buscomponents below the default search root.
     *
     * @param maxNumberOfHits
     * @return
     * @throws com.valmeren.services.directory.DirectoryException
     */
    public Enumeration findAllBusComponents(int maxNumberOfHits) throws DirectoryException {
        return findAllBusComponents(m_defaultSearchRoot,maxNumberOfHits);
    }

    /**
     * This method searches all buscomponents below the given search root
     *
     * @param searchRoot
     * @param maxNumberOfHits
     * @return
     */
    public Enumeration findAllBusComponents(String searchRoot,  int maxNumberOfHits) throws DirectoryException {
        // Matches every entry whose objectclass includes b3component at any depth below
        // searchRoot, because the search uses subtree scope.
        return findB3ComponentsWithFilter(searchRoot,"(objectclass=b3component)",maxNumberOfHits);
    }


    private Vector retrieveConnectionPoints(String identifier) throws DirectoryException {
        if ((Log.MASK & 0x80000) == 0x80000) {
            Log.message ("DirectoryService.retrieveConnectionPoints for '" +identifier+"'");
        }

        Vector desc = new Vector();
        try {
            // Only the direct children of the component are listed. Each relative name is joined
            // to the parent DN, e.g. "cn=http" under "cn=comp1, o=bus" gives "cn=http, cn=comp1,
            // o=bus".
            NamingEnumeration namingEnum =list(identifier);

            while (namingEnum.hasMore()) {
                NameClassPair next = (NameClassPair)(namingEnum.next( ));
                String entryName = next.getName();
                String connPointIdentifier = entryName + ", " + identifier;
                // Each child costs a separate attribute read. Children of other classes, such as
                // the activation, are skipped, and a child without objectclass aborts the whole
                // retrieval.
                Attributes atts = getAttributes(connPointIdentifier);
                Attribute objectclass = atts.get(OBJECT_CLASS_ATTRIBUTE);
                if (objectclass == null) {
                    throw new UnsupportedTypeException(identifier);
                }
                if (objectclass.contains(CONNECTIONPOINT_OBJECTCLASS)) {
                    ConnectionPoint conn= new ConnectionPoint(m_mapping.toB3(atts));
                    conn.setIdentifier(connPointIdentifier);
                    desc.addElement(conn);
                }
            }
        } catch (NamingException e ) {
            throw new DirectoryException(e);
        }

        return desc;
    }


    private Activation retrieveActivation(String identifier) throws DirectoryException {
        if ((Log.MASK & 0x80000) == 0x80000) {
            Log.message ("DirectoryService.retrieveActivation for '" +identifier+"'");
        }

        // Stops at the first child whose objectclass includes b3activation; returns null when
        // there is none.
        boolean done = false;

        Activation activation = null;
        try {
            NamingEnumeration namingEnum =list(identifier);

            while (!done && namingEnum.hasMore()) {
                NameClassPair next = (NameClassPair)(namingEnum.next( ));
                String entryName = next.getName();
                String connPointIdentifier = entryName + ", " + identifier;
                Attributes atts = getAttributes(connPointIdentifier);
                Attribute objectclass = atts.get(OBJECT_CLASS_ATTRIBUTE);
                if (objectclass == null) {
                    throw new UnsupportedTypeException(identifier);
                }
                if (objectclass.contains(ACTIVATION_OBJECTCLASS)) {
                    activation= new Activation(m_mapping.toB3(atts));
                    activation.setIdentifier(connPointIdentifier);
                    done = true;
                }
            }
        } catch (NamingException e ) {
            throw new DirectoryException(e);
        }

        return activation;
    }



    /* #######################    close connection ############################# */

    /**
     * Drops the LDAP connection; called by the idle timer.
     */
    synchronized void close() {
        // Synchronized like the access wrappers, so the context is not cleared while one of them
        // is using it; the next access reopens it through open().
        if ( (Log.MASK & 0x80000) == 0x80000) {
            Log.message("Closing LDAP connection (by dereferencing it)");
        }
        m_ctx = null;
    }
    /** ### Accessing methods ###
     */

    private synchronized NamingEnumeration search(String searchRoot, String filter, javax.naming.directory.SearchControls sc) throws DirectoryException, NamingException {
        open();
        return m_ctx.search(searchRoot,filter,sc);
    }


    public BusComponent retrieveBusComponent(String identifier) throws
        DirectoryException, NoSuchElementException, UnsupportedTypeException {
        if ((Log.MASK & 0x80000) == 0x80000) {
            Log.message ("DirectoryService.retrieveBusComponent '" +identifier+"'");
        }

        Attributes atts = null;
        try {
            // A missing entry becomes NoSuchElementException; any other naming failure becomes a
            // DirectoryException.
            atts = getAttributes(identifier);
        } catch (NameNotFoundException e) {
            throw new NoSuchElementException(identifier);
        } catch (NamingException e ) {
            throw new DirectoryException(e);
        }
        BusComponent component = null;
        try {
            Attribute objectclass = atts.get(OBJECT_CLASS_ATTRIBUTE);
            if (objectclass == null) {
                throw new UnsupportedTypeException(identifier);
            }
            // The entry must carry the b3component object class; any other entry, such as a
            // connection point, is rejected.
            if (! objectclass.contains("b3component")) {
                throw new UnsupportedTypeException(identifier);
            }
            // toB3 also keeps unmapped LDAP attributes such as cn and objectclass, under their
            // lowercased names.
            component = new BusComponent(m_mapping.toB3(atts));
            component.setIdentifier(identifier);

        } catch (NamingException e ) {
            throw new DirectoryException(e);
        }

        //this will add the connection points.
        component.setConnectionPoints(retrieveConnectionPoints(identifier));
        // Connection points and the activation each need another listing of the entry's children,
        // so one retrieval makes at least three requests to the server.
        component.setActivation(retrieveActivation(identifier));

        return component;
    }



    /**
     * Create an anonymous BUS component.
     *
     * When we have an anonymous component we do not want to be able to store it's attributes.
     *
     * @param id The id to create the busComponent by
     * @param description The descrption of the component
     * @param connType The given connection type
     *
     * @return Returns a busComponent.
     */
    public BusComponent createAnonymousComponent(String id,String description,String connType){
        BusComponent busComponent=null;

        //ensure that we make no clones...
        try {
            while(retrieveBusComponent(id)!=null){
                id="_"+id;
            }
        } catch (DirectoryException e) {
            busComponent= new BusComponent(id,description,false);
        }

        //get default connpoints
        Vector connPoints=ConnectionPoint.getDefaultConnectionPoints(connType);

        if(connPoints!=null){
            busComponent.setConnectionPoints(connPoints);
        }

        return busComponent;
    }


    /**
     * Returns the trimmed value of the first RDN: "cn=comp1, o=bus" gives "comp1", and a string
     * with no comma is read to its end. A string without '=' starts at index 0, since indexOf
     * gives -1, so "comp1" comes back whole.
     */
    private String getCN(String identifier) {
        int end = identifier.indexOf(',');
        if (end == -1) {
            end = identifier.length();
        }
        String cn = identifier.substring(identifier.indexOf('=')+1,end);
        return cn.trim();
    }

    // ################ CACHING ################################
    private void open() throws DirectoryException {
        // Not synchronized itself; every caller shown is synchronized on this, which keeps the
        // null check and the assignment together. The timestamp is refreshed on every access, not
        // only on reconnect, so the Timer sees ongoing use.
        m_timestamp = (new Date()).getTime();
        if (m_ctx == null) {
            if ((Log.MASK & 0x80000) == 0x80000) {
                Log.message ("Opening LDAP connection");
            }
            try {
                m_ctx = new InitialDirContext(m_env);
                // Each new context gets its own Timer thread, which runs until it closes the
                // connection; as a daemon it does not keep the JVM running.
                Timer timer = new Timer(this);
                timer.setDaemon(true);
                timer.start();
            } catch (NamingException e) {
                throw new DirectoryException(e);
            }
        }
    }



    private synchronized void unbind(String identifier) throws DirectoryException, NamingException {
        open();
        m_ctx.unbind(identifier);
    }

    /**
     * Registers the name pairs shared by components, connection points and activations; the bus
     * side is the key used in the attribute Hashtables. "identifier" has no LDAP attribute because
     * it is the entry's DN, so toLDAP never writes it and it cannot be searched on.
     */
    private LDAPDirectory() {

        m_mapping.add("identifier", null); //the id
        m_mapping.add("ownerid", "owner");
        m_mapping.add("description", "description");
        m_mapping.add("categories", "b3category");
        m_mapping.add("physicallocationid", "b3location");
        m_mapping.add("physicallocationdesc", "b3locationdesc");
        m_mapping.add("administratorid", "b3admin");
        m_mapping.add("online", "b3online");
        m_mapping.add ("companynumber","companyNumber");
        m_mapping.add ("uri","labeleduri");
        m_mapping.add ("transactional","b3transactional");
        m_mapping.add ("implementationclassname","b3implementationclass");
        m_mapping.add ("preferredconnection","PreferredConnection");
        m_mapping.add ("policy","eibconnectionpolicy");

        // Attributes of the activation child entry.
        m_mapping.add ("type","b3activationtype");
        m_mapping.add ("servicereference","b3activationreference");
        m_mapping.add ("activationpolicy","b3activationpoolpolicy");
        m_mapping.add ("servertimeout","b3activationservertimeout");

    }
    public LDAPDirectory(String url, String searchRoot) throws DirectoryException {
        this();
        m_defaultSearchRoot=searchRoot;
        m_env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        m_env.put(Context.PROVIDER_URL, url);
        // Connects immediately, so a bad URL or an unreachable server fails the constructor with a
        // DirectoryException.
        InitialDirContext();
    }

    public LDAPDirectory(String url, String searchRoot, String authentication, String user, String password) throws DirectoryException {
        this();
        m_defaultSearchRoot=searchRoot;
        m_env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        m_env.put(Context.PROVIDER_URL, url);
        // authentication is the JNDI mechanism name, such as "none" or "simple"; user and password
        // are passed as principal and credentials.
        m_env.put(Context.SECURITY_AUTHENTICATION, authentication);
        m_env.put(Context.SECURITY_PRINCIPAL, user);
        m_env.put(Context.SECURITY_CREDENTIALS, password);
        InitialDirContext();
    }

    /**
     * Searches buscomponents below the default search root whose attribute matches the filter.
     *
     * @param attributeID
     * @param filter
     * @param maxNumberOfHits
     * @return
     */
    public Enumeration findBusComponents(String attributeID, String filter,  int maxNumberOfHits) throws DirectoryException {
        return findBusComponents(m_defaultSearchRoot,attributeID,filter,maxNumberOfHits);
    }
    /**
     *
     * This method searches for the specified attribute of all buscomponents
     *
     * @param searchRoot
     * @param attributeID
     * @param filter
     * @param maxNumberOfHits
     * @return
     * @throws com.valmeren.services.directory.DirectoryException
     */
    public Enumeration findBusComponents(String searchRoot, String attributeID, String filter,  int maxNumberOfHits) throws DirectoryException
    {
        // Names go through the mapping. For example, attributeID "OwnerId" with filter "j*" gives
        // "(&(objectclass=b3component)(owner=j*))". Unknown names throw, and so does identifier,
        // which maps to no LDAP attribute.
        String ldapAttributeID = m_mapping.getLDAPName(attributeID.toLowerCase());
        if (ldapAttributeID == null) {
            throw new DirectoryException("Don't know how to handle the "+attributeID+" attribute.");
        }
        return this.findB3ComponentsWithFilter(searchRoot,"(&(objectclass=b3component)("+ldapAttributeID+"="+escapeFilterValue(filter)+"))",maxNumberOfHits);
    }

    /**
     * Searches buscomponents below the default search root where both attributes match their filters.
     *
     * @param attributeID1
     * @param filter1
     * @param attributeID2
     * @param filter2
     * @param maxNumberOfHits
     * @return
     * @throws com.valmeren.services.directory.DirectoryException
     */
    public Enumeration findBusComponents(String attributeID1, String filter1, String attributeID2, String filter2, int maxNumberOfHits) throws DirectoryException
    {
        String ldapAttributeID1 = m_mapping.getLDAPName(attributeID1.toLowerCase());
        String ldapAttributeID2 = m_mapping.getLDAPName(attributeID2.toLowerCase());
        if (ldapAttributeID1 == null || ldapAttributeID2 == null) {
            throw new DirectoryException("Don't know how to handle the "+(ldapAttributeID1 == null ? attributeID1 : attributeID2)+" attribute.");
        }
        // Unlike the single-attribute form, this one always searches below the default search
        // root, and both terms must match.
        return this.findB3ComponentsWithFilter(m_defaultSearchRoot,"(&(objectclass=b3component)("+ldapAttributeID1+"="+escapeFilterValue(filter1)+")("+ldapAttributeID2+"="+escapeFilterValue(filter2)+"))",maxNumberOfHits);
    }

    /**
     * Escapes the characters that delimit an LDAP filter (RFC 2254) in an assertion value.
     * The '*' wildcard is kept, so substring matches still work.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        // Each escaped character becomes a backslash followed by its two hex digits, e.g. "a(b)*"
        // becomes "a\28b\29*".
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\5c"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }





    private synchronized Attributes getAttributes(String identifier) throws
        DirectoryException, NamingException {
        open();
        return m_ctx.getAttributes(identifier);
    }


    private synchronized NamingEnumeration list(String identifier) throws DirectoryException, NamingException {
        open();
        return m_ctx.list(identifier);
    }

    public void storeBusComponent(BusComponent c) throws
        DirectoryException {
        if (! c.isStorable()) {
            throw new DirectoryException("Cannot store entry " + c + ". It is not storable (most probably an anonymous client)");
        }
        String identifier = c.getIdentifier();
        try {
            // Existing children are removed first because LDAP servers refuse to delete an entry
            // that still has children, and the replace path below depends on that. Listing a new
            // identifier throws NameNotFoundException, which is ignored.
            NamingEnumeration e = list(identifier);

            while (e.hasMore()) {
                NameClassPair p = (NameClassPair)e.next( );
                try {
                    String connPointIdentifier = p.getName( ) + ", " + identifier;
                    destroySubcontext(connPointIdentifier);
                } catch (NamingException ex) {
                    throw new DirectoryException(ex);
                }
            }
        //it does not exist yet, so there are no children to remove.
        } catch(NameNotFoundException e) {
        } catch (NamingException e) {
            throw new DirectoryException(e);
        }

        // Unmapped bus attributes and identifier are left out here. The cn is taken from the
        // identifier, so "cn=comp1, o=bus" stores cn "comp1".
        Attributes attrs = m_mapping.toLDAP(c.getAttributes());

        Attribute objectClass = new BasicAttribute(OBJECT_CLASS_ATTRIBUTE);
        objectClass.add("top");
        objectClass.add("b3component");

        attrs.put(objectClass); // Add the objectClasses
        attrs.put("cn", getCN(identifier));
        try {
            createSubcontext(identifier, attrs);
        // If it is already there; nuke it.
        } catch (NameAlreadyBoundException e) {
            try {
                // An existing entry is destroyed and recreated, which works because its children
                // were removed above; its attributes are replaced, not merged.
                destroySubcontext(identifier);
                createSubcontext(identifier, attrs);
            } catch (NamingException ex) {
                throw new DirectoryException(ex);
            }
        } catch (NamingException e ) {
            throw new DirectoryException(e);
        }

        // Children are written only after the parent entry exists, since LDAP adds entries under
        // an existing parent.
        storeConnectionPoints(identifier, c.getConnectionPoints());
        Activation activation;
        try{
            // A component without an activation throws AttributeNotSpecifiedException; this is
            // treated as no activation, so none is stored.
            activation = c.getActivation();
        } catch (AttributeNotSpecifiedException e) {
            activation=null;
        }
        storeActivation(identifier,activation);
    }




    /**
     * Does nothing; changes are written to the directory immediately.
     */
    public void update() {

    }



    private synchronized void destroySubcontext(String identifier) throws DirectoryException, NamingException {
        open();
        m_ctx.destroySubcontext(identifier);
    }



    private void deleteConnectionPoint(ConnectionPoint c) throws DirectoryException {
        try {
            // Uses the identifier held by the connection point, which retrieveConnectionPoints
            // sets to the child's full DN.
            unbind(c.getIdentifier());
        } catch (NamingException e) {
            throw new DirectoryException(e);
        }
    }

    private synchronized void createSubcontext(String name, Attributes attrs) throws DirectoryException, NamingException {
        open();
        m_ctx.createSubcontext(name,attrs);
    }

    private Enumeration findB3ComponentsWithFilter(String searchRoot, String filter,
        int maxNumberOfHits) throws DirectoryException {
        Vector results = new Vector();
        try {
            SearchControls sc=new SearchControls();
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // In JNDI a count limit of 0 means no limit. When the limit is reached,
            // SizeLimitExceededException is caught below and the hits read so far are returned.
            sc.setCountLimit(maxNumberOfHits);

            NamingEnumeration namingEnum =search(searchRoot,filter,sc);

            while (namingEnum.hasMore()) {
                SearchResult next = (SearchResult)(namingEnum.next( ));

                try {
                    String name=next.getName();
                    String identifier;
                    if(name==null){
                        identifier=searchRoot;
                    } else {
                        // Search result names are relative to searchRoot, so the full DN is
                        // rebuilt the same way as for child entries.
                        identifier= name + ", " + searchRoot;
                    }
                    // Each hit is read again in full, with its children. An entry that has gone
                    // since the search is skipped, while an entry that is not a component fails
                    // the whole search.
                    results.addElement(retrieveBusComponent(identifier));
                } catch (NoSuchElementException ex1) {
                } catch (UnsupportedTypeException ex1) {
                    throw new DirectoryException("Invalid directory structure.");
                }
            }
        } catch (SizeLimitExceededException ee) {
        } catch (NamingException ex) {
            Log.exception(ex);
            throw new DirectoryException(ex);
        }

        // Results are collected eagerly, so the returned enumeration does not touch the server.
        return results.elements();
    }


    private void storeConnectionPoints(String identifier, Enumeration connPoints) throws DirectoryException {
        if(connPoints==null) return;
        Enumeration connPointEnum = connPoints;
        //We don't need to delete connection points; we did it when we deleted the entire subcontext.

        while (connPointEnum.hasMoreElements()) {
            ConnectionPoint connectionPoint = (ConnectionPoint)connPointEnum.nextElement();
            Attributes atts = m_mapping.toLDAP(connectionPoint.getAttributes());

            Attribute objectClass = new BasicAttribute(OBJECT_CLASS_ATTRIBUTE);
            objectClass.add("top");
            objectClass.add(CONNECTIONPOINT_OBJECTCLASS);

            atts.put(objectClass); // Add the objectClasses

            // The child's cn is taken from the connection point's own identifier. For example,
            // "cn=http, cn=comp1, o=bus" gives "http", and the entry is created as "cn=http, "
            // followed by the component identifier.
            String cn=getCN(connectionPoint.getIdentifier());
            atts.put("cn", cn);

            try {
                createSubcontext("cn="+cn+", " + identifier, atts);
            } catch (NamingException e) {
                throw new DirectoryException(e);
            }
        }
    }


    private void storeActivation(String identifier, Activation activation) throws DirectoryException {
        if(activation==null) return;

        Attributes atts = m_mapping.toLDAP(activation.getAttributes());

        Attribute objectClass = new BasicAttribute(OBJECT_CLASS_ATTRIBUTE);
        objectClass.add("top");
        objectClass.add(ACTIVATION_OBJECTCLASS);

        atts.put(objectClass); // Add the objectClasses

        // The fixed name matches the "cn=activation, " DN that deleteBusComponent unbinds.
        String cn="activation";
        atts.put("cn", cn);

        try {
            createSubcontext("cn="+cn+", " + identifier, atts);
        } catch (NamingException e) {
            throw new DirectoryException(e);
        }

    }


    /**
     * Used to delete a bus component. Deletes the attributes AND the connpoints
     *
     * @param component
     * @throws DirectoryException
     */
    public void deleteBusComponent(BusComponent component) throws DirectoryException {

        // Children are removed before the component entry, because the server will not remove an
        // entry that has children. The in-memory list is used, not the server's current children.
        Enumeration conn=component.getConnectionPoints();
        if(conn!=null){
            while (conn.hasMoreElements()){
                deleteConnectionPoint((ConnectionPoint)conn.nextElement());
            }
        }

        Activation activation;
        try {
            activation = component.getActivation();
        } catch (AttributeNotSpecifiedException e) {
            activation=null;
        }
        if(activation!=null){
            try {
                unbind("cn=activation, "+component.getIdentifier());
            } catch (NamingException e) {
                throw new DirectoryException(e);
            }
        }

        try {
            unbind(component.getIdentifier());
        } catch (NamingException e) {
            throw new DirectoryException(e);
        }
    }

    /**
     * Synchronized so the first open() called from the constructors runs under the same lock as
     * the wrappers.
     */
    private synchronized void InitialDirContext() throws DirectoryException {
        open();
    }

    /**
     * Keeps two lowercased lookup tables, bus name to LDAP name and LDAP name to bus name.
     * VoidObject marks a name that is known but has no counterpart, since a Hashtable cannot hold
     * null values.
     */
    private class AttributeNameMapping {
        private Hashtable m_busLdapMapping;
        private Hashtable m_ldapBusMapping;
        private VoidObject m_void;

        private class VoidObject {
            VoidObject() {
            }
        };

        AttributeNameMapping() {
            m_busLdapMapping = new Hashtable();
            m_ldapBusMapping = new Hashtable();
            m_void = new VoidObject();
        }

        /**
         * For example, add("ownerid", "owner") fills both tables, while add("identifier", null)
         * records identifier only on the bus side, pointing at the marker.
         */
        void add(String busName, String ldapName) {
            if (busName != null) {
                if (ldapName == null) {
                    m_busLdapMapping.put(busName.toLowerCase(), m_void);
                } else {
                    m_busLdapMapping.put(busName.toLowerCase(), ldapName.toLowerCase());
                }
            }
            if (ldapName != null) {
                if (busName == null) {
                    m_ldapBusMapping.put(ldapName.toLowerCase(), m_void);
                } else {
                    m_ldapBusMapping.put(ldapName.toLowerCase(), busName.toLowerCase());
                }
            }
        }

        /**
         * Returns null both for names never added and for names mapped to the marker, unlike
         * getB3Name, which passes unknown names through.
         */
        String getLDAPName(String busName) {
            busName = busName.toLowerCase();
            if (!m_busLdapMapping.containsKey(busName)) {
                return null;
            } else {
                Object value = m_busLdapMapping.get(busName);
                if (value instanceof VoidObject) {
                    return null;
                } else {
                    return (String)value;
                }
            }
        }

        Hashtable toB3(Attributes atts) throws NamingException {
            Hashtable busattrs = new Hashtable();
            NamingEnumeration e = atts.getAll();
            while (e.hasMore()) {
                Attribute a = (Attribute)e.next();
                String id = a.getID();
                id = getB3Name(id);
                if (id != null) {
                    // A single value is stored as itself and several as a Vector. For example, two
                    // b3category values give "categories" holding a Vector of two. Attributes with
                    // no values are left out.
                    int size = a.size();
                    if (size != 0) {
                        if (size == 1) {
                            busattrs.put(id, a.get());
                        } else {
                            Vector array = new Vector(size);

                            NamingEnumeration e2 = a.getAll();
                            while (e2.hasMore()) {
                                array.addElement(e2.next());
                            }
                            busattrs.put(id, array);
                        }
                    }
                }
            }
            return busattrs;
        }

        Attributes toLDAP(Hashtable attrs) {
            // The true argument makes attribute IDs case-insensitive.
            BasicAttributes ldapAttrs = new BasicAttributes(true);

            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String busName = (String)e.nextElement();
                String ldapName = getLDAPName(busName);
                if (ldapName != null) {
                    BasicAttribute a = new BasicAttribute(ldapName);
                    Object value = attrs.get(busName);
                    // Non-String values are taken as Vectors; an empty Vector is skipped so that
                    // no valueless attribute is written.
                    if (value instanceof String) {
                        a.add(value);
                    } else { //if it is a vector.
                        if (((Vector)value).size() == 0) {
                            continue;
                        } else {
                            Enumeration e2 = ((Vector)value).elements();
                            while (e2.hasMoreElements()) {
                                a.add(e2.nextElement());
                            }
                        }
                    }
                    ldapAttrs.put(a);
                }
            }

            return ldapAttrs;
        }

        /**
         * Return the B3 name given a Directory name.
         * <p>
         * If the mapping has a name for this attribute, that is returned, otherwise
         * the same name is returned.
         * <p>
         * If the directory name exists as a mapping, but it points to null,
         * then null is returned for the B3 name.
         *
         * @param ldapName the Directory name of the attribute
         * @return the B3 name of the attribute.
         */
        String getB3Name(String ldapName) {
            ldapName = ldapName.toLowerCase();
            if (!m_ldapBusMapping.containsKey(ldapName)) {
                return ldapName;
            } else {
                Object val = m_ldapBusMapping.get(ldapName);
                if (val instanceof VoidObject) {
                    return null;
                } else {
                    return (String)val;
                }
            }
        }

    }
    static class Timer extends Thread {
        final LDAPDirectory owner;

        Timer(LDAPDirectory owner) {
            this.owner = owner;
        }
        public void run() {
            // Sleeps in five-minute steps and closes once the last access is more than five
            // minutes old, so an idle connection is dropped five to ten minutes after its last
            // use. For example, with a last access one minute after start, the check at 5 minutes
            // sees 4 minutes and sleeps again; the check at 10 minutes sees 9 minutes and closes.
            long delay = 300000; //milliseconds; 5 minutes
            // wait until the connection has been idle longer than the delay, then drop it
            do {
                try {
                    Thread.sleep(delay);
                }catch(InterruptedException e) {
                }
            } while ((new Date()).getTime() - owner.m_timestamp <= delay);
            owner.close();
        }
    }
}
