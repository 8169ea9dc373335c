/*
 * Rewrites a parsed directory DOM in place, replacing each b3component element found under the
 * root with a BusComponent element created in the same document. The constructor does all the
 * work. convertB3Component builds each replacement by renaming known child tags through the shared
 * static mappingTable and moving their content with moveChildren. convertConnectionType does the
 * same for each connection type. Child elements whose tag is not in the table are not carried
 * over.
 */
package com.valmeren.services.directory.file;

import com.valmeren.services.log.Log;
import com.valmeren.xml.util.ElementEnumeration;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * Class for converting old directory files to the new format. We use the DOM format of the old entries
 * to handle backwards compatibility.
 */
class OldDirectoryFileConverter {
    Document document;
    final static String B3COMPONENT_TAG="b3component";
    final static String BUSCOMPONENT_TAG="BusComponent";

     /**
      * Maps old child tag names to new ones; lookups are exact and case-sensitive, so "Owner"
      * would not match "owner".
      */
     static Dictionary mappingTable = new Hashtable();

    static {
        mappingTable.put("id", "identifier");
        mappingTable.put("owner", "ownerid");
        mappingTable.put("description", "description");
        mappingTable.put("admin", "administratorid");
        mappingTable.put("companyNumber", "companynumber");
        mappingTable.put("online", "online");
        mappingTable.put("location", "physicallocationdesc");
        mappingTable.put("locationid", "physicallocationid");
        mappingTable.put("policy", "policy");
        mappingTable.put("preferredConnection", "preferredconnection");
        mappingTable.put("transactional", "transactional");
        mappingTable.put("uri", "uri");
    }


    OldDirectoryFileConverter(Document doc){
        this.document=doc;
        Element documentElement=doc.getDocumentElement();

        ElementEnumeration enumeration = new ElementEnumeration(documentElement, B3COMPONENT_TAG);
        while (enumeration.hasMoreElements())
        {
            Element oldComponent = (Element)enumeration.nextElement();
            // Logging needs bit 0x80000 of Log.MASK; the full XML dump of the component also needs
            // bit 0x20.
            if ((Log.MASK & 0x80000) == 0x80000) {
                Log.message("Converting directory-component that is stored in old format");
                if ((Log.MASK & 0x20) == 0x20) {
                    Log.message("Format of old component: ");
                    Log.nicexmlmessage(oldComponent);
                }
            }
            Element newComponent = convertB3Component(oldComponent);
            if (((Log.MASK & 0x80000) == 0x80000) && (Log.MASK & 0x20) == 0x20) {
                Log.message("Format of new component: ");
                Log.nicexmlmessage(newComponent);
            }

            //replace old component with new one
            documentElement.appendChild(newComponent);
            // The replacement is appended at the end of the root, so converted components move
            // after any other root children; removeChild expects the old component to be a direct
            // child of the root.
            documentElement.removeChild(oldComponent);

        }
    }

    private Element convertB3Component(Element b3component){
        Element busComponent=document.createElement(BUSCOMPONENT_TAG);
        //move attributes from b3component to buscomponent
        Node seperateContainer = null;

        Node nextChild = null;

        Node catsContainer = null;

        // The next sibling is read before the child is handled because category elements are moved
        // into the new container, after which child.getNextSibling() would point inside that
        // container rather than to the next old child.
        for (Node child = b3component.getFirstChild(); child != null; child = nextChild) {
            nextChild = child.getNextSibling();

            if (child instanceof Element) {
                Element childElement = (Element)child;
                String tagName = childElement.getTagName();

                // All connectionType children share one connection-points container, created on
                // the first one and placed where that first one falls among the new children.
                if (tagName.equals("connectionType")) {
                    if (seperateContainer == null) {
                        seperateContainer = document.createElement("connection-points");
                        busComponent.appendChild(seperateContainer);
                    }
                    seperateContainer.appendChild(convertConnectionType(childElement));
                }
                else if (tagName.equals ("category")) {
                    if (catsContainer == null) {
                        catsContainer=document.createElement("categories");
                        busComponent.appendChild(catsContainer);
                    }
                    // The category element itself is moved unchanged, keeping its tag and content.
                    catsContainer.appendChild(childElement);
                }
                else {
                    // Tags not in the table, and non-element nodes such as whitespace text, are
                    // dropped; e.g. <owner>x</owner> becomes <ownerid>x</ownerid>.
                    String attributeName = (String)mappingTable.get(tagName);
                    if (attributeName != null) {
                        Element newChild = document.createElement(attributeName);
                        moveChildren(childElement, newChild);
                        busComponent.appendChild(newChild);
                    }
                }
            }
        }
        return busComponent;
    }

    /**
     * Repeatedly takes the current first child, so the loop never follows a sibling link of a node
     * that has just been detached; from ends up empty.
     */
    private void moveChildren(Element from, Element to) {
        Node child = from.getFirstChild();
        while (child != null) {
            to.appendChild(from.removeChild(child));
            child = from.getFirstChild();
        }
    }

    private Element convertConnectionType(Element oldConnType) {
        Element newConnPoint = null;
        newConnPoint = document.createElement("ConnectionPoint");

        // Iterating by sibling works here because only grandchildren are moved; each child itself
        // stays in oldConnType.
        for (Node child = oldConnType.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element childElement = (Element)child;
                String attributeName = (String)mappingTable.get(childElement.getTagName());
                if (attributeName != null) {
                    Element newChild = document.createElement(attributeName);
                    moveChildren(childElement, newChild);
                    newConnPoint.appendChild(newChild);
                }
            }
        }
        return newConnPoint;
    }



}
