package com.valmeren.co.dom;

import com.valmeren.co.MetaData;
import com.valmeren.xml.dom.ElementImpl;

/**
 * The metadata of a dataset: &lt;metadata&gt; with its content kept as it is.
 */
class MetaDataImpl extends ElementImpl implements MetaData
{
	MetaDataImpl()
	{
		// Its content is added by the parser as generic elements and text.
		super("metadata");
	}
}
