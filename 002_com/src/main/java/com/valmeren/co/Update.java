package com.valmeren.co;

/**
 * A dataset of changes to synchronize.
 */
public interface Update extends DataSet {
	/**
	 * Update is a DataSet, which is why BusDocFactory.createUpdate is typed as DataSet.
	 */
	public void setUnconditional(boolean unconditional);

	public void setTransactionScope(int scope);
}
