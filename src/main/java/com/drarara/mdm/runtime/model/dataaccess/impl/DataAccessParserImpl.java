/*
 * Parses SemQL text in the context of a data access view: select expressions, conditions, order-by
 * lists and many paths. Each public method checks its arguments and passes the string to an
 * InternalParser picked by the pair of view and parse options. That parser is built once per pair
 * and keeps one SemQLParser plus four loading caches keyed by the input text. The options decide
 * whether bind variables and functions are resolved at all, and the view type decides whether a
 * load id variable is added. The same text in the same context returns the cached result.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.cache.LoadingCacheUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessOrderBy;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataAccessParserImpl implements IDataAccessParser, Serializable {

	/**
	 * AutoValue generates equals and hashCode over view and parseOptions, which lets a context
	 * serve as the key of internalParsers; two contexts match only when both parts are equal.
	 */
	@AutoValue
	public static abstract class InternalParserContext {
		public abstract IView view();

		public abstract ParseOptions parseOptions();

		public static InternalParserContext create(final IView view, final ParseOptions parseOptions) {
			return new AutoValue_DataAccessParserImpl_InternalParserContext(view, parseOptions);
		}
	}

	/**
	 * Filled lazily by getParser and never cleared here, so it holds one parser for each distinct
	 * pair of view and options seen.
	 */
	private final Map<InternalParserContext, InternalParser> internalParsers = new ConcurrentHashMap<>();
	private final IFunctionProvider functionProvider;
	private final IBindVariableProvider bindVariableProvider;
	private final IDataAccessModel dataAccessModel;

	public DataAccessParserImpl(final IDataAccessModel dataAccessModel, final IFunctionProvider functionProvider,
			IBindVariableProvider bindVariableProvider) {
		this.dataAccessModel = dataAccessModel;
		this.functionProvider = functionProvider;
		this.bindVariableProvider = bindVariableProvider;
	}

	@Override
	public DataAccessSelectExpression parseSelectExpression(final IView view, final String selectExpression,
			final ParseOptions parseOptions) {
		// These two methods reject null with IllegalArgumentException, while parseOrderBy and
		// parseManyPath use Preconditions.checkNotNull and throw NullPointerException.
		if (view == null) {
			throw new IllegalArgumentException("view == null");
		}
		if (selectExpression == null) {
			throw new IllegalArgumentException("selectExpression == null");
		}
		return getParser(view, parseOptions).getDataAccessSelectExpression(selectExpression);
	}

	@Override
	public DataAccessCondition parseCondition(final IView view, final String condition, final ParseOptions parseOptions) {
		if (view == null) {
			throw new IllegalArgumentException("view == null");
		}
		if (condition == null) {
			throw new IllegalArgumentException("condition == null");
		}
		return getParser(view, parseOptions).getDataAccessCondition(condition);
	}

	@Override
	public DataAccessOrderBy parseOrderBy(final IView view, final String orderBy, final ParseOptions parseOptions) {
		Preconditions.checkNotNull(view, "view == null");
		Preconditions.checkNotNull(orderBy, "orderBy == null");
		return getParser(view, parseOptions).getDataAccessOrderBy(orderBy);
	}

	@Override
	public DataAccessManyPath parseManyPath(final IView view, final String expression, final ParseOptions parseOptions) {
		Preconditions.checkNotNull(view, "view == null");
		Preconditions.checkNotNull(expression, "expression == null");
		return getParser(view, parseOptions).getDataAccessManyPath(expression);
	}

	private InternalParser getParser(final IView view, final ParseOptions parseOptions) {
		final InternalParserContext parsingContext = InternalParserContext.create(view, parseOptions);
		// computeIfAbsent on the ConcurrentHashMap builds the parser at most once per context,
		// even under concurrent calls.
		return internalParsers.computeIfAbsent(parsingContext, key -> new InternalParser(key));
	}

	private class InternalParser {
		private final IView view;
		private final SemQLParser semQLParser;
		private final LoadingCache<String, DataAccessSelectExpression> parsedExpressionCache;
		private final LoadingCache<String, DataAccessCondition> parsedConditionCache;
		private final LoadingCache<String, DataAccessOrderBy> parsedOrderByCache;
		private final LoadingCache<String, DataAccessManyPath> parsedManyPath;

		public InternalParser(final InternalParserContext parsingContext) {

			this.view = parsingContext.view();


			final IBindVariableProvider globalVariableProvider = DataAccessParserImpl.this.bindVariableProvider;
			IBindVariableProvider bindVariableProvider;
			// Bind variables are resolved only when the options ask for it and a global provider
			// exists; otherwise the parser gets null and has no bind variables.
			if (parsingContext.parseOptions().resolveVariables() && globalVariableProvider != null) {
				// For views whose type requires a load id, that variable is layered onto the
				// global provider first, and the query's local variables are layered on top.
				if (view.getDataAccessViewType().isRequiringLoadId()) {
					bindVariableProvider = BindVariableProviderFactory.extendWithLoadIdVariable(globalVariableProvider);
				} else {
					bindVariableProvider = globalVariableProvider;
				}
				bindVariableProvider = BindVariableProviderFactory.extendWithLocalVariables(bindVariableProvider, parsingContext.parseOptions().queryLocalVariableNames());
			} else {
				bindVariableProvider = null;
			}

			final IFunctionProvider parserFunctionProvider;
			// With resolveFunctions off, the parser gets a null function provider.
			if(parsingContext.parseOptions().resolveFunctions()) {
				parserFunctionProvider = DataAccessParserImpl.this.functionProvider;
			} else {
				parserFunctionProvider = null;
			}

			// Attribute names are resolved against this model and view, limited by the exposed
			// attributes strategy from the options.
			SemQLDataAccessAttrExpressionProvider attrProvider =
					new SemQLDataAccessAttrExpressionProvider(DataAccessParserImpl.this.dataAccessModel, view,
							parsingContext.parseOptions().exposedAttributesStrategy());

			this.semQLParser = new SemQLParser(attrProvider, parserFunctionProvider, bindVariableProvider);
			// The cache spec comes from a system property and defaults to soft values, so parsed
			// results can be reclaimed under memory pressure; the one builder is reused to build
			// four independent caches.
			final CacheBuilder<Object, Object> cacheBuilder = SystemProperties.cacheBuilderSpecProperty(
					"com.drarara.mdm.mdm.dataaccess.DataAccessParser.cacheSpec",
					CacheBuilder.newBuilder().softValues());
			// A loader that throws caches nothing, so invalid text is parsed again on each
			// request.
			parsedExpressionCache = cacheBuilder.build(new CacheLoader<String, DataAccessSelectExpression>() {
				@Override
				public DataAccessSelectExpression load(final String selectExpression) throws Exception {
					final ParsingResult<IExpression> parseResult = semQLParser.parseExpression(selectExpression);
					// Select expressions are wrapped with the data access model as well as the
					// view, while conditions get only the view and order-by lists get neither.
					return new DataAccessSelectExpression(DataAccessParserImpl.this.dataAccessModel, view, parseResult);
				}
			});
			parsedConditionCache = cacheBuilder.build(new CacheLoader<String, DataAccessCondition>() {
				@Override
				public DataAccessCondition load(final String condition) throws Exception {
					final ParsingResult<ICondition> parseResult = semQLParser.parseCondition(condition);
					return new DataAccessCondition(view, parseResult);
				}
			});
			parsedOrderByCache = cacheBuilder.build(new CacheLoader<String, DataAccessOrderBy>() {
				@Override
				public DataAccessOrderBy load(final String orderBy) throws Exception {
					final ParsingResult<OrderByList> parseResult = semQLParser.parseOrderByList(orderBy);
					return new DataAccessOrderBy(parseResult);
				}
			});

			parsedManyPath = cacheBuilder.build(new CacheLoader<String, DataAccessManyPath>() {
				@Override
				public DataAccessManyPath load(final String manyPathExpression) throws Exception {
					final ParsingResult<AttributeSpecExpr> parseResult = semQLParser.parseManyPath(manyPathExpression);
					// A many path is built by the createManyPath factory from the parse result
					// alone, without the view.
					return DataAccessManyPath.createManyPath(parseResult);
				}
			});
		}

		public DataAccessSelectExpression getDataAccessSelectExpression(final String selectExpression) {
			// On a cache miss, the matching loader above runs semQLParser; on a hit, the earlier
			// result for the same text is returned.
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(parsedExpressionCache, selectExpression);
		}

		public DataAccessCondition getDataAccessCondition(final String condition) {
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(parsedConditionCache, condition);
		}

		public DataAccessOrderBy getDataAccessOrderBy(final String orderBy) {
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(parsedOrderByCache, orderBy);
		}

		public DataAccessManyPath getDataAccessManyPath(final String manyPathExpression) {
			return LoadingCacheUtil.getUncheckedUnwrappingExceptions(parsedManyPath, manyPathExpression);
		}

	}
}
