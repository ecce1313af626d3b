/*
 * Binds an argument element to fields through JAXB; the name, optional and varArray attributes map
 * directly.
 */
package com.drarara.platform.language.semql.parsing.functions.xmlimpl;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/** {@code <argument name="..." optional="false" varArray="false"/>}. */
@XmlAccessorType(XmlAccessType.FIELD)
public class Argument {

	@XmlAttribute(name = "name", required = true)
	private String name;

	/**
	 * When the attribute is absent, the primitive keeps its default of false.
	 */
	@XmlAttribute(name = "optional")
	private boolean optional;

	@XmlAttribute(name = "varArray")
	private boolean varArray;

	public String getName() {
		return name;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isVarArray() {
		return varArray;
	}
}
