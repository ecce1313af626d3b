/*
 * Binds a function element through field access. The name and aggregate attributes, the repeated
 * argument and category elements, and an optional sqlRewrite text are read into these fields, for
 * the function catalogue to copy into the implementation classes.
 */
package com.drarara.platform.language.semql.parsing.functions.xmlimpl;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code <function name="..." aggregate="false"><argument .../><category>...</category>
 * <sqlRewrite>...</sqlRewrite></function>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Function {

	@XmlAttribute(name = "name", required = true)
	private String name;

	/**
	 * Left false when the aggregate attribute is absent.
	 */
	@XmlAttribute(name = "aggregate")
	private boolean aggregateFunction;

	/**
	 * Repeated elements are kept in document order. A function without any keeps the empty list
	 * created here.
	 */
	@XmlElement(name = "argument")
	private List<Argument> arguments = new ArrayList<>();

	@XmlElement(name = "category")
	private List<Category> categories = new ArrayList<>();

	/**
	 * The raw text is kept as is; impl.Function trims it and treats blank text as no rewrite.
	 */
	@XmlElement(name = "sqlRewrite")
	private String sqlRewrite;

	public String getName() {
		return name;
	}

	public boolean isAggregateFunction() {
		return aggregateFunction;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public String getSQLRewrite() {
		return sqlRewrite;
	}
}
