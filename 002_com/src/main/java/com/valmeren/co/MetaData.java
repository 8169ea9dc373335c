package com.valmeren.co;

import org.w3c.dom.Element;

/**
 * The metadata element of a dataset.
 */
public interface MetaData extends Element {
}
