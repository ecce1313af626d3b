package com.drarara.platform.language.semql.sqlgen;

import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Writes the SQL of attribute references, and the sub-queries over the child records of a to-many
 * path that {@code any}/{@code all} conditions need.
 */
public interface SemQLAttributeSQLBuilder {

	/** A builder for fragments that must hold no attribute. */
	SemQLAttributeSQLBuilder THROWING_ATTR_BUILDER = new SemQLAttributeSQLBuilder() {
		@Override
		public String buildSQLExpression(final AttributeSpecExpr attributeSpec, final SemQLAttributeExpression semQLAttr,
				final Set<String> columnAliases) {
			throw new UnsupportedOperationException("No attribute expected here: " + attributeSpec.getQualifiedName());
		}

		@Override
		public SemQLAttributeSQLBuilder createCorrelatedNestedBuilder(final SemQLAttributeExpression manyPath, final Set<String> columnAliases) {
			throw new UnsupportedOperationException("No to-many path expected here");
		}

		@Override
		public Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(final SemQLAttributeExpression manyPath) {
			throw new UnsupportedOperationException("No to-many path expected here");
		}

		@Override
		public Optional<String> getViewAlias() {
			return Optional.empty();
		}

		@Override
		public String getFromClause(final String indent) {
			throw new UnsupportedOperationException("No from clause here");
		}

		@Override
		public String getAdditionalWhereClause() {
			return null;
		}
	};

	/** @return the SQL of the attribute reference */
	String buildSQLExpression(AttributeSpecExpr attributeSpec, SemQLAttributeExpression semQLAttr, @Nullable Set<String> columnAliases);

	/** @return a builder over the child records of the path, joined to the current record by {@link #getAdditionalWhereClause()} */
	SemQLAttributeSQLBuilder createCorrelatedNestedBuilder(SemQLAttributeExpression manyPath, @Nullable Set<String> columnAliases);

	/** @return a builder over all records of the path's target, empty when there is none */
	Optional<SemQLAttributeSQLBuilder> createUncorrelatedNestedBuilder(SemQLAttributeExpression manyPath);

	Optional<String> getViewAlias();

	/** @return the FROM clause (without "from") of the records this builder reads */
	String getFromClause(String indent);

	/** @return the condition that ties this builder's records to the enclosing ones, or null */
	String getAdditionalWhereClause();
}
