package com.valmeren.xml.security;

/**
 * Objects of type XMLSecInvalidCertificateException represent errors occurred
 * during time of validating an X509 certificate.
 */
public class XMLSecInvalidCertificateException extends XMLSecException {
	private static final long serialVersionUID = 940383676164919703L;
	
	/**
	 * These fields stay null or 0 unless the four-argument constructor is used.
	 */
	private String subjectDN;
	private int level;
	private XMLSecX509Certificate cert;
	
	/* Creates a new instance of XMLSecInvalidCertificateException with null message string.
	 */
	public XMLSecInvalidCertificateException() {
		super();
	}

	/* Creates a new instance of XMLSecInvalidCertificateException with the specified message.
	 * Message - the message desribing the reason of the exception.
	 */
	public XMLSecInvalidCertificateException(String message) {
		super(message);
	}
	
	/*Creates a new instance of XMLSecInvalidCertificateException with specified message and
	 * the exception that caused current exception to be raised.
	 */
	public XMLSecInvalidCertificateException(String string, Exception e) {
		super(string, e);
	}
	
	/**
	 * Carries details reported during validation; certHandle is wrapped in a new certificate
	 * object with no owner (null parent).
	 */
	public XMLSecInvalidCertificateException(String ExceptionMsg, 
			String subjectDN, int level, long certHandle) {
		super(ExceptionMsg);
		this.subjectDN = subjectDN;
		this.level = level;
		cert = new XMLSecX509Certificate(certHandle, null);
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public int getLevel() {
		return level;
	}

	public XMLSecX509Certificate getCertificate() {
		return cert;
	}
	
}
