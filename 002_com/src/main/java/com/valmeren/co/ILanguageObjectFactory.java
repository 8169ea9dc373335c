package com.valmeren.co;

import com.valmeren.co.parser.ConstructorHandler;
import com.valmeren.co.parser.EventDelegator;

/**
 * Makes the parser of the constructors of one language.
 */
public interface ILanguageObjectFactory {
	/**
	 * AbstractLangObjFactory.getFactory returns null for every language.
	 */
	public ConstructorHandler createConstructorHandler(EventDelegator delegator);
}
