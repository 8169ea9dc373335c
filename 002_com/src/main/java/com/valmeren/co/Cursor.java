package com.valmeren.co;

/**
 * The position of a query's next page of data.
 */
public interface Cursor {
	public String getId();

	public void setId(String id);

	public int getPosition();

	public void setPosition(int position);

	public String getParameterIndex();

	public void setParameterIndex(String index);

	/**
	 * The number of rows has no getter here.
	 */
	public void setNumberOfRows(int rows);
}
