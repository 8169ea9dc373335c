package com.valmeren.co;

/**
 * The layout of the business objects a BaanSQL query returns.
 */
public interface Layout {
	/**
	 * Layouts start from the root that BaanSQLQuery.createLayout returns.
	 */
	public Layout createLayout(String typeName);

	public void setReference(boolean reference);

	public void setAlias(boolean alias);

	public void setConstructor(String constructor);

	public Layout getParentLayout();
}
