package com.valmeren.co;

/**
 * Creates business documents and the objects they carry.
 */
public interface BusDocFactory {
	/**
	 * @return a new document with a header and a new correlation id
	 */
	public BusDoc createBusDoc();

	public Control createControl();

	public Action createAction();

	public Tuple createTuple();

	/**
	 * The element gets no manager here; the caller sets one.
	 */
	public BusinessElement createBusinessElement(String tag);

	public BusinessDataElement createBusinessDataElement(String data);

	public DataSet createDataSet();

	/**
	 * @return a new Update
	 */
	public DataSet createUpdate();

	/**
	 * The tag chooses between "error" and "warning"; type is passed through to the error.
	 */
	public BusError createError(String tag, String type);

	public SynchronizationError createSynchronizationError(String tag);

	/**
	 * @return a BaanDLLCall for "BaanDLL", a QueryByDLL for "QueryByDLL",
	 * a BaanSQLQuery for "BaanSQL", else a generic constructor
	 */
	public Constructor createConstructor(String language);

	public UserInfoCo createUserInfoCo();

	public MetaData createMetaData();
}
