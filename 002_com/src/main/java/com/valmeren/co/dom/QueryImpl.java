package com.valmeren.co.dom;

import com.valmeren.co.Cursor;
import com.valmeren.co.Query;

import org.w3c.dom.Element;

/**
 * A query: a constructor with a &lt;cursor/&gt; for paging; metadata="true" asks for the metadata.
 */
class QueryImpl extends ConstructorImpl implements Query
{
	QueryImpl(String language)
	{
		super(language);
	}

	public Cursor getCursor()
	{
		Element cursor = COElementImpl.child(this, "cursor");
		// Null when absent; only createCursor makes the element.
		return (cursor == null) ? null : new CursorImpl(cursor);
	}

	public Cursor createCursor()
	{
		// An existing cursor element is reused, so cursors from both methods edit the same
		// element.
		return new CursorImpl(part(this, "cursor"));
	}

	public void enableMetaData(boolean enable)
	{
		if (enable) {
			setAttribute("metadata", "true");
		} else {
			// Disabling removes the attribute rather than writing "false".
			removeAttribute("metadata");
		}
	}

	public void setId(String id)
	{
		setAttribute("id", id);
	}
}
