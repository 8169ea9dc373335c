/*
 * Builds a DataSet or Update from a dataset or update element and routes its children. The first
 * start tag pushes this handler, creates the object through the factory, adds it to the busdoc and
 * moves to the DATASET state. Later start tags send constructor, tuple, metadata and error or
 * warning children to sub-handlers primed with context 1, and attach what those produce. Any other
 * child is captured by the generic handler and appended as a plain element. The end tag seen in
 * the DATASET state pops the handler and returns to state 1.
 */
package com.valmeren.co.parser;

import com.valmeren.co.BusError;
import com.valmeren.co.Constructor;
import com.valmeren.co.DataSet;
import com.valmeren.co.MetaData;
import com.valmeren.co.Tuple;
import com.valmeren.co.Update;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class DataSetHandler extends SAXHandler {

		static final int DATASET 	= 2;	
	
		private TupleHandler 		tupleHandler;
		private ErrorHandler		errorHandler;
		private ConstructorHandler	constructorHandler;
		private MetaDataHandler 	metaDataHandler;
		private GenericHandler		genericHandler;
		private DataSet 			current;
		
		public void reset() {
			context = 1;
			current = null;
			tupleHandler.reset();
			errorHandler.reset();
			constructorHandler.reset();
			metaDataHandler.reset();
			genericHandler.reset();
		}
		
		public void  startElement(String name, AttributeList a) throws org.xml.sax.SAXException {
		
				switch (context) {
					case 1:
						// Any name other than dataset is treated as an update; BusDocHandler sends
						// only these two names here.
						delegator.activate(this);
						context 				=DATASET;
						if (name.equals("dataset")) {
							current = delegator.factory.createDataSet();
							delegator.busdoc.addCO(current);
						} else {
							//UPDATE
							current = delegator.factory.createUpdate();
							delegator.busdoc.addCO(current);
							if (a.getLength() > 0) {
								int length = a.getLength();		
								for (int i = 0; i < length; i++) {						
									String a_name 				= a.getName(i);
									String a_value 			= a.getValue(i);
									// Only the exact value "true" sets unconditional; name and
									// value are matched case-sensitively.
									if(a_name.equals("unconditional") && a_value.equals("true"))
										((Update)current).setUnconditional(true);
									// Scope values match case-insensitively: global gives 1,
									// manager 2, businessobject 3, and any other value falls back
									// to 2, the same as manager.
									if(a_name.equals("transactionscope")){
										if(a_value.equalsIgnoreCase("global"))
											((Update)current).setTransactionScope(1);
										else if(a_value.equalsIgnoreCase("manager"))
											((Update)current).setTransactionScope(2);
										else if(a_value.equalsIgnoreCase("businessobject"))
											((Update)current).setTransactionScope(3);
										else
											((Update)current).setTransactionScope(2);
									}
								}
							}
						}
						break;
					case DATASET:
						if (name.equals("constructor")) {
							constructorHandler.context = 1;
							constructorHandler.startElement(name, a);
							Constructor co = constructorHandler.getConstructor();
							current.setRequest(co);
						} else if (name.equals("tuple")) {
							tupleHandler.context = 1;
							tupleHandler.startElement(name, a);
							Tuple t = tupleHandler.getTuple();
							current.addTuple(t);
						}  else if (name.equals("metadata")) {
							metaDataHandler.context = 1;
							metaDataHandler.startElement(name, a);
							MetaData md = metaDataHandler.getMetaData();
							current.setMetaData(md);
						} else if (name.equals("error") || name.equals("warning")) {
							errorHandler.context = 1;
							errorHandler.startElement(name, a);
							BusError error = errorHandler.getError();
							// Type 2 marks an error inside a dataset. It becomes a child of the
							// dataset and, when isError holds, also enters the busdoc's error
							// list.
							error.setErrorType(2);
							current.appendChild(error);
							if (error.isError()) delegator.busdoc.addError(error);
						} else {
							genericHandler.startElement(name, a);
							// getElement is read right after the start tag, when it returns the
							// new root; the generic handler keeps filling that element as nested
							// events arrive.
							current.appendChild(genericHandler.getElement());
						}
						break;	
					default:
						genericHandler.startElement(name, a);
				}
		}

		
		public String toString() {
			return "DataSetHandler(" + context +")";
		}
		
		
		public DataSetHandler(EventDelegator d) {
				super(d);
				tupleHandler 			= new TupleHandler(delegator);
				errorHandler			= new ErrorHandler(delegator);
				constructorHandler		= new ConstructorHandler(delegator);
				metaDataHandler			= new MetaDataHandler(delegator);
				genericHandler			= new GenericHandler(delegator);
		}
		
		public void endElement(String name) throws org.xml.sax.SAXException {
		
				switch (context) {
					case DATASET:
							delegator.deActivate(this);
							context = 1;
							break;
				}
		}
		
		public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
		}	
		
		/**
		 * Returns the object for the latest dataset or update; reset clears it.
		 */
		public DataSet getDataSet() {
				return current;
		}			
}
