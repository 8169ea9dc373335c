/*
 * Stand-in for James Clark's XP parser driver (com.jclark.xml.sax.Driver),
 * the SAX1 parser that BusProperties names by default (org.xml.sax.parser).
 * XP cannot be had; this class hands the parse on to the JDK's XML parser
 * through SAX's own SAX2-to-SAX1 adapter.
 */
package com.jclark.xml.sax;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Driver extends XMLReaderAdapter {
	public Driver() throws SAXException {
		super();
	}
}
