package com.valmeren.services.datatypes;

import com.valmeren.xml.dom.SAXDocument;
import com.valmeren.xml.util.DOMWriter;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * Class helper per trasformare una stringa xml in un'istanza di un oggetto Element. 
 *
 */
public class XMLNode 
{
	/*
	 * convert a byte array into an instance of an org.w3c.dom.document,
	 * or null when parsing fails.
	 * 
	 */
	private static SAXDocument parse(final byte[] result) {
		// Any exception while loading, including a null array, yields null, so parse errors never
		// reach callers.
		SAXDocument document = null;
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(result);
			document = new SAXDocument();
			document.load(byteArrayInputStream);
		} catch (Exception e) {
			document = null;
		}
		return document;
	}

	/**
	 * Returns the root element, or null when xml is null or malformed.
	 */
	public static Element FromString2XmlElement(final String xml) {
		Element element = null;
		try {
			// A null xml throws here, is swallowed below and yields null.
			SAXDocument document = parse(xml.getBytes("UTF8"));
			if (document != null)
				element = document.getDocumentElement();
		} catch (Exception exception) {
			//NOP
		}
		return element;
	}
	
	/**
	 * Returns the whole document node, not its root element; null on failure.
	 */
	public static Node FromString2XmlNode(final String xml) {
		Node node = null;
		try {
			node = parse(xml.getBytes("UTF8"));
		} catch (Exception exception) {
			//NOP
		}
		return node;
	}
	
	/**
	 * Passes node straight to DOMWriter with no null check.
	 */
	public static String FromXmlNode2String(final Node node) {
		String ret = (new DOMWriter(node)).toString();
		return ret;
	}
	
	/**
	 * Bytes go to the parser unchanged, without re-encoding.
	 */
	public static Element FromByteArray2XmlElement(final byte[] array) {
		Element element = null;
		try {
			SAXDocument document = parse(array);
			if (document != null)
				element = document.getDocumentElement();
		} catch (Exception exception) {
			//NOP
		}
		return element;
	}
	
}
