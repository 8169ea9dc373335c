package com.valmeren.co.dom;

import com.valmeren.co.Update;

/**
 * An update: &lt;update unconditional="true" transactionscope="global|manager|businessobject"&gt;.
 */
class UpdateImpl extends DataSetImpl implements Update
{
	/**
	 * Index 0 is null so a scope number picks its name directly, e.g. 2 gives "manager".
	 */
	private static final String[] SCOPES = { null, "global", "manager", "businessobject" };

	UpdateImpl()
	{
		super("update");
	}

	public void setUnconditional(boolean unconditional)
	{
		if (unconditional) {
			setAttribute("unconditional", "true");
		} else {
			removeAttribute("unconditional");
		}
	}

	/**
	 * @param scope 1 global, 2 manager, 3 business object (TransactionScope)
	 */
	public void setTransactionScope(int scope)
	{
		// Out-of-range scopes, 0 included, leave any earlier value as it is.
		if (scope > 0 && scope < SCOPES.length) {
			setAttribute("transactionscope", SCOPES[scope]);
		}
	}
}
