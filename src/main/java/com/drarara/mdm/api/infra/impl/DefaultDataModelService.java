/*
 * Answers data-model questions for one data location and entity view: which expressions a query
 * selects, what type or attribute an expression resolves to, which entity flags are set, how a
 * record is found by ID, and how sort text becomes sort criteria. Every answer is read from the
 * two providers. The model provider gives the entity, or the view for the context's location,
 * entity and view type. The parser provider gives the parser that reads expression or order-by
 * text against that view. The class holds nothing but the two providers, so its methods can be
 * called in any order.
 */
package com.drarara.mdm.api.infra.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.api.domain.query.AliasedExpression;
import com.drarara.mdm.api.domain.query.AliasedExpressionSet;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessOrderBy;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class DefaultDataModelService implements DataModelService {

	private final DataAccessModelProvider dataAccessModelProvider;

	private final DataAccessParserProvider dataAccessParserProvider;

	public DefaultDataModelService(
			final DataAccessModelProvider dataAccessModelProvider,
			final DataAccessParserProvider dataAccessParserProvider) {
		// Null providers are rejected at construction, so no later lookup can fail on a missing
		// provider.
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
	}

	@Override
	public AliasedExpressionSet resolveExpressionsToQuery(DataAccessContext ctx,
			QueryExpressionSet restQueryExpressionSet) {
		// The base set named by the query (none, IDs, user attributes or view attributes) is
		// computed first, and only then are the excluded expressions removed from it.
		final ExpressionSet baseExpressions = computeBaseExpressions(ctx, restQueryExpressionSet.getBaseExpressionSet());
		final ExpressionSet unaliasedExprs = baseExpressions.withoutSet(restQueryExpressionSet.getExcludedExpressionSet());
		// Each remaining name becomes an expression aliased to itself, and the query's explicitly
		// aliased expressions are appended after them, so an exclusion never removes an aliased
		// one; with base {A, B}, excluded {B} and one aliased expression X, the result is A
		// self-aliased followed by X.
		final ImmutableList<AliasedExpression> aliasedExpressions = Stream.concat(
				unaliasedExprs.asSet().stream().map(AliasedExpression::createSelfAliased),
				restQueryExpressionSet.getAliasedExpressionSet().stream())
				.collect(GuavaCollectors.toImmutableList());
		return AliasedExpressionSet.from(aliasedExpressions);
	}

	@Override
	public Optional<DataType> getExpressionDataType(String expression, DataAccessContext ctx) {
		Objects.requireNonNull(expression);
		Objects.requireNonNull(ctx);
		
		DataTypeInfo typeInfo = parseExpression(expression, ctx).getTypeInfo();
		// A parse with no type info gives empty; otherwise the logical type's name is mapped to
		// the DataType constant of the same name, and valueOf throws IllegalArgumentException if
		// no constant matches.
		return typeInfo == null ? Optional.empty() : Optional.of(DataType.valueOf(typeInfo.getLogicalType().name()));
	}

	@Override
	public Optional<IViewAttribute<? extends IAttribute>> getSingleViewAttribute(String expression,
			DataAccessContext ctx) {
		Objects.requireNonNull(expression);
		Objects.requireNonNull(ctx);
		
		DataAccessSelectExpression parsedExpression = parseExpression(expression, ctx);
		// Only an expression that parses to a single attribute has one view attribute to return;
		// anything else, such as a computed expression, yields empty rather than an error.
		if (!parsedExpression.getParsingResult().isSingleAttributeExpression()) {
			return Optional.empty();
		}
		return Optional.of(parsedExpression.getSemQLAttribute().getViewAttribute());
	}

	@Override
	public boolean isBasicEntity(DataLocationName dataLocationName, EntityName entityName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		return entity(dataLocationName, entityName).isBasic();
	}

	@Override
	public boolean isMultipubEntity(DataLocationName dataLocationName, EntityName entityName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		return entity(dataLocationName, entityName).isMultiPub();
	}

	@Override
	public boolean isIdMatchedEntity(DataLocationName dataLocationName, EntityName entityName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		return entity(dataLocationName, entityName).isIdMatched();
	}

	@Override
	public boolean isFuzzyMatchedEntity(DataLocationName dataLocationName, EntityName entityName) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		return entity(dataLocationName, entityName).isFuzzyMatched();
	}

	/**
	 * Shared by the four entity-flag checks: it resolves the location's data model and reads the
	 * entity from its logical model on every call.
	 */
	private IEntity entity(DataLocationName dataLocationName, EntityName entityName) {
		return dataAccessModelProvider.getDataModel(dataLocationName).getModel().getEntity(entityName);
	}

	private DataAccessSelectExpression parseExpression(String expression, DataAccessContext ctx) {
		// The parser is chosen by the context's data location, and the text is resolved against
		// the view the context names, so the same text can parse differently for another entity or
		// view type.
		return dataAccessParser(ctx.getDloc()).parseSelectExpression(getDataAccessView(ctx), expression);
	}

	private ExpressionSet computeBaseExpressions(
			final DataAccessContext ctx,
			final QueryExpressionSet.BaseExpressionSet baseExpressionSet) {
		switch (baseExpressionSet) {
		case NONE:
			return ExpressionSet.from();
		case ID:
			// The ID base is the view's ID attributes plus the golden ID attribute when the view
			// has one, reduced to their names.
			return ExpressionSet.from(getIdAttributes(getDataAccessView(ctx)).stream().map(IViewAttribute::getName)
					.collect(GuavaCollectors.toImmutableSet()));
		case USER_ATTRS:
			// The user-attribute base merges the ID attributes with the user-data attributes;
			// because it is a set, a name found in both appears once.
			return ExpressionSet.from(getIdAndUserDataAttributes(getDataAccessView(ctx)).stream()
					.map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet()));
		case VIEW_ATTRS:
			/* Exclude "foreign dn" attributes */
			return ExpressionSet.from(getDataAccessView(ctx).getPublicAttributes().stream()
					.filter(attr -> !(attr instanceof IForeignDNViewAttribute))
					.map(IViewAttribute::getName)
					.collect(GuavaCollectors.toImmutableSet()));
		default:
			// Reached only for an enum constant that has no case above.
			throw new IllegalArgumentException("Unhandled " + baseExpressionSet);
		}	
	}

	private List<IViewAttribute<?>> getGoldenIDAttribute(final IView view) {
		// Gives the public attributes whose name equals the view's golden ID name, normally one,
		// and an empty list when the view has no golden ID.
		return AttributeNames.hasGoldenId(view)
				? view.getPublicAttributes().stream().filter(attribute -> attribute.getName().equals(AttributeNames.goldenIdName(view))).collect(GuavaCollectors.toImmutableList())
				: Collections.emptyList();
	}

	private ImmutableSet<IViewAttribute<?>> getIdAttributes(IView view) {
		// The builder keeps insertion order and drops duplicates, so the ID view attributes come
		// first and a golden ID attribute already among them is not added twice.
		return ImmutableSet.<IViewAttribute<?>>builder().addAll(view.getIdViewAttributes())
				.addAll(getGoldenIDAttribute(view)).build();
	}

	private ImmutableSet<IViewAttribute<?>> getIdAndUserDataAttributes(final IView view) {
		return ImmutableSet.<IViewAttribute<?>>builder()
				.addAll(getIdAttributes(view))
				.addAll(getUserDataAttributes(view)).build();
	}

	private List<IViewAttribute<?>> getUserDataAttributes(final IView view) {
		// User data here means every public attribute that is neither a foreign DN, a built-in nor
		// a primary-key attribute.
		return view.getPublicAttributes().stream()
					.filter(a -> !(a instanceof IForeignDNViewAttribute))
					.filter(a -> !(a instanceof IBuiltInViewAttribute))
					.filter(a -> !(a instanceof IPkViewAttribute))
					.collect(GuavaCollectors.toImmutableList());
	}

	@Override
	public FilterCondition getFindByIdFilterCondition(RecordID recordId, DataAccessContext context) {
		// The record ID's data map is combined with the view's ID expressions, and the filter
		// matches records against that map.
		DataMap idExprDataMap = recordId.asDataMap().withExpressions(getIdExpressions(context));
		return FilterCondition.createMatchingDataMap(idExprDataMap);
	}

	@Override
	public ExpressionSet getIdExpressions(DataAccessContext context) {
		// Unlike the ID base set used for queries, this holds only the view's ID attributes,
		// without the golden ID.
		ImmutableSet<String> expressions = getDataAccessView(context).getIdViewAttributes().stream()
				.map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet());
		return ExpressionSet.from(expressions);
	}

	@Override
	public Set<String> getUserDataAttributeNames(DataAccessContext context, ComplexAttributeFilter complexAttributeFilter) {
		Objects.requireNonNull(context);
		
		return getUserDataAttributes(getDataAccessView(context)).stream()
				.filter(attribute -> {
					// Complex parent attributes pass for BOTH or PARENT_ATTRIBUTES_ONLY, complex
					// atomic ones pass for BOTH or ATOMIC_ATTRIBUTES_ONLY, and every other
					// user-data attribute always passes; with ATOMIC_ATTRIBUTES_ONLY, a view with
					// one plain, one complex and one complex atomic attribute yields the plain and
					// atomic names.
					if (attribute instanceof ComplexViewAttribute) {
						if (complexAttributeFilter == ComplexAttributeFilter.BOTH
								|| complexAttributeFilter == ComplexAttributeFilter.PARENT_ATTRIBUTES_ONLY) {
							return true;
						} else {
							return false;
						}
					} else if (attribute instanceof ComplexAtomicViewAttribute) {
						if (complexAttributeFilter == ComplexAttributeFilter.BOTH
								|| complexAttributeFilter == ComplexAttributeFilter.ATOMIC_ATTRIBUTES_ONLY) {
							return true;
						} else {
							return false;
						}
					}
					return true;
				}).map(IViewAttribute::getName)
				.collect(GuavaCollectors.toImmutableSet());
	}
	
	@Override
	public String getPublisherIdAttributeName(DataAccessContext ctx) {
		// The name is derived by AttributeNames from the view the context resolves to; the source
		// ID name below is derived the same way.
		return AttributeNames.publisherIdName(getDataAccessView(ctx));
	}

	@Override
	public String getSourceIdAttributeName(DataAccessContext ctx) {
		return AttributeNames.sourceIdName(getDataAccessView(ctx));
	}

	private IView getDataAccessView(final DataAccessContext ctx) {
		// The view is looked up again on each call from the context's location, entity and view
		// type; nothing is cached here.
		return dataAccessModelProvider.getDataModel(ctx.getDloc()).getView(ctx.getEntity(), ctx.getViewType());
	}

	@Override
	public SortCriteria parseSortCriteria(DataAccessContext ctx, String sortExpression) {
		Preconditions.checkNotNull(ctx);
		Preconditions.checkNotNull(sortExpression);
		// Empty sort text is rejected with IllegalArgumentException before any parsing happens.
		Preconditions.checkArgument(!sortExpression.isEmpty(), "cannot build sort criteria on empty expression");
		final DataAccessOrderBy parsed = dataAccessParser(ctx.getDloc()).parseOrderBy(getDataAccessView(ctx),
				sortExpression);
		// Only the parsed order-by list is kept and converted into SortCriteria.
		OrderByList orderByList = parsed.getParsingResult().getSemQLElement();
		return SortCriteria.parseSortCriteria(orderByList);
	}

	private IDataAccessParser dataAccessParser(final DataLocationName dataLocationName) {
		// Each data location has its own parser, and it is fetched from the provider on every use.
		return dataAccessParserProvider.getDataAccessParser(dataLocationName);
	}

}
