package com.valmeren.co;

import org.w3c.dom.CharacterData;

/**
 * The data of a business element.
 */
public interface BusinessDataElement extends CharacterData {
}
