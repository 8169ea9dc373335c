/*
 * Dispatches a constructor element to a handler chosen by its language attribute. Handlers are
 * cached per language and created through the language's object factory when missing. When no
 * factory or handler is found, the generic constructor handler is used instead. The dispatcher
 * creates the Constructor, passes it to the chosen handler and pushes that handler so that all
 * nested events go to it. It then copies every attribute, language included, onto the constructor.
 */
package com.valmeren.co.parser;

import com.valmeren.co.AbstractLangObjFactory;
import com.valmeren.co.Constructor;
import com.valmeren.co.ILanguageObjectFactory;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class ConstructorHandler extends SAXHandler {

	/**
	 * Maps a language name to its handler, reused for every later constructor in that language;
	 * reset also resets each cached handler.
	 */
	private Dictionary m_handlerPerLanguage = new Hashtable();

	private Constructor current							 			= null;

	public void reset()
	{
		/*NB: context is kept Intentionally*/
		current = null;
		Enumeration enumeration = m_handlerPerLanguage.elements();
		while (enumeration.hasMoreElements())
		{
			ConstructorHandler constructorHandler = (ConstructorHandler)enumeration.nextElement();
			constructorHandler.reset();
		}
	}

	public void startElement(String tagName, AttributeList a) throws org.xml.sax.SAXException {
		String lang 		= a.getValue("language");
		if (lang == null)
			throw new SAXException("Unspecified language for constructor");

		ConstructorHandler languageHandler = (ConstructorHandler)m_handlerPerLanguage.get(lang);
		if (languageHandler==null){
			try{
				ILanguageObjectFactory lof = AbstractLangObjFactory.getFactory(lang);
				if (lof != null)
					languageHandler = lof.createConstructorHandler(delegator);
			}catch(InstantiationException e){
				throw new SAXException("Exception in com.valmeren.co.ConstructorHandler.startElement():", e);
			}
		}

		if (languageHandler==null){
			// Language not recognized, assuming generic constructor
			languageHandler = new GenericConstructorHandler(delegator);
		}
		m_handlerPerLanguage.put(lang, languageHandler);

		setCurrentConstructor(delegator.factory.createConstructor(lang));
		// The language handler builds into the same object that getConstructor returns here.
		languageHandler.setCurrentConstructor(current);
		languageHandler.setStartElementContext();
		delegator.activate(languageHandler);
		int length = a.getLength();
		for (int i = 0; i < length; i++) {
			String name 				= a.getName(i);
			String value 				= a.getValue(i);
			current.setAttribute(name, value);
		}
	}

	public String toString() {
		return "ConstructorHandler(" + context +")";
	}

	public ConstructorHandler(EventDelegator d) {
		super(d);
	}

	// Hook for language-specific handlers; does nothing by default
	public void setStartElementContext()
	{
	}

	public void setCurrentConstructor(Constructor constructor)
	{
		current = constructor;
	}

	public Constructor getConstructor(){
		return current;
	}
}
