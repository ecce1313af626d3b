/*
 * The root element of the function catalogue: it maps each function child element, in document
 * order, into a list.
 */
package com.drarara.platform.language.semql.parsing.functions.xmlimpl;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/** Root of {@code xml/functions-<DBTYPE>.xml}: the builtin functions of a database type. */
@XmlRootElement(name = "functionRegistry")
@XmlAccessorType(XmlAccessType.FIELD)
public class FunctionRegistry {

	/**
	 * With no function elements the list stays empty instead of null.
	 */
	@XmlElement(name = "function")
	private List<Function> functions = new ArrayList<>();

	public List<Function> getFunctions() {
		return functions;
	}
}
