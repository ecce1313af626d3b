/*
 * Answers data UI questions about entities, expressions, filter conditions and value sources
 * through four inner services that share this object's providers and private helpers. Each call
 * looks up the data access model, view or parser of the context's data location, entity and view
 * type again, with no caching here. Expressions are parsed against that view. The
 * parseValidExpression helper turns parsing errors into IllegalArgumentException, while the
 * methods built on parseExpression report invalid input through their result instead. Reference
 * filters and fuzzy lookup rules go through a FuzzyLookupRuleRewriter, which turns record-side
 * attributes into prefixed bindings whose names and types the returned factories carry.
 */
package com.drarara.mdm.dataui.domain.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.ForeignId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dataaccess.impl.DefaultFilterConditionFactory;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.impl.ValueDescriptorFactory;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.ExpressionWithContext;
import com.drarara.mdm.dataui.domain.dataaccess.FuzzyLookupRuleExpressionFactory;
import com.drarara.mdm.dataui.domain.dataaccess.ManyToManyReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.dataaccess.ReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.dataaccess.semql.SemQLValidationResult;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.mdm.dataui.domain.publisher.Publisher;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessOrderBy;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessPathToRecord;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The data model service of the data UI over the data access model (the views) and the SemQL
 * parser of the model deployed in each data location.
 */
public class DefaultDataModelService implements DataModelService {

	/** Prefix of the bindings that a reference filter takes from the referencing record. */
	private static final String REFERENCE_FILTER_BINDING_PREFIX = "REF_FILTER_";

	/** Prefix of the bindings that a fuzzy lookup rule takes from the record. */
	private static final String FUZZY_LOOKUP_BINDING_PREFIX = "FUZZY_LOOKUP_";

	/**
	 * Splits a comma-separated list of paths, trimming each piece and dropping empty ones, so "A,
	 * B,," yields "A" and "B".
	 */
	private static final Splitter PATH_SPLITTER = Splitter.on(',').trimResults().omitEmptyStrings();

	/**
	 * Gives the deployed model of a data location; it is asked again on every call rather than
	 * held per location.
	 */
	private final DataAccessModelProvider dataAccessModelProvider;
	/**
	 * Gives the SemQL parser of a data location, used to parse expressions, conditions, order-by
	 * clauses and paths against a view.
	 */
	private final DataAccessParserProvider dataAccessParserProvider;
	private final MessageSource messageSource;
	/**
	 * Built in the constructor from the same two providers, so it always resolves the same models
	 * as the rest of this class.
	 */
	private final FilterConditionFactory filterConditionFactory;

	/**
	 * These four are inner, not static, classes, so they reach the providers and helpers of this
	 * instance. Each is created once and handed out by its for* accessor.
	 */
	private final DataModelEntityService entityService = new EntityService();
	private final DataModelFilterConditionService filterConditionService = new FilterConditionService();
	private final DataModelValueSourceService valueSourceService = new ValueSourceService();
	private final DataModelExpressionService expressionService = new ExpressionService();

	public DefaultDataModelService(DataAccessModelProvider dataAccessModelProvider, DataAccessParserProvider dataAccessParserProvider,
			MessageSource messageSource) {
		// A null provider or message source fails here with NullPointerException instead of on
		// first use.
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
		this.messageSource = Preconditions.checkNotNull(messageSource);
		// Not injected: the factory is derived from the two providers, and all find-by-id and
		// criteria conditions go through it.
		this.filterConditionFactory = new DefaultFilterConditionFactory(dataAccessParserProvider, dataAccessModelProvider);
	}

	@Override
	public DataModelEntityService forEntity() {
		return entityService;
	}

	@Override
	public DataModelFilterConditionService forFilterCondition() {
		return filterConditionService;
	}

	@Override
	public DataModelValueSourceService forValueSource() {
		return valueSourceService;
	}

	@Override
	public DataModelExpressionService forExpression() {
		return expressionService;
	}

	@Override
	public RecordIdConversionHelper createRecordIdConversionHelper(DataLocationName dataLocationName) {
		// A new helper is made on every call, bound to the model of the given data location.
		return new RecordIdConversionHelper(dataAccessModel(dataLocationName));
	}

	/**
	 * The publisher of the deployed model with this code, labelled with its translation key.
	 */
	@Override
	public Publisher getPublisher(String publisherName, DataLocationName survivalGroup) {
		// survivalGroup is used as the data location whose model is searched for the publisher
		// code.
		final IPublisher publisher = dataAccessModel(survivalGroup).getModel().getPublisher(publisherName);
		// An unknown publisher code fails with IllegalArgumentException naming the code and the
		// data location.
		Preconditions.checkArgument(publisher != null, "No publisher '%s' in data location %s", publisherName, survivalGroup);
		return Publisher.builder().code(publisher.getCode())
				.label(MessageKey.create(I18NKeyUtils.getLabelTranslationKey(publisher), survivalGroup))
				.color(publisher.getColor()).build();
	}

	private IDataAccessModel dataAccessModel(DataLocationName dataLocationName) {
		return dataAccessModelProvider.getDataModel(dataLocationName);
	}

	private IDataAccessParser parser(DataLocationName dataLocationName) {
		return dataAccessParserProvider.getDataAccessParser(dataLocationName);
	}

	private IView view(DataAccessContext context) {
		// Every method that uses view(context) depends on this lookup by the context's entity and
		// view type in its data location.
		return dataAccessModel(context.getDloc()).getView(context.getEntity(), context.getViewType());
	}

	private IEntity entity(DataLocationName dataLocationName, EntityName entityName) {
		final IEntity entity = dataAccessModel(dataLocationName).getModel().getEntity(entityName);
		// An unknown entity fails with IllegalArgumentException, so every EntityService method and
		// every ID-generation lookup throws for a missing entity.
		Preconditions.checkArgument(entity != null, "No entity '%s' in data location %s", entityName, dataLocationName);
		return entity;
	}

	private DataAccessSelectExpression parseExpression(String expression, DataAccessContext context) {
		// The result may hold parsing errors; callers either check isValid themselves or go
		// through parseValidExpression.
		return parser(context.getDloc()).parseSelectExpression(view(context), expression);
	}

	/**
	 * @throws IllegalArgumentException when the expression is not valid on the context's view
	 */
	private DataAccessSelectExpression parseValidExpression(String expression, DataAccessContext context) {
		final DataAccessSelectExpression parsed = parseExpression(expression, context);
		// The message carries the expression, the context and the parser's errors.
		Preconditions.checkArgument(parsed.isValid(), "Invalid expression '%s' for %s: %s", expression, context,
				parsed.getParsingResult().getParsingErrors());
		return parsed;
	}

	/**
	 * The to-one navigation of a view with this name.
	 *
	 * @throws IllegalArgumentException when the view has no such to-one navigation
	 */
	private IManyToOneReferenceNavigation toOneNavigation(String navigationName, DataAccessContext context) {
		// The name must match exactly, with no trimming, and only many-to-one navigations are
		// searched; if several match, the first found wins.
		return view(context).getManyToOneReferenceNavigations().stream()
				.filter(navigation -> navigation.getName().equals(navigationName)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No to-one reference '" + navigationName + "' in " + context));
	}

	private static DataAccessContext contextOf(IView view, DataLocationName dataLocationName) {
		// Builds the context of another view in the same data location, used when following a
		// navigation or a reversed path to its view.
		return DataAccessContext.getContext(dataLocationName, view.getEntityName(), view.getDataAccessViewType());
	}

	private static AtomicValueSource atomicValueSource(String expression, @Nullable DataTypeInfo typeInfo, DataLocationName dataLocationName) {
		// Without a known logical type the expression is wrapped as a string value. Otherwise a
		// value descriptor is made from the type info, with message keys of the same data
		// location.
		if (typeInfo == null || typeInfo.getLogicalType() == null) {
			return AtomicValueSource.fromStringExpression(expression);
		}
		return AtomicValueSource.fromExpression(expression,
				new ValueDescriptorFactory(dataLocationName, new MessageKeyFactory(dataLocationName)).createValueDescriptor(typeInfo));
	}

	/** The foreign attributes of a to-one navigation: the referenced ID and, for fuzzy matched targets whose view has them (not golden data), the publisher and source IDs. */
	private static Map<String, String> foreignIdAttributes(IManyToOneReferenceNavigation navigation) {
		final IView toView = navigation.getToView();
		// Maps each foreign attribute of the referencing view to the attribute it matches on the
		// referenced view. The LinkedHashMap keeps the ID first, then the publisher ID and the
		// source ID.
		final Map<String, String> foreignToReferenced = new LinkedHashMap<>();
		foreignToReferenced.put(AttributeNames.referencedIdName(navigation), AttributeNames.idAttribute(toView));
		// Both tests are needed: the publisher and source pair is added only when the navigation
		// carries them and the target view has a publisher ID, so the map holds one entry or
		// three.
		if (AttributeNames.hasReferencedPublisherId(navigation) && AttributeNames.hasPublisherId(toView)) {
			foreignToReferenced.put(AttributeNames.referencedPublisherdIdName(navigation), AttributeNames.publisherIdName(toView));
			foreignToReferenced.put(AttributeNames.referencedSourceIdName(navigation), AttributeNames.sourceIdName(toView));
		}
		return foreignToReferenced;
	}

	/**
	 * Rewrites a condition whose "Record." attributes are bound from the given view's record, and whose
	 * "Referenced." attributes are those of the queried view.
	 */
	private static String rewrite(@Nullable String semql, FuzzyLookupRuleRewriter rewriter, boolean condition) {
		// Null in gives null out, so an absent optional part of a rule stays absent.
		if (semql == null) {
			return null;
		}
		// The flag chooses the condition grammar or the expression grammar. Text that is valid in
		// only one of them fails the check below.
		final ParsingResult<?> parsed = condition ? new SemQLParser().parseCondition(semql) : new SemQLParser().parseExpression(semql);
		Preconditions.checkArgument(!parsed.hasErrors(), "Invalid SemQL '%s': %s", semql, parsed.getParsingErrors());
		// The rewriter records the bindings it creates as it rewrites, so callers read its
		// mappings only after this call.
		return SemQLRewriteUtil.rewriteSemQL(parsed, rewriter);
	}

	/**
	 * Each method looks up the entity in the given data location and throws
	 * IllegalArgumentException when it is unknown.
	 */
	private class EntityService implements DataModelEntityService {

		@Override
		public boolean isBasic(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isBasic();
		}

		@Override
		public boolean isMultiPub(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isMultiPub();
		}

		@Override
		public boolean isFuzzyMatched(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isFuzzyMatched();
		}

		@Override
		public boolean isIdMatched(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isIdMatched();
		}

		@Override
		public boolean isDeleteEnabled(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isEnableDelete();
		}

		@Override
		public boolean isGoldenHistorized(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isHistorizeGolden();
		}

		@Override
		public boolean isMasterHistorized(DataLocationName dataLocationName, EntityName entityName) {
			return entity(dataLocationName, entityName).isHistorizeMaster();
		}

		@Override
		public IdGenerationDescriptor getAuthoringIdGenerationDescriptor(DataAccessContext context) {
			return entity(context.getDloc(), context.getEntity()).getPKAttribute().getIdGenerationDescriptor();
		}

		@Override
		public boolean hasViewOfType(DataLocationName dataLocationName, EntityName entityName, DataAccessViewType dataAccessViewType) {
			// A linear scan over every view of the data location, matching both entity name and
			// view type.
			return dataAccessModel(dataLocationName).getViews().stream()
					.anyMatch(view -> view.getEntityName().equals(entityName) && view.getDataAccessViewType() == dataAccessViewType);
		}

		/**
		 * Basic and multi-publisher entities have no source override; other entities take the
		 * strategy of the rule's override.
		 */
		@Override
		public OverrideRule.OverrideStrategy getOverrideStrategy(DataLocationName dataLocationName, EntityName entityName,
				SurvivorshipRuleName survivorshipRuleName) {
			final IEntity entity = entity(dataLocationName, entityName);
			// Returns NO_OVERRIDE for basic and multi-publisher entities without reading their
			// survivorship rule set.
			if (entity.isBasic() || entity.isMultiPub()) {
				return OverrideRule.OverrideStrategy.NO_OVERRIDE;
			}
			return entity.getSurvivorshipRuleSet().getSurvivorshipRule(survivorshipRuleName).getOverrideRule().getStrategy();
		}

		@Override
		public MessageKey getEntityLabelKey(DataLocationName dataLocationName, EntityName entityName) {
			return MessageKey.create(I18NKeyUtils.getLabelTranslationKey(entity(dataLocationName, entityName)), dataLocationName);
		}

		@Override
		public String getEntityLabel(DataLocationName dataLocationName, EntityName entityName, Locale locale) {
			return messageSource.getMessage(getEntityLabelKey(dataLocationName, entityName), locale);
		}

		/**
		 * The rules of the attributes that the expression reads on the context's view.
		 */
		@Override
		public Set<SurvivorshipRuleName> computeSurvivorshipRulesForExpression(String expression, DataAccessContext context) {
			final IEntity entity = entity(context.getDloc(), context.getEntity());
			// An entity with no survivorship rule set yields an empty set without parsing the
			// expression.
			if (entity.getSurvivorshipRuleSet() == null) {
				return ImmutableSet.of();
			}
			final IView view = view(context);
			// Attribute names the view does not contain are skipped, attributes with no rule drop
			// out through Optional::stream, and rules shared by several attributes appear once in
			// the set.
			return parseValidExpression(expression, context).getParsingResult().getAttributeNames().stream()
					.filter(view::containsAttribute)
					.map(name -> entity.getSurvivorshipRuleSet().findSurvivorshipRule((IAttribute) view.getAttribute(name).getAttribute()))
					.flatMap(Optional::stream)
					.map(SurvivorshipRule::getName)
					.collect(GuavaCollectors.toImmutableSet());
		}
	}

	/**
	 * Answers questions about SemQL expressions on the context's view. Methods that parse through
	 * parseValidExpression throw on invalid input; the others return false, null or an empty
	 * result instead.
	 */
	private class ExpressionService implements DataModelExpressionService {

		@Override
		public String getReferencedExpression(DataAccessContext context, String attributeName, String referencedAttributeName) {
			final DataAccessContext referenced = getReferencedContext(context, attributeName);
			// The lookup only checks that attributeName is a to-one navigation. The result is
			// plain concatenation, so "Customer" and "Name" give "Customer.Name".
			Preconditions.checkArgument(referenced != null, "'%s' is no reference of %s", attributeName, context);
			return attributeName + "." + referencedAttributeName;
		}

		@Override
		public ExpressionSet getPKExpressions(DataAccessContext context) {
			// Collected into a set, so ID attribute names that repeat collapse to one.
			return ExpressionSet.from(view(context).getIdViewAttributes().stream().map(IViewAttribute::getName)
					.collect(GuavaCollectors.toImmutableSet()));
		}

		@Override
		public String nullifyAttributesInExpression(DataAccessContext context, String expression, Set<String> attributeNames) {
			final ParsingResult<?> parsed = parseValidExpression(expression, context).getParsingResult();
			return SemQLRewriteUtil.rewriteSemQL(parsed, new DefaultSemQLSymbolRewriteCallbck() {
				@Override
				public String rewriteAttribute(AttributeSpecExpr attributeSpec, SemQLAttributeExpression optionalSemQLAttr) {
					// Attributes are matched by qualified name: with {"B"}, each reference to B
					// becomes the literal NULL, while every other symbol is rewritten by the
					// default callback.
					return attributeNames.contains(attributeSpec.getQualifiedName()) ? "NULL"
							: super.rewriteAttribute(attributeSpec, optionalSemQLAttr);
				}
			});
		}

		@Override
		public SortCriteria getSortCriteria(DataAccessContext context, String expression) {
			// A blank string, whether empty or only whitespace, gives empty criteria without
			// calling the parser.
			if (expression.isBlank()) {
				return SortCriteria.EMPTY_SORT_CRITERIA;
			}
			final DataAccessOrderBy parsed = parser(context.getDloc()).parseOrderBy(view(context), expression);
			Preconditions.checkArgument(!parsed.getParsingResult().hasErrors(), "Invalid sort expression '%s' for %s: %s", expression,
					context, parsed.getParsingResult().getParsingErrors());
			// The cast relies on an order-by parse producing an OrderByList element once it has no
			// errors.
			return SortCriteria.parseSortCriteria((OrderByList) parsed.getParsingResult().getSemQLElement());
		}

		/**
		 * Strings as they are, other types through the database's to-char function of their type.
		 */
		@Override
		public String getToCharExpression(String expression, boolean formatted, DataAccessContext context) {
			// An expression of no known type (a function's result) is used as it is.
			final LogicalDataType type = parseValidExpression(expression, context).getLogicalType();
			return type == null ? expression : DataAccessSelectExpression.wrapInToCharFunction(expression, type);
		}

		@Override
		public String getLikeExpression(String expression, DataAccessContext context) {
			// The pattern side of a condition: the callers put the searched expression before it.
			return "like " + expression;
		}

		@Override
		public DataType getExpressionDataType(String expression, DataAccessContext context) {
			final DataTypeInfo typeInfo = parseExpression(expression, context).getTypeInfo();
			// Null when the type is unknown. Otherwise the DataType constant with the same name as
			// the logical type is used, and Enum.valueOf throws IllegalArgumentException when no
			// such constant exists.
			return typeInfo == null || typeInfo.getLogicalType() == null ? null : DataType.valueOf(typeInfo.getLogicalType().name());
		}

		@Override
		public String getIdExpression(DataAccessContext context) {
			// A view without the PK attribute (MS: one row per suggested merge) is known by its own ID attribute.
			final IView view = view(context);
			// Uses the view's standard ID attribute when the view has it; otherwise the first of
			// its ID attributes.
			return view.containsAttribute(AttributeNames.idAttribute(view)) ? AttributeNames.idAttribute(view)
					: view.getIdViewAttributes().get(0).getName();
		}

		@Override
		public String getGoldenIdExpression(DataAccessContext context) {
			return AttributeNames.goldenIdName(view(context));
		}

		@Override
		public boolean hasGoldenIdExpression(DataAccessContext context) {
			return AttributeNames.hasGoldenId(view(context));
		}

		@Override
		public boolean hasBatchIdExpression(DataAccessContext context) {
			return AttributeNames.hasBatchId(view(context));
		}

		@Override
		public String getSourceIdExpression(DataAccessContext context) {
			return AttributeNames.sourceIdName(view(context));
		}

		@Override
		public boolean hasSourceIdExpression(DataAccessContext context) {
			return AttributeNames.hasSourceId(view(context));
		}

		/**
		 * The attributes that the entity's SemQL ID generation expression reads; none when the ID is
		 * not generated by SemQL.
		 */
		@Override
		public Set<String> getSemQLIdDependencies(DataAccessContext context) {
			final IdGenerationDescriptor descriptor = entity(context.getDloc(), context.getEntity()).getPKAttribute()
					.getIdGenerationDescriptor();
			if (descriptor == null || descriptor.semqlExpression() == null) {
				return ImmutableSet.of();
			}
			return ImmutableSet.copyOf(parseValidExpression(descriptor.semqlExpression(), context).getParsingResult().getAttributeNames());
		}

		@Override
		public boolean isOneToManyRefExpression(String expression, DataAccessContext context) {
			final DataAccessManyPath path = parser(context.getDloc()).parseManyPath(view(context), expression);
			return path.isValid() && path.getLastPathSegment().isToMany();
		}

		/**
		 * A reference path of more than one to-one navigation, such as {@code Contact.Customer}.
		 */
		@Override
		public boolean isNestedSingleRecordExpression(String expression) {
			// A pure string test: the expression is neither parsed nor checked against any view.
			return expression.trim().contains(".");
		}

		@Override
		public String findOneToManyRefExpressionForTargetViewType(String expression, DataAccessContext context,
				DataAccessViewType dataAccessViewType) {
			// Paths are tried in list order and the first valid one ending at a view of the
			// requested type wins. For "A, B", with only B ending at that type, the result is "B";
			// null when no path qualifies.
			for (String path : PATH_SPLITTER.split(expression)) {
				final DataAccessManyPath manyPath = parser(context.getDloc()).parseManyPath(view(context), path);
				if (manyPath.isValid() && manyPath.getEndingView().getDataAccessViewType() == dataAccessViewType) {
					return path;
				}
			}
			return null;
		}

		@Override
		public ExpressionWithContext reverseOneToManyRefExpression(String expression, DataAccessContext context) {
			final DataAccessManyPath manyPath = parser(context.getDloc()).parseManyPath(view(context), expression);
			// An invalid path fails with IllegalArgumentException before any reversal is
			// attempted.
			Preconditions.checkArgument(manyPath.isValid(), "Invalid path '%s' for %s", expression, context);
			// The reversed path is relative to the path's original ending view, so the returned
			// context is built from the reversed path's starting view, not from the input context.
			final DataAccessPathToRecord reversed = manyPath.reverse(dataAccessModel(context.getDloc()));
			return ExpressionWithContext.create(reversed.semqlPath(), contextOf(reversed.getStartingView(), context.getDloc()));
		}

		/**
		 * The first navigation of a reference path, which must be a to-one navigation of the view.
		 */
		@Override
		public String getToOneNavigationExpression(String expression, DataAccessContext context) {
			// Only the part before the first dot is kept, so "Customer.Name" resolves "Customer".
			// toOneNavigation then throws when that name is not a to-one navigation of the view.
			final String navigationName = Splitter.on('.').trimResults().split(expression).iterator().next();
			return toOneNavigation(navigationName, context).getName();
		}

		/**
		 * The referenced record's ID, from the foreign attribute values of the referencing record.
		 */
		@Override
		public ForeignId getForeignId(String expression, DataAccessContext context, RecordID recordId) {
			final Map<String, Object> referencedId = new LinkedHashMap<>();
			for (Map.Entry<String, String> foreign : foreignIdAttributes(toOneNavigation(expression, context)).entrySet()) {
				// A foreign attribute that is missing from the record ID or null makes the whole
				// result none, so a partly filled reference never yields a partial ID.
				final Object value = recordId.hasExpression(foreign.getKey()) ? recordId.get(foreign.getKey()) : null;
				if (value == null) {
					return ForeignId.none();
				}
				// Values are keyed by the referenced view's attribute names, so the new RecordID
				// identifies the record on the referenced view.
				referencedId.put(foreign.getValue(), value);
			}
			return ForeignId.of(RecordID.create(referencedId));
		}

		@Override
		public String getForeignDNAttribute(String expression, DataAccessContext context) {
			return AttributeNames.referencedForeignDisplayName(toOneNavigation(expression, context));
		}

		/**
		 * The filter (the third argument) reads the referencing record's attributes as {@code Record.X},
		 * which become bindings filled from that record, and the referenced record's as
		 * {@code Referenced.Y}.
		 */
		@Override
		public ReferenceFilterConditionFactory getReferenceFilterConditionFactory(DataAccessContext context, String pivotExpression,
				String referenceFilter) {
			// A fresh rewriter is made per call because it accumulates bindings; sharing one would
			// mix the bindings of different filters.
			final FuzzyLookupRuleRewriter rewriter = new FuzzyLookupRuleRewriter(view(context), parser(context.getDloc()),
					REFERENCE_FILTER_BINDING_PREFIX);
			final String condition = rewrite(referenceFilter, rewriter, true);
			// The binding mappings are read after rewrite has filled them.
			return ReferenceFilterConditionFactory.create(condition, rewriter.getBindingNamesToReferencingExpressionsMapping(),
					rewriter.getBindingDataTypes());
		}

		@Override
		public ManyToManyReferenceFilterConditionFactory getManyToManyReferenceFilterConditionFactory(DataAccessContext context,
				String pivotExpression, String referenceFilter, String externalTable) {
			final FuzzyLookupRuleRewriter rewriter = new FuzzyLookupRuleRewriter(view(context), parser(context.getDloc()),
					REFERENCE_FILTER_BINDING_PREFIX);
			final String condition = rewrite(referenceFilter, rewriter, true);
			// Same rewriting as the one-to-many case above; the factory receives the rewritten
			// condition and the binding mappings in the same way.
			return ManyToManyReferenceFilterConditionFactory.create(condition, rewriter.getBindingNamesToReferencingExpressionsMapping(),
					rewriter.getBindingDataTypes());
		}

		/**
		 * The rule's expressions with the looked-up record's attributes ({@code Record.X}) as bindings
		 * and the referenced entity's ({@code Referenced.Y}) as attributes of the queried view.
		 */
		@Override
		public FuzzyLookupRuleExpressionFactory getFuzzyLookupRuleExpressionFactory(DataLocationName dataLocationName,
				DataAccessViewType dataAccessViewType, FuzzyLookupRule fuzzyLookupRule) {
			// Record attributes of the rule are resolved on the rule's own entity in the requested
			// view type of this data location.
			final IView recordView = dataAccessModel(dataLocationName).getView(fuzzyLookupRule.getEntityName(), dataAccessViewType);
			final FuzzyLookupRuleRewriter rewriter = new FuzzyLookupRuleRewriter(recordView, parser(dataLocationName),
					FUZZY_LOOKUP_BINDING_PREFIX);
			// The sort and score expressions are parsed as expressions and the binning condition
			// as a condition. A null part stays null, and the entities, name and minimum score are
			// copied unchanged.
			final FuzzyLookupRule rewritten = new FuzzyLookupRule(fuzzyLookupRule.getEntityName(), fuzzyLookupRule.getReferencedEntityName(),
					fuzzyLookupRule.getName(), rewrite(fuzzyLookupRule.getSortExpression(), rewriter, false),
					rewrite(fuzzyLookupRule.getBinningCondition(), rewriter, true),
					rewrite(fuzzyLookupRule.getLookupScoreExpression(), rewriter, false), fuzzyLookupRule.getMinScore());
			return FuzzyLookupRuleExpressionFactory.create(rewritten, rewriter.getBindingNamesToReferencingExpressionsMapping(),
					rewriter.getBindingDataTypes());
		}

		@Override
		public boolean isWritableAttribute(String expression, DataAccessContext context, boolean acceptPKEditable) {
			final DataAccessSelectExpression parsed = parseExpression(expression, context);
			// An invalid expression, or one that is not a plain attribute of the view (a computed
			// expression, for instance), is never writable.
			if (!parsed.isValid() || !parsed.isViewAttribute()) {
				return false;
			}
			final IViewAttribute<? extends IAttribute> attribute = parsed.getViewAttribute();
			// A primary key attribute counts as writable only when acceptPKEditable is true; every
			// other attribute needs only isWritable(false).
			return attribute.isWritable(false) && (acceptPKEditable || !(attribute instanceof IPkViewAttribute));
		}

		@Override
		public DataAccessContext getReferencedContext(DataAccessContext dataAccessContext, String expression) {
			final IView view = view(dataAccessContext);
			for (IViewNavigation navigation : view.getNavigations()) {
				// Unlike toOneNavigation, the name here is trimmed before comparing, and a miss
				// returns null instead of throwing.
				if (navigation.isToOne() && navigation.getName().equals(expression.trim())) {
					return contextOf(navigation.getToView(), dataAccessContext.getDloc());
				}
			}
			return null;
		}

		@Override
		public ExpressionSet getDataAccessViewAttributeExpressions(DataAccessContext dataAccessContext, boolean includeHidden) {
			final IView view = view(dataAccessContext);
			// includeHidden chooses every attribute of the view; otherwise only the public ones
			// are returned, in the view's order.
			final List<IViewAttribute<? extends IAttribute>> attributes = includeHidden ? view.getAttributes() : view.getPublicAttributes();
			return ExpressionSet.from(attributes.stream().map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableList()));
		}
	}

	private class FilterConditionService implements DataModelFilterConditionService {

		@Override
		public SemQLValidationResult validateCondition(String condition, DataAccessContext context) {
			// The parser's messages are returned for the caller to inspect; an invalid condition
			// does not throw here.
			final DataAccessCondition parsed = parser(context.getDloc()).parseCondition(view(context), condition);
			return SemQLValidationResult.from(parsed.getParsingResult().getParsingMessages());
		}

		@Override
		public SemQLValidationResult validateCondition(FilterCondition condition, DataAccessContext context) {
			// Only the condition text is validated; the FilterCondition's bindings play no part.
			return validateCondition(condition.getCondition(), context);
		}

		@Override
		public FilterCondition getMultiRecordsExpressionFilterCondition(String condition, DataAccessContext context, RecordID id) {
			return filterConditionFactory.getMultiRecordsExpressionFilterCondition(condition, context, id);
		}

		@Override
		public FilterCondition getFindByIdFilterCondition(RecordID id, DataAccessContext context) {
			return filterConditionFactory.getFindByIdFilterCondition(id, context);
		}

		@Override
		public FilterCondition getFindByIdsFilterCondition(Collection<RecordID> ids, DataAccessContext context) {
			return filterConditionFactory.getFindByIdsFilterCondition(ids, context);
		}

		/**
		 * Every record but those of the IDs; all records for no ID.
		 */
		@Override
		public FilterCondition getExcludeIdsFilterCondition(Collection<RecordID> ids, DataAccessContext context) {
			// No ID excludes nothing, so TRUE is returned instead of negating a match over an
			// empty list.
			if (ids.isEmpty()) {
				return FilterCondition.TRUE;
			}
			final FilterCondition matching = getFindByIdsFilterCondition(ids, context);
			// The parentheses keep the matched condition's own operators inside the NOT, and its
			// bindings are carried over unchanged.
			return FilterCondition.from("NOT (" + matching.getCondition() + ")", matching.getBindings());
		}

		@Override
		public FilterCondition getFindByCriteriaFilterCondition(DataMap criteria, DataAccessContext context) {
			return filterConditionFactory.getFindByCriteriaFilterCondition(criteria, context);
		}

		/**
		 * @throws IllegalArgumentException when a criterion's expression is not valid on the context's view
		 */
		@Override
		public FilterCondition fromFilterCriteria(FilterCriteria filterCriteria, BindingNameProvider bindingNameProvider,
				DataAccessContext context) {
			// This loop only validates: the first invalid criterion throws before any condition is
			// built, and the parse results are discarded.
			for (FilterCriterion criterion : filterCriteria.asList()) {
				parseValidExpression(criterion.getSemqlExpression(), context);
			}
			return filterCriteria.toFilterCondition(bindingNameProvider);
		}
	}

	private class ValueSourceService implements DataModelValueSourceService {

		@Override
		public RecordIDValueSource getRecordIdValueSource(DataAccessContext context) {
			// One atomic value source per ID attribute, keyed by the attribute's name and typed by
			// its data type info.
			final RecordIDValueSource.Builder builder = RecordIDValueSource.builder();
			for (IViewAttribute<? extends IAttribute> idAttribute : view(context).getIdViewAttributes()) {
				builder.addExpressionValueSource(idAttribute.getName(),
						atomicValueSource(idAttribute.getName(), idAttribute.getDataTypeInfo(), context.getDloc()));
			}
			return builder.build();
		}

		@Override
		public AtomicValueSource getAtomicValueSource(String expression, DataAccessContext context) {
			// Throws IllegalArgumentException on an invalid expression; otherwise its parsed type
			// decides whether the value source is typed or plain string.
			return atomicValueSource(expression, parseValidExpression(expression, context).getTypeInfo(), context.getDloc());
		}

		/**
		 * The value source read through the reference: its expression prefixed with the reference.
		 */
		@Override
		public AtomicValueSource getReferencedAtomicValueSource(DataAccessContext context, String expression,
				AtomicValueSource atomicValueSource) {
			// A source that is not a SemQL expression is returned as the same instance. The
			// broken-reference variant below relies on that identity to detect this case.
			if (!atomicValueSource.isSemQLExpression()) {
				return atomicValueSource;
			}
			// Each attribute of the referenced record's expression is reached through the reference.
			final DataAccessContext referencedContext = expressionService.getReferencedContext(context, expression);
			Preconditions.checkArgument(referencedContext != null, "'%s' is no reference of %s", expression, context);
			// The value's expression belongs to the referenced view, so it is parsed there, not on
			// the context's view.
			final ParsingResult<?> parsed = parseValidExpression((String) atomicValueSource.getValue(),
					referencedContext).getParsingResult();
			return atomicValueSource.withSemQLExpression(SemQLRewriteUtil.rewriteSemQL(parsed, new DefaultSemQLSymbolRewriteCallbck() {
				@Override
				public String rewriteAttribute(AttributeSpecExpr attributeSpec, SemQLAttributeExpression optionalSemQLAttr) {
					// Each attribute is prefixed with the reference and a dot, so an attribute
					// Name read through reference Customer becomes "Customer." followed by the
					// attribute as the default callback writes it.
					return expression + "." + super.rewriteAttribute(attributeSpec, optionalSemQLAttr);
				}
			}));
		}

		/**
		 * As the referenced value source, or the foreign ID's value (as text) where the referenced
		 * record does not exist.
		 */
		@Override
		public AtomicValueSource getReferencedAtomicValueSourceWithFallbackForBrokenReference(DataAccessContext context,
				String expression, AtomicValueSource atomicValueSource) {
			final AtomicValueSource referenced = getReferencedAtomicValueSource(context, expression, atomicValueSource);
			final DataAccessContext referencedContext = expressionService.getReferencedContext(context, expression);
			// The fallback is skipped when the source was returned unchanged, when the expression
			// is not a to-one reference, or when the value is not a string, since the foreign ID
			// is shown as text.
			if (referenced == atomicValueSource || referencedContext == null
					|| atomicValueSource.getValueDescriptor().getDataType() != DataType.STRING) {
				return referenced;
			}
			final IManyToOneReferenceNavigation navigation = toOneNavigation(expression, context);
			final String foreignId = AttributeNames.referencedIdName(navigation);
			// When the referenced record's ID is null but the foreign ID is set (a broken
			// reference), the foreign ID converted to text is shown; otherwise the referenced
			// value is shown. For Customer: CASE WHEN Customer.<id> IS NULL AND <foreign id> IS
			// NOT NULL THEN <to-char of foreign id> ELSE <value> END.
			return referenced.withSemQLExpression("CASE WHEN " + expression + "." + AttributeNames.idAttribute(navigation.getToView())
					+ " IS NULL AND " + foreignId + " IS NOT NULL THEN "
					+ expressionService.getToCharExpression(foreignId, false, context) + " ELSE " + referenced.getValue() + " END");
		}

		@Override
		public ForeignIdValueSource getForeignIdValueSource(String expression, DataAccessContext context) {
			final IView view = view(context);
			final ForeignIdValueSource.Builder builder = ForeignIdValueSource.builder();
			for (String foreignAttribute : foreignIdAttributes(toOneNavigation(expression, context)).keySet()) {
				// The type comes from the foreign attribute on the referencing view when that view
				// has it; otherwise a null type makes a plain string source.
				final DataTypeInfo typeInfo = view.containsAttribute(foreignAttribute) ? view.getAttribute(foreignAttribute).getDataTypeInfo()
						: null;
				builder.addExpressionValueSource(foreignAttribute, atomicValueSource(foreignAttribute, typeInfo, context.getDloc()));
			}
			return builder.build();
		}

		@Override
		public ForeignIdValueSource getForeignIdValueSourceWithValueSourceResolvedOnReferencedContext(String expression,
				DataAccessContext context) {
			final IManyToOneReferenceNavigation navigation = toOneNavigation(expression, context);
			final IView toView = navigation.getToView();
			final ForeignIdValueSource.Builder builder = ForeignIdValueSource.builder();
			for (Map.Entry<String, String> foreign : foreignIdAttributes(navigation).entrySet()) {
				// Keys stay the referencing view's foreign attribute names, but each source reads
				// the matching attribute of the referenced view, typed by that attribute.
				builder.addExpressionValueSource(foreign.getKey(), atomicValueSource(foreign.getValue(),
						toView.getAttribute(foreign.getValue()).getDataTypeInfo(), context.getDloc()));
			}
			return builder.build();
		}

		@Override
		public AtomicValueSource createBooleanValueSourceFromCondition(String condition) {
			// The condition is wrapped without parsing or validation against any view.
			return AtomicValueSource.fromBooleanExpression(condition);
		}
	}

}
