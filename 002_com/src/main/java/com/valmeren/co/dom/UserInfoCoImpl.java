package com.valmeren.co.dom;

import com.valmeren.co.UserInfoCo;

/**
 * The user info: &lt;userinfo&gt;&lt;name&gt;...&lt;/name&gt;&lt;passwd&gt;...&lt;/passwd&gt;&lt;/userinfo&gt;.
 * The values travel as they are given.
 */
class UserInfoCoImpl extends COElementImpl implements UserInfoCo
{
	UserInfoCoImpl()
	{
		super("userinfo");
	}

	public void setUsername(String name, boolean encrypted)
	{
		// A null name removes the name element.
		setChildText(this, "name", name);
	}

	public String getUsername(boolean encrypted)
	{
		return childText(this, "name");
	}

	public void setPassword(String password, boolean encrypted)
	{
		// A null password removes the passwd element.
		setChildText(this, "passwd", password);
	}

	public String getPassword()
	{
		return childText(this, "passwd");
	}
}
