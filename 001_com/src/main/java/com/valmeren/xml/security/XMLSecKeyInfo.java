/*
 * Base for the KeyInfo element wrappers. Subclasses report their element code through
 * getKeyInfoTagType, and each instance can link to a next one, forming a singly linked chain that
 * addNextKeyInfo extends.
 */
package com.valmeren.xml.security;

/**
 * Objects of type XMLSecKeyInfo represent information about a key that is
 * passed to a recipient included in a KeyInfo element.
 */
public abstract class XMLSecKeyInfo {
	
	/**
	 * The element codes run consecutively from 15 to 42, with one code per element name.
	 */
	public final static int XMLSEC_KEYINFO_TAG = 15;
	public final static int XMLSEC_KEYNAME_TAG = 16;
	public final static int XMLSEC_KEYVALUE_TAG = 17;
	public final static int XMLSEC_RETRIEVALMETHOD_TAG = 18;
	public final static int XMLSEC_X509DATA_TAG = 19;
	public final static int XMLSEC_PGPDATA_TAG = 20;
	public final static int XMLSEC_SPKIDATA_TAG = 21;
	public final static int XMLSEC_MGMTDATA_TAG = 22;
	public final static int XMLSEC_DSAKEYVALUE_TAG = 23;
	public final static int XMLSEC_P_TAG = 24;
	public final static int XMLSEC_Q_TAG = 25;
	public final static int XMLSEC_G_TAG = 26;
	public final static int XMLSEC_Y_TAG = 27;
	public final static int XMLSEC_J_TAG = 28;
	public final static int XMLSEC_SEED_TAG = 29;
	public final static int XMLSEC_PGENCOUNTER_TAG = 30;
	public final static int XMLSEC_RSAKEYVALUE_TAG = 31;
	public final static int XMLSEC_MODULUS_TAG = 32;
	public final static int XMLSEC_EXPONENT_TAG = 33;
	public final static int XMLSEC_TRANSFORM_TAG = 34;
	public final static int XMLSEC_X509ISSUERSERIAL_TAG = 35;
	public final static int XMLSEC_X509ISSUERNAME_TAG = 36;
	public final static int XMLSEC_X509SERIALNUMBER_TAG = 37;
	public final static int XMLSEC_X509SKI_TAG = 38;
	public final static int XMLSEC_X509SUBJECTNAME_TAG = 39;
	public final static int XMLSEC_X509CERTIFICATE_TAG = 40;
	public final static int XMLSEC_X509CRL_TAG = 41;
	public final static int XMLSEC_CUSTOM_TAG = 42;
	
	/**
	 * Next element in the chain, or null at the tail.
	 */
	private XMLSecKeyInfo keyInfo = null;

	public abstract int getKeyInfoTagType() throws XMLSecException;
	
	// Appends the given key info to the end of the chain.
	public void addNextKeyInfo(XMLSecKeyInfo keyInfo) {
		// This walks the chain recursively to its tail, so the cost grows with chain length. If A
		// links to B, adding C recurses into B, whose empty link then takes C. Passing null only
		// writes null into the tail link, which is already empty.
		if(null == this.keyInfo){
			this.keyInfo = keyInfo;
		}else{
			this.keyInfo.addNextKeyInfo(keyInfo);
		}
	}
}
