package com.valmeren.co.dom;

import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessDataElement;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.MetaData;
import com.valmeren.co.SynchronizationError;
import com.valmeren.co.Tuple;
import com.valmeren.co.UserInfoCo;

/**
 * Makes the business documents of this DOM and the objects they carry.
 */
public class BusDocFactoryImpl implements BusDocFactory
{
	public BusDocFactoryImpl()
	{
	}

	public BusDoc createBusDoc()
	{
		BusDocImpl busdoc = new BusDocImpl();
		// Each new document gets its own correlation id; BusDocImpl.createReply copies the
		// request's instead.
		busdoc.getHeader().generateNewCorrelationId();
		return busdoc;
	}

	public Control createControl()
	{
		return new ControlImpl();
	}

	public Action createAction()
	{
		return new ActionImpl();
	}

	public Tuple createTuple()
	{
		return new TupleImpl();
	}

	public BusinessElement createBusinessElement(String tag)
	{
		return new BusinessElementImpl(tag);
	}

	public BusinessDataElement createBusinessDataElement(String data)
	{
		return new BusinessDataElementImpl(data);
	}

	public DataSet createDataSet()
	{
		return new DataSetImpl();
	}

	public DataSet createUpdate()
	{
		return new UpdateImpl();
	}

	/**
	 * @return an error (tag "error") or warning (tag "warning")
	 */
	public BusError createError(String tag, String type)
	{
		return new BusErrorImpl(tag, type);
	}

	public SynchronizationError createSynchronizationError(String tag)
	{
		return new SynchronizationErrorImpl(tag);
	}

	/**
	 * @return a BaanDLLCall for "BaanDLL", a QueryByDLL for "QueryByDLL",
	 * a BaanSQLQuery for "BaanSQL", else a generic constructor
	 */
	public Constructor createConstructor(String language)
	{
		// Comparisons are exact and case-sensitive; any other language, null included, gives a
		// generic ConstructorImpl.
		if ("BaanDLL".equals(language)) {
			return new BaanDLLCallImpl();
		} else if ("QueryByDLL".equals(language)) {
			return new QueryByDLLImpl();
		} else if ("BaanSQL".equals(language)) {
			return new BaanSQLQueryImpl();
		}
		return new ConstructorImpl(language);
	}

	public UserInfoCo createUserInfoCo()
	{
		return new UserInfoCoImpl();
	}

	public MetaData createMetaData()
	{
		return new MetaDataImpl();
	}
}
