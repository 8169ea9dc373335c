/*
 * Base type for KeyInfo entries. It defines the integer tag-type codes and links entries into a
 * singly linked chain that is appended at its tail. Subclasses report their own tag type, and
 * XMLSecKeyInfoTag uses the chain to hold each content object added to it.
 */
package com.valmeren.xml.security;

public abstract class XMLSecKeyInfo {

    public static final int XMLSEC_KEYINFO_TAG = 0x00;

    public static final int XMLSEC_KEYNAME_TAG = 0x01;
    public static final int XMLSEC_KEYVALUE_TAG = 0x02;
    public static final int XMLSEC_RETRIEVALMETHOD_TAG = 0x03;
    public static final int XMLSEC_X509DATA_TAG = 0x04;
    public static final int XMLSEC_PGPDATA_TAG = 0x05;
    public static final int XMLSEC_SPKIDATA_TAG = 0x06;
    public static final int XMLSEC_MGMTDATA_TAG = 0x07;
    public static final int XMLSEC_DSAKEYVALUE_TAG = 0x08;
    public static final int XMLSEC_P_TAG = 0x09;
    public static final int XMLSEC_Q_TAG = 0x0A;
    public static final int XMLSEC_G_TAG = 0x0B;
    public static final int XMLSEC_Y_TAG = 0x0C;
    public static final int XMLSEC_J_TAG = 0x0D;
    public static final int XMLSEC_SEED_TAG = 0x0E;
    public static final int XMLSEC_PGENCOUNTER_TAG = 0x0F;
    public static final int XMLSEC_RSAKEYVALUE_TAG = 0x10;
    public static final int XMLSEC_MODULUS_TAG = 0x11;
    public static final int XMLSEC_EXPONENT_TAG = 0x12;
    public static final int XMLSEC_TRANSFORM_TAG = 0x13;
    public static final int XMLSEC_X509ISSUERSERIAL_TAG = 0x14;
    public static final int XMLSEC_X509ISSUERNAME_TAG = 0x15;
    public static final int XMLSEC_X509SERIALNUMBER_TAG = 0x16;
    public static final int XMLSEC_X509SKI_TAG = 0x17;
    public static final int XMLSEC_X509SUBJECTNAME_TAG = 0x18;
    public static final int XMLSEC_X509CERTIFICATE_TAG = 0x19;
    public static final int XMLSEC_X509CRL_TAG = 0x1A;
    public static final int XMLSEC_CUSTOM_TAG = 0x1B;
    /**
     * Next entry in the chain; null marks the tail.
     */
    private XMLSecKeyInfo keyInfo = null;

    /**
     * Appends by recursing to the tail, one call per existing entry. For example, with A holding
     * B, A.addNextKeyInfo(C) delegates to B, which stores C. Appending null leaves the chain
     * unchanged. Appending an entry already in the chain links it into a loop, after which any
     * further append recurses until the stack overflows.
     */
    public void addNextKeyInfo(XMLSecKeyInfo keyInfo) {
      if(null == this.keyInfo) {
        this.keyInfo = keyInfo;
      } else {
        this.keyInfo.addNextKeyInfo(keyInfo);
      }
    }
    
    public abstract int getKeyInfoTagType() throws XMLSecException;

}
