package com.valmeren.co;

import com.valmeren.exception.BusException;

/**
 * A BaanSQL query.
 */
public interface BaanSQLQuery extends Query {
	public void setQueryText(String text);

	public void setId(String id);

	public void addParameter(String name, String value, String type, String relatedColumn);

	/**
	 * Ends the current parameter set; the next parameter opens a new one.
	 */
	public void addParameterSetToList();

	public Layout createLayout();

	public void appendConstructor(BaanSQLQuery query);

	/**
	 * Only the first parameter set is used.
	 */
	public void processClientSideParameters() throws BusException;
}
