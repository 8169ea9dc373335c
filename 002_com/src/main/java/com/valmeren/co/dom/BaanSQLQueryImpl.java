package com.valmeren.co.dom;

import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.Layout;
import com.valmeren.exception.BusException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A BaanSQL query:
 * &lt;constructor language="BaanSQL" id="..."&gt;&lt;query&gt;text&lt;/query&gt;
 * &lt;parameters&gt;&lt;parameterset&gt;&lt;name dt="type" column="relatedColumn"&gt;value&lt;/name&gt;...
 * &lt;/parameterset&gt;...&lt;/parameters&gt;&lt;layout&gt;...&lt;/layout&gt;&lt;cursor/&gt;
 * appended queries&lt;/constructor&gt;.
 */
class BaanSQLQueryImpl extends QueryImpl implements BaanSQLQuery
{
	/** the parameter set parameters are added to; null after addParameterSetToList */
	private Element parameterSet;

	BaanSQLQueryImpl()
	{
		super("BaanSQL");
	}

	public void setQueryText(String text)
	{
		setPartText(this, "query", text);
	}

	public void addParameter(String name, String value, String type, String relatedColumn)
	{
		// A parameter set is started by the first parameter and by the first one after each
		// addParameterSetToList.
		if (parameterSet == null) {
			parameterSet = (Element) part(this, "parameters").appendChild(new BusinessElementImpl("parameterset"));
		}
		// The parameter element is named after the parameter; processClientSideParameters finds it
		// by this name.
		Element parameter = new BusinessElementImpl(name);
		setOptional(parameter, "dt", type);
		setOptional(parameter, "column", relatedColumn);
		// A null value leaves the parameter element without text.
		if (value != null) {
			parameter.appendChild(new BusinessDataElementImpl(value));
		}
		parameterSet.appendChild(parameter);
	}

	/**
	 * Closes the current parameter set; the next parameter starts a new one.
	 */
	public void addParameterSetToList()
	{
		parameterSet = null;
	}

	/**
	 * @return the root layout of this query, made if missing
	 */
	public Layout createLayout()
	{
		return new LayoutImpl(part(this, "layout"));
	}

	public void appendConstructor(BaanSQLQuery query)
	{
		// Appended queries follow the other parts as children of this constructor.
		appendChild(query);
	}

	/**
	 * Puts the values of the parameters of the first parameter set in the
	 * query text in place of $name.
	 *
	 * @exception BusException if the text names a parameter there is no value for
	 */
	public void processClientSideParameters() throws BusException
	{
		String text = COElementImpl.childText(this, "query");
		// Without query text there is nothing to substitute.
		if (text == null) {
			return;
		}
		// Only the first parameter set is used; a query without one fails on its first $name.
		Element set = COElementImpl.child(part(this, "parameters"), "parameterset");
		StringBuffer sb = new StringBuffer();
		int i = 0;
		// Example: "a=$p1 and b=$x.y" with p1=5 and x.y=7 in the first set gives "a=5 and b=7".
		for (int dollar = text.indexOf('$'); dollar != -1; dollar = text.indexOf('$', i)) {
			sb.append(text.substring(i, dollar));
			// i moves past the $ and the name; the text from i on is copied in the next round or
			// at the end.
			i = dollar + 1;
			// A $ not followed by a name character gives an empty name, which is looked up like
			// any other.
			while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.')) {
				i++;
			}
			String name = text.substring(dollar + 1, i);
			Node parameter = (set == null) ? null : COElementImpl.child(set, name);
			if (parameter == null) {
				throw new BusException("No value for the client side parameter $" + name + " of query " + getAttribute("id"));
			}
			// The value's text takes the place of $name as it stands, without quoting.
			sb.append(parameter.getTextContent());
		}
		sb.append(text.substring(i));
		// A value containing $ would be substituted again by a later call.
		setQueryText(sb.toString());
	}
}
