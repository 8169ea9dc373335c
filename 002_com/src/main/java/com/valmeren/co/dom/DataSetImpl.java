package com.valmeren.co.dom;

import com.valmeren.co.Constructor;
import com.valmeren.co.DataSet;
import com.valmeren.co.MetaData;
import com.valmeren.co.Tuple;

import org.w3c.dom.Node;

/**
 * A dataset: &lt;dataset&gt; holding its constructor, metadata, tuples and errors.
 */
class DataSetImpl extends COElementImpl implements DataSet
{
	DataSetImpl()
	{
		// UpdateImpl passes its own tag; everything else here works alike for both.
		this("dataset");
	}

	DataSetImpl(String tag)
	{
		super(tag);
	}

	public Tuple getFirstTuple()
	{
		// The first Tuple in child order, which need not be the first child.
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Tuple) {
				return (Tuple) n;
			}
		}
		return null;
	}

	public void addTuple(Tuple tuple)
	{
		appendChild(tuple);
	}

	public void removeTuple(Tuple tuple)
	{
		removeChild(tuple);
	}

	public void setRequest(Constructor request)
	{
		Constructor old = getRequest();
		if (old != null) {
			removeChild(old);
		}
		// The request always goes first, so a replacement moves to the front.
		insertBefore(request, getFirstChild());
	}

	public Constructor getRequest()
	{
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Constructor) {
				return (Constructor) n;
			}
		}
		return null;
	}

	public void setMetaData(MetaData metaData)
	{
		MetaData old = getMetaData();
		if (old != null) {
			removeChild(old);
		}
		Constructor request = getRequest();
		// Metadata goes right after the request, or first without one; a later setRequest goes in
		// front, so the order request, metadata holds either way.
		insertBefore(metaData, (request == null) ? getFirstChild() : request.getNextSibling());
	}

	public MetaData getMetaData()
	{
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof MetaData) {
				return (MetaData) n;
			}
		}
		return null;
	}
}
