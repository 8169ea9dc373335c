/*
 * Stand-in for the BCLM licence (com.garrarix.bclm.License): the values the BCLM licence server
 * (see LicenseManager) hands out for a licence request.
 */
package com.garrarix.bclm;

public class License {
	private String m_licenseId;
	private int m_confirmTime;
	private int m_daysLeft;
	private int m_userType;
	private int m_state;

	public License(String licenseId, int confirmTime, int daysLeft, int userType, int state) {
		m_licenseId = licenseId;
		m_confirmTime = confirmTime;
		m_daysLeft = daysLeft;
		m_userType = userType;
		m_state = state;
	}

	/** @return 0 when the licence is granted, else a BCLM error code */
	public int getState() {
		return m_state;
	}

	void setState(int state) {
		m_state = state;
	}

	public int getDaysLeft() {
		return m_daysLeft;
	}

	/** @return the number of seconds between two confirmations */
	public int getConfirmTime() {
		return m_confirmTime;
	}

	public String getLicenseId() {
		return m_licenseId;
	}

	public int getUserType() {
		return m_userType;
	}
}
