package com.drarara.mdm.dataui.domain.dataaccess;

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
import com.drarara.mdm.datahub.dataaccess.ForeignId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule;
import com.drarara.mdm.dataui.domain.dataaccess.semql.SemQLValidationResult;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.publisher.Publisher;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The central access point for the data model Service of a given Server.
 * 
 */
public interface DataModelService {

	/**
	 * Returns the data model service for data access view entities.
	 * @return the data model service
	 */
	DataModelEntityService forEntity();

	/**
	 * Returns the data model service for data access view filter conditions.
	 * @return the data model service
	 */
	DataModelFilterConditionService forFilterCondition();

	/**
	 * Returns the data model service for data access view ValueSources.
	 * @return the data model service
	 */
	DataModelValueSourceService forValueSource();

	/**
	 * Returns the data model service for data access view expressions.
	 * @return the data model service
	 */
	DataModelExpressionService forExpression();

	/**
	 * Creates a new {@link RecordIdConversionHelper} for a given
	 * {@link DataLocation}.
	 * 
	 * @param dataLocationName The data location name
	 * @return The conversion helper.
	 */
	RecordIdConversionHelper createRecordIdConversionHelper(DataLocationName dataLocationName);

	/**
	 * Obtains a Publisher for a surviving golden record over all impacted sources.
	 *
	 * @param publisherName The name of the semantic publisher to use.
	 * @param survivalGroup The survival group of master golden data to publish.
	 * @return The new Resources Identifier Publisher.
	 * @example A set of source Customers are all deleted on all sources. An unique
	 *          Golden Customer has nevertheless be created once for the union of
	 *          the sources. We want to delete this unique Golden Customer.
	 */
	Publisher getPublisher(String publisherName, DataLocationName survivalGroup);

	/**
	 * Sub-service encompassing the services related to entities.
	 */
	public interface DataModelEntityService {

		/**
		 * These predicates take both the data location and the entity name; this interface gives
		 * no way to ask them with the entity name alone.
		 */
		boolean isBasic(DataLocationName dataLocationName, EntityName entityName);

		boolean isMultiPub(DataLocationName dataLocationName, EntityName entityName);

		boolean isFuzzyMatched(DataLocationName dataLocationName, EntityName entityName);

		boolean isIdMatched(DataLocationName dataLocationName, EntityName entityName);

		boolean isDeleteEnabled(DataLocationName dataLocationName, EntityName entityName);

		boolean isGoldenHistorized(DataLocationName dataLocationName, EntityName entityName);

		boolean isMasterHistorized(DataLocationName dataLocationName, EntityName entityName);

		/**
		 * Returns the {@link IdGenerationDescriptor} used to generate authoring ids.
		 * In this implementation, authoring identifiers generated for an entity in the
		 * Data UI are based on a single natural key defined by the SEM. Authoring ids
		 * are overriden when the record is saved to SIF using source natural keys. This
		 * scheme is consistent with the single-entity publication feature. However, it
		 * is not correct if the {@code created} interaction is used.
		 * 
		 * @param context The data access context
		 * @return The authoring {@link IdGenerationDescriptor}.
		 */
		IdGenerationDescriptor getAuthoringIdGenerationDescriptor(DataAccessContext context);

		/**
		 * Takes the same data location and entity pair as the predicates above, plus the view type
		 * being asked about.
		 */
		boolean hasViewOfType(DataLocationName dataLocationName, EntityName entityName, DataAccessViewType dataAccessViewType);

		/**
		 * Computes and returns the {@link OverrideRule.OverrideStrategy} for the given entity and the
		 * given survivorship rule, on the given data location. Multipub cannot be based
		 * on source override. Basic and Foundation entities cannot be based on source
		 * override, considering the model being Classic Star.
		 * 
		 * @param dataLocationName The data location name
		 * @param entityName - The target entity.
		 * @param survivorshipRuleName the survivorship rule
		 * @return the {@link OverrideRule.OverrideStrategy}
		 */
		OverrideRule.OverrideStrategy getOverrideStrategy(DataLocationName dataLocationName, EntityName entityName, SurvivorshipRuleName survivorshipRuleName);

		/**
		 * Computes and returns the {@link MessageKey} for the name of the given entity, on the given application.
		 * 
		 * @param dataLocationName The data location name
		 * @param entityName - The target entity.
		 * @return the {@link MessageKey}
		 */
		MessageKey getEntityLabelKey(DataLocationName dataLocationName, EntityName entityName);

		/**
		 * Returns resolved text for the given locale, whereas getEntityLabelKey returns only the
		 * key for the same entity.
		 */
		String getEntityLabel(DataLocationName dataLocationName, EntityName entityName, Locale locale);

		/**
		 * The result is a Set, so a rule reached through several parts of the expression appears
		 * only once.
		 */
		Set<SurvivorshipRuleName> computeSurvivorshipRulesForExpression(String expression, DataAccessContext context);

	}

	/**
	 * Sub-service encompassing the services related to expressions.
	 */
	public interface DataModelExpressionService {

		/**
		 * Returns the referenced expression for the {@code to-1} or {@code to-m}
		 * attribute passed-in
		 * 
		 * @param context the data access context
		 * @param attributeName the attribute name
		 * @param referencedAttributeName the attribute name on the referenced entity
		 * @return the referenced attribute expression
		 */
		String getReferencedExpression(DataAccessContext context, String attributeName, String referencedAttributeName);

		/**
		 * Returns a {@link ExpressionSet} that allow to retrieve the primary keys of an
		 * entity. The template automatically handles the {@code to-1}
		 * {@link AttributeType#REFERENCE}s.
		 * 
		 * @param context the data access context
		 * @return the {@link ExpressionSet}.
		 */
		ExpressionSet getPKExpressions(DataAccessContext context);

		/**
		 * Sets the given {@code attributeNames} to {@code NULL} in the given {@code expression}. 
		 * 
		 * @param context The data access context
		 * @param expression The expression to modify
		 * @param attributeNames The attributes in the given {@code expression} to nullify
		 * @return The modified expression with the given attributes set to {@code NULL}
		 */
		@Nonnull
		String nullifyAttributesInExpression(@Nonnull DataAccessContext context, @Nonnull String expression, @Nonnull Set<String> attributeNames);

		/**
		 * Both arguments and the result are declared non-null, so callers need no null check on
		 * the returned criteria.
		 */
		@Nonnull
		SortCriteria getSortCriteria(@Nonnull DataAccessContext context, @Nonnull String expression);
		
		/**
		 * In the returned expression, dates is formatted as follow : YYYY-MM-DDTHH:MI:SS.UI+TZ Numbers are formatted as follow: the best implementation of TO_CHAR() according to the DB vendor. When the param
		 * formatted is true, dates are formatted as follow: YYYY-MM-DDTHH:MI:SS.UI+TZ is adapted in the case the end user see the formatted value, e.g.: YYYY-MM-DDTHH24:MI.SS or YYYY-MM-DD HH24:MI.SS. Numbers are
		 * formatted as follow: x,xxx.xxxx. The formatted value also use the localization description (number codification and date format) defined in the application.
		 */
		String getToCharExpression(String expression, boolean formatted, DataAccessContext context);

		/**
		 * Takes the expression and its context in the same order as getToCharExpression and
		 * getExpressionDataType.
		 */
		String getLikeExpression(String expression, DataAccessContext context);

		/**
		 * May return null, so callers must handle a missing data type before using the result.
		 */
		@Nullable
		DataType getExpressionDataType(String expression, DataAccessContext context);

		/**
		 * Returns the ID expression of the entity targeted by the context
		 * 
		 * @param context the data acccess context
		 * @return the ID expression
		 */
		String getIdExpression(DataAccessContext context);

		/**
		 * @param context the data acccess context
		 * @return the Golden ID expression
		 */
		String getGoldenIdExpression(DataAccessContext context);

		/**
		 * @param context the data access context
		 * @return True if the Entity and view defined by the data context has a Golden
		 *         ID expression or not, False otherwise.
		 */
		boolean hasGoldenIdExpression(DataAccessContext context);

		/**
		 * @param context the data access context
		 * @return True if the Entity and view defined by the data context supports the
		 *         Batch ID attribute, False otherwise.
		 */
		boolean hasBatchIdExpression(DataAccessContext context);

		/**
		 * @param context the data acccess context
		 * @return the Source ID expression
		 */
		String getSourceIdExpression(DataAccessContext context);

		/**
		 * Specifies if this SdBasicEntityDataAccessView support the 'Source Id'.
		 * 
		 * @param context the data access context
		 * @return True if the Entity and view defined by the data context has a Source
		 *         ID expression or not, False otherwise.
		 */
		boolean hasSourceIdExpression(DataAccessContext context);

		/**
		 * Extracts the ID attributes from a SemQL expression and returns a corresponding
		 * set of expressions. E.g. for {@code [c/C_Address_ID]} may return {City_ID,
		 * Zip_ID}
		 *
		 * @param context the data access context
		 * @return the set of ID expressions.
		 * 
		 * @throws IllegalArgumentException if the given SemQL expression or pivotName is
		 *                                  invalid.
		 */
		Set<String> getSemQLIdDependencies(DataAccessContext context) throws IllegalArgumentException;

		/**
		 * Specified if the given expression involves a to-m attribute and define a
		 * nested data path.
		 * 
		 * @param expression the expression to inspect
		 * @param context the context to use to inspect the expression
		 * @return True if the expression is a to-m nested expression.
		 */
		boolean isOneToManyRefExpression(String expression, DataAccessContext context);

		/**
		 * Specifies if the expression is a valid DRds-extract compliant expression. It must contain data path operator //, expression components must have an identifier.
		 * 
		 * @param expression the expression to inspect
		 * 
		 * @return True if the expression is a simple SingleRecord expression
		 */
		boolean isNestedSingleRecordExpression(String expression);

		/**
		 * Finds in the given expression context the expression of a to-m data path (of
		 * the form {@code FK-expr -> to-m-expr}) such as the target is a data access
		 * view of the passed-in type.
		 * 
		 * A data path expression contains multiple paths separated by a comma. E.g.
		 * {@code c/firstname, c/Address->o} The method will return one of these paths.
		 * 
		 * @param context the context to use for the lookup
		 * @param dataAccessViewType the type of the target view
		 * @return the to-m data path found or null.
		 */
		String findOneToManyRefExpressionForTargetViewType(String expression,final DataAccessContext context, final DataAccessViewType dataAccessViewType);

		/**
		 * Reverses a to-m assuming that the to-m is of the shape /pk-expr/:data-path/.. The computed reversed data path has the shape :data-path/../to-m/fk-expr/ The data path is computed from the context of the
		 * target data access view to the context of the data access view defined by the current context.
		 * 
		 * 
		 * A data path expression contains multiple paths separated by a comma. E.g.
		 * {@code c/firstname, c/Address->o} The method will return one of these paths.
		 * 
		 * @param context the context of the source of the data path
		 * @return the reversed to-m data path.
		 */
		ExpressionWithContext reverseOneToManyRefExpression(String expression, final DataAccessContext context);

		/**
		 * @param context the data access context
		 * @return the to-1 navigation expression
		 */
		String getToOneNavigationExpression(String expression, DataAccessContext context);

		/**
		 * Evaluates the passed-in expression as a ForeignId
		 * 
		 * @param context the data access context
		 * @param recordId the data to use for the evaluation
		 * @return the {@link ForeignId} computed.
		 */
		ForeignId getForeignId(String expression, DataAccessContext context, RecordID recordId);

		/**
		 * @param context the data access context
		 * @return the foreign data node attribute expression
		 */
		String getForeignDNAttribute(String expression, DataAccessContext context);

		/**
		 * The returned factory is used in two steps. First, select its
		 * referencingSelectExpressionsForBindingsResolution on the referencing record. Then pass
		 * the resulting DataMap to createReferencedFilterCondition, so each binding is typed from
		 * the factory's declared data types.
		 */
		ReferenceFilterConditionFactory getReferenceFilterConditionFactory(DataAccessContext context, String pivotExpression, String langCode);

		/**
		 * Same two-step use as the to-1 variant, with parent-record values read through
		 * existingParentSelectExpressionsForBindingsResolution. The bindings of the produced
		 * condition are wrapped with an unknown type rather than a declared one.
		 */
		ManyToManyReferenceFilterConditionFactory getManyToManyReferenceFilterConditionFactory(DataAccessContext context, String pivotExpression, String langCode, String externalTable);

		/**
		 * Extract the {@link FuzzyLookupRuleExpressionFactory} of the target entity, given a {@link FuzzyLookupRule} attached to a specific entity on
		 * a given data access context. The Fuzzy Lookup can be specialized on a specific {@link Pivot}, or externalTable.
		 *
		 * @param dataLocationName The data location name
		 * @param dataAccessViewType the type of the target view
		 * @param fuzzyLookupRule the Fuzzy Lookup Rule attached to the data access context, it may contain a specialization for a given pivot or external table
		 * @return the {@link FuzzyLookupRuleExpressionFactory} of the target entity.
		 */
		FuzzyLookupRuleExpressionFactory getFuzzyLookupRuleExpressionFactory(DataLocationName dataLocationName, DataAccessViewType dataAccessViewType, FuzzyLookupRule fuzzyLookupRule);

		/**
		 * Specifies if an the given expression is updatable.
		 * 
		 * @param context the context to use to inspect the expression
		 * @param acceptPKEditable true if a pk editable expression should be accepted
		 * @return True if the expression is updatable or not.
		 */
		boolean isWritableAttribute(String expression, DataAccessContext context, boolean acceptPKEditable);

		/**
		 * Returns the {@link DataAccessContext} of the target entity referenced by the given attribute expression.
		 * 
		 * 
		 * @param context the context of an entity
		 * @param the expression to ressolve the DataAccessContext from.
		 * @return The {@link DataAccessContext} of the target entity referenced by the given attribute expression or <code>null</code> if the given attribute expression is composed of several reference.
		 */
		DataAccessContext getReferencedContext(DataAccessContext dataAccessContext, String expression);

		/**
		 * The includeHidden flag is part of the request, so two calls on the same context can
		 * return different expression sets.
		 */
		ExpressionSet getDataAccessViewAttributeExpressions(DataAccessContext dataAccessContext, boolean includeHidden);

	}

	/**
	 * Sub-service encompassing the services related to filter conditions.
	 */
	public interface DataModelFilterConditionService {

		/**
		 * Validates a condition by checking that the attribute paths belong to the
		 * context to which the condition is applied.
		 * 
		 * @param condition the condition to validate
		 * @param context the context of definition of the filter
		 * @return the validation result
		 */
		SemQLValidationResult validateCondition(String condition, DataAccessContext context);

		/**
		 * Validates a condition by checking that the attribute paths belong to the
		 * context to which the condition is applied.
		 * 
		 * @param condition the condition to validate
		 * @param context the context of definition of the filter
		 * @return the validation result
		 */
		SemQLValidationResult validateCondition(FilterCondition condition, DataAccessContext context);
		
		/**
		 * Creates a filter condition for a data access view where the lookup will be
		 * done on multiple attributes
		 * 
		 * @param condition the SemQL condition expression
		 * @param context the context to use
		 * @param id an example RecordID to use in the condition
		 * @return the {@link FilterCondition} initialized.
		 */
		FilterCondition getMultiRecordsExpressionFilterCondition(String condition, DataAccessContext context, RecordID id);

		/**
		 * Returns a {@link FilterCondition} allowing to perform a request on an
		 * {@link SdBasicEntityDataAccessView}, {@link SdMultipubEntityDataAccessView}
		 * or on an {@link SaVldEntityDataAccessView} to load the single data
		 * corresponding to the given {@link RecordID}.
		 * 
		 * {@link SdMultipubEntityDataAccessView} require a {@link RecordID} with a
		 * source identifier.
		 * 
		 * {@link SaVldEntityDataAccessView} require a {@link RecordID} with a golden
		 * identifier.
		 * 
		 * @param id the identifier of the data to search.
		 * @param context the context to use to create the filtercondition
		 * @return a filter condition to use to search the data.
		 * @see SdBasicEntityDataAccessView
		 * @see SdMultipubEntityDataAccessView
		 * @see SaVldEntityDataAccessView
		 */
		FilterCondition getFindByIdFilterCondition(RecordID id, DataAccessContext context);

		/**
		 * Returns a {@link FilterCondition} allowing to perform a request on an
		 * {@link SdBasicEntityDataAccessView}, {@link SdMultipubEntityDataAccessView}
		 * or on an {@link SaVldEntityDataAccessView} to load the single data
		 * corresponding to the given {@link RecordID}.
		 * 
		 * {@link SdMultipubEntityDataAccessView} require a {@link RecordID} with a
		 * source identifier.
		 * 
		 * {@link SaVldEntityDataAccessView} require a {@link RecordID} with a golden
		 * identifier.
		 * 
		 * @param ids the identifiers of the data to search.
		 * @param context the context to use to create the filtercondition
		 * @return a filter condition to use to search the data.
		 * @see SdBasicEntityDataAccessView
		 * @see SdMultipubEntityDataAccessView
		 * @see SaVldEntityDataAccessView
		 */
		FilterCondition getFindByIdsFilterCondition(Collection<RecordID> ids, DataAccessContext context);

		/**
		 * Returns a {@link FilterCondition} allowing to perform a request on an
		 * {@link SdBasicEntityDataAccessView} or on an {@link SdMultipubEntityDataAccessView} to
		 * load the single data corresponding to the given {@link RecordID}.
		 * 
		 * {@link SdMultipubEntityDataAccessView} require a {@link RecordID} with a
		 * source identifier.
		 * 
		 * 
		 * @param ids the identifiers of the data to search.
		 * @param context the context to use to create the filtercondition
		 * @return a filter condition to use to search the data.
		 * @see SdBasicEntityDataAccessView
		 * @see SdMultipubEntityDataAccessView
		 * @see SaVldEntityDataAccessView
		 */
		FilterCondition getExcludeIdsFilterCondition(Collection<RecordID> ids, DataAccessContext context);
		
		/**
		 * Creates a filter condition that search for data matching a given criteria
		 * 
		 * @param criteria the criteria to search for
		 * @param context the context to use
		 * @return the {@link FilterCondition} initialized.
		 */
		FilterCondition getFindByCriteriaFilterCondition(DataMap criteria, DataAccessContext context);
		
		/**
		 * Creates a {@link FilterCondition} given a {@link FilterCriteria} and a {@link BindingNameProvider}.
		 * 
		 * @param filterCriteria the filter criteria to interpret
		 * @param bindingNameProvider a provider to resolve parameters
		 * @param context the context to use to create the filtercondition
		 * @return the filter condition
		 */
		FilterCondition fromFilterCriteria(FilterCriteria filterCriteria, BindingNameProvider bindingNameProvider, DataAccessContext context);

	}

	/**
	 * Sub-service encompassing the services related to ValueSources.
	 */
	public interface DataModelValueSourceService {

		/**
		 * Returns a valueSource that evaluates to the record Id of an entity by
		 * auto-detecting which are the attributes used inside the identifier. These
		 * attributes are selected if their name is in {#code Source_ID, GoldenID,
		 * BatchID} and then only if their type is ID.
		 * 
		 * It is not possible to create such a valueSource on an entity that has more
		 * than 1 single natural key, that is not a classic star model.
		 * 
		 * @param context the context to use for the given request.
		 * @return the instantiated valueSource.
		 */
		RecordIDValueSource getRecordIdValueSource(DataAccessContext context);

		/**
		 * Returns an atomicValueSource based on the expression. This value source
		 * should simply returns the one single value selected in the expression
		 * 
		 * @param expression the expression to evaluate
		 * @param context the context of the evaluation
		 * @return the instantiated valueSource.
		 */
		AtomicValueSource getAtomicValueSource(String expression, DataAccessContext context);

		/**
		 * Returns an atomicValueSource based on a expression which is a referencing attribute. The will be resolved against the referenced entity.
		 * 
		 * @param atomicValueSource The {@link AtomicValueSource} for the current expression.
		 * @param expression the expression to evaluate
		 * @param context the context of the evaluation
		 * @return the instantiated valueSource.
		 */
		AtomicValueSource getReferencedAtomicValueSource(DataAccessContext context, String expression, AtomicValueSource atomicValueSource);

		/**
		 * Optimized version of {@link #getReferencedAtomicValueSource(DataAccessContext, String, AtomicValueSource)}.
		 * 
		 * Returns an atomicValueSource based on a expression which is a referencing attribute. The will be resolved against the referenced entity.
		 * Unlike other operation, this gracefully handles the case of missing reference by falling back to the raw expression value.
		 * 
		 * 
		 * @param atomicValueSource The {@link AtomicValueSource} for the current expression.
		 * @param expression the expression to evaluate
		 * @param context the context of the evaluation
		 * @return the instantiated valueSource.
		 */
		AtomicValueSource getReferencedAtomicValueSourceWithFallbackForBrokenReference(DataAccessContext context, String expression, AtomicValueSource atomicValueSource);

		/**
		 * Returns an foreignKeyValueSource based on the expression that references an
		 * entity.
		 * 
		 * @param expression the foreign key expression
		 * @param context the context of the evaluation
		 * @return the instantiated valueSource.
		 */
		ForeignIdValueSource getForeignIdValueSource(String expression, DataAccessContext context);

		/**
		 * Returns an foreignKeyValueSource based on the expression that references an
		 * entity. The context of the valuesource will be different from the context it
		 * is requested from.
		 * 
		 * @param expression the foreign key expression
		 * @param context the context of the evaluation
		 * @return the instantiated valueSource.
		 */
		ForeignIdValueSource getForeignIdValueSourceWithValueSourceResolvedOnReferencedContext(String expression, DataAccessContext context);

		/**
		 * @param condition the condition to use
		 * @return the instantiated boolean valuesource.
		 */
		AtomicValueSource createBooleanValueSourceFromCondition(String condition);

	}
}
