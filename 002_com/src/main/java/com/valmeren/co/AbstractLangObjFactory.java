package com.valmeren.co;

/**
 * Base of the factories of language-specific constructor parsers. No
 * language has a parser of its own: the constructors of every language
 * (BaanDLL, BaanSQL, QueryByDLL, ...) are read by the generic parser into
 * the constructor the BusDocFactory makes for the language.
 */
public abstract class AbstractLangObjFactory implements ILanguageObjectFactory {
	/**
	 * @return the factory of the language's own parser, or null to parse it generically
	 * @exception InstantiationException if the factory cannot be made
	 */
	public static ILanguageObjectFactory getFactory(String language) throws InstantiationException {
		// Always null, so every language goes to the generic parser; the declared
		// InstantiationException is never thrown here.
		return null;
	}
}
