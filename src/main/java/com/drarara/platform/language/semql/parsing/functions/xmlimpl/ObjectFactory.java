/*
 * Lets JAXB create the catalogue classes through XmlRegistry; each factory method returns a new,
 * empty instance.
 */
package com.drarara.platform.language.semql.parsing.functions.xmlimpl;

import jakarta.xml.bind.annotation.XmlRegistry;

/** JAXB registry of the function catalogue classes. */
@XmlRegistry
public class ObjectFactory {

	public FunctionRegistry createFunctionRegistry() {
		return new FunctionRegistry();
	}

	public Function createFunction() {
		return new Function();
	}

	public Argument createArgument() {
		return new Argument();
	}
}
