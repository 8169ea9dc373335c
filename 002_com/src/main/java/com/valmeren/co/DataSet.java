package com.valmeren.co;

/**
 * A set of tuples, with the constructor that asked for it and its metadata.
 */
public interface DataSet extends CommunicationObject {
	/**
	 * Later tuples are reached through Tuple.getNextTuple.
	 */
	public Tuple getFirstTuple();

	public void addTuple(Tuple tuple);

	public void removeTuple(Tuple tuple);

	/**
	 * The request is the constructor that asked for this set.
	 */
	public void setRequest(Constructor request);

	public Constructor getRequest();

	public void setMetaData(MetaData metaData);

	public MetaData getMetaData();
}
