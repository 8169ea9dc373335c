package com.valmeren.co;

/**
 * A constructor that asks for data, read page by page with a cursor.
 */
public interface Query extends Constructor {
	public Cursor getCursor();

	public Cursor createCursor();

	/**
	 * The metadata travels with the dataset, through DataSet.getMetaData.
	 */
	public void enableMetaData(boolean enable);
}
