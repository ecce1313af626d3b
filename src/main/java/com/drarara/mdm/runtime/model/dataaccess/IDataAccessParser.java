/*
 * Parses SemQL select expressions, conditions, order-by clauses and many-paths against a given
 * view. Each parse method has a two-argument default that passes ParseOptions.DEFAULT.
 * ParseOptions is an AutoValue type whose builder presets every property, so callers only set the
 * properties they want to change.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;

import java.util.Set;

public interface IDataAccessParser {

	public default DataAccessSelectExpression parseSelectExpression(IView pThisView, String pSemQLExpression) {
		return parseSelectExpression(pThisView, pSemQLExpression, ParseOptions.DEFAULT);
	}

	public DataAccessSelectExpression parseSelectExpression(IView pThisView, String pSemQLExpression,
			ParseOptions options);

	public default DataAccessCondition parseCondition(IView pThisView, String pSemQLExpression) {
		return parseCondition(pThisView, pSemQLExpression, ParseOptions.DEFAULT);
	}

	public DataAccessCondition parseCondition(IView pThisView, String pSemQLExpression, ParseOptions options);

	public default DataAccessOrderBy parseOrderBy(IView pThisView, String pSemQLExpression) {
		return parseOrderBy(pThisView, pSemQLExpression, ParseOptions.DEFAULT);
	}

	public DataAccessOrderBy parseOrderBy(IView pThisView, String pSemQLExpression, ParseOptions options);

	public default DataAccessManyPath parseManyPath(IView pThisView, String pPathExpression) {
		return parseManyPath(pThisView, pPathExpression, ParseOptions.DEFAULT);
	}

	public DataAccessManyPath parseManyPath(IView pThisView, String pPathExpression, ParseOptions options);

	@AutoValue
	public abstract class ParseOptions {
		/**
		 * Uses the builder presets: functions and variables resolved, public attributes only, and
		 * no query-local variable names.
		 */
		public static final ParseOptions DEFAULT = builder().build();

		/**
		 * Differs from DEFAULT only in leaving variables unresolved.
		 */
		public static final ParseOptions NO_VARIABLES_RESOLUTION = builder().resolveVariables(false).build();

		public abstract boolean resolveVariables();

		public abstract boolean resolveFunctions();

		public abstract ImmutableSet<String> queryLocalVariableNames();

		public abstract SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy exposedAttributesStrategy();

		public static ParseOptions.Builder builder() {
			// All four properties are preset here, so build() never fails for an unset value, and
			// any later setter call overrides its preset.
			return new AutoValue_IDataAccessParser_ParseOptions.Builder()
					.resolveFunctions(true)
					.resolveVariables(true)
					.exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly())
					.queryLocalVariableNames();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			public abstract Builder resolveVariables(boolean pResolveVariables);

			public abstract Builder resolveFunctions(boolean pResolveFunctions);

			public abstract Builder queryLocalVariableNames(Set<String> pQueryLocalVariableNames);

			/**
			 * Varargs form of the setter; calling it with no arguments, as the builder does, sets
			 * an empty name set.
			 */
			public abstract Builder queryLocalVariableNames(String... pQueryLocalVariableNames);

			public abstract Builder exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy pExposedAttributesStrategy);

			public abstract ParseOptions build();
		}

	}
}
