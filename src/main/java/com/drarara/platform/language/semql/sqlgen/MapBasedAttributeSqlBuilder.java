/*
 * Writes SQL for flat attribute references by looking up column names in a map supplied by the
 * caller. It suits only text without any/all conditions or lookups, since it cannot make a nested
 * builder and has no FROM clause or correlation to give.
 */
package com.drarara.platform.language.semql.sqlgen;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Writes each attribute as the column that a map gives for its qualified name, behind an optional
 * prefix such as {@code "S."}. To-many paths are not supported.
 */
public class MapBasedAttributeSqlBuilder implements SemQLAttributeSQLBuilder {

	/**
	 * Keys are matched against the resolved attribute's SemQL text or the qualified name as
	 * written; values are column text inserted unchanged.
	 */
	private final Map<String, String> columnsByAttribute;
	private final String prefix;

	public MapBasedAttributeSqlBuilder(final Map<String, String> columnsByAttribute) {
		this(columnsByAttribute, "");
	}

	public MapBasedAttributeSqlBuilder(final Map<String, String> columnsByAttribute, final String prefix) {
		this.columnsByAttribute = columnsByAttribute;
		// A null prefix is treated as no prefix.
		this.prefix = prefix == null ? "" : prefix;
	}

	@Override
	public String buildSQLExpression(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression semQLAttr, final Set<String> columnAliases) {
		// The resolved attribute's text is tried first, then the name as written; e.g. with the
		// map {Customer.Name: CUST_NAME} and prefix S. this gives S.CUST_NAME, and a name found
		// under neither key throws.
		final String name = semQLAttr != null ? semQLAttr.getSemQLText() : attributeSpec.getQualifiedName();
		String column = columnsByAttribute.get(name);
		if (column == null) {
			column = columnsByAttribute.get(attributeSpec.getQualifiedName());
		}
		if (column == null) {
			throw new IllegalArgumentException("No column for attribute " + name);
		}
		return prefix + column;
	}

	@Override
	public SemQLAttributeSQLBuilder createCorrelatedNestedBuilder(final SemQLAttributeExpression manyPath, final Set<String> columnAliases) {
		// Any any/all condition or lookup fails here, when SemQLtoSQLSupport's nestedBuilder asks
		// for a nested builder.
		throw new UnsupportedOperationException("To-many paths are not supported");
	}

	@Override
	public Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(final SemQLAttributeExpression manyPath) {
		return Optional.empty();
	}

	@Override
	public Optional<String> getViewAlias() {
		return Optional.empty();
	}

	@Override
	public String getFromClause(final String indent) {
		throw new UnsupportedOperationException("To-many paths are not supported");
	}

	@Override
	public String getAdditionalWhereClause() {
		return null;
	}
}
