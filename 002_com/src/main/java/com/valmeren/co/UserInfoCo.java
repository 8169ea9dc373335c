package com.valmeren.co;

/**
 * The user a business document is sent for.
 */
public interface UserInfoCo extends CommunicationObject {
	public void setUsername(String name, boolean encrypted);

	public String getUsername(boolean encrypted);

	public void setPassword(String password, boolean encrypted);

	/**
	 * Unlike getUsername, this takes no encrypted flag.
	 */
	public String getPassword();
}
