/*
 * Builds the filter conditions used to look up records by one id, by a list of ids, by a criteria
 * map, or by a multi-record navigation expression. Every path first resolves the view for the
 * context's data location, entity and view type through the model provider. Id-based conditions
 * check that the RecordID carries each id attribute of that view, then type the values with
 * AttributeTypeResolver. For several ids, one BindingNameProvider is shared by all per-id
 * conditions, which are then ORed. The multi-record path parses the expression into a many-path,
 * reverses it from child to parent, and lets QueryUtil build the condition and its bindings from
 * the source record id.
 */
package com.drarara.mdm.datahub.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.AttributeTypeResolver;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessPathToRecord;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFilterConditionFactory implements FilterConditionFactory {

    private final DataAccessParserProvider dataAccessParserProvider;
    private final DataAccessModelProvider dataAccessModelProvider;
    private final AttributeTypeResolver attributeTypeResolver;

    /**
     * Used only to warn when the parent context's view type and the view type reached by the
     * reversed path cannot be reconciled.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    public DefaultFilterConditionFactory(DataAccessParserProvider dataAccessParserProvider,
                                         DataAccessModelProvider dataAccessModelProvider) {
        this.dataAccessParserProvider = dataAccessParserProvider;
        this.dataAccessModelProvider = dataAccessModelProvider;
        // The resolver is built from the same model provider as the view lookups, so typing and
        // validation read one model source.
        this.attributeTypeResolver = new AttributeTypeResolver(dataAccessModelProvider);
    }
    
    @Override
    public FilterCondition getFindByIdFilterCondition(RecordID recordId, DataAccessContext ctx) {
        Preconditions.checkNotNull(recordId, "recordId must not be null");
        Preconditions.checkNotNull(ctx, "ctx must not be null");
        // A single-id condition stands alone, so it gets its own fresh BindingNameProvider.
        return recordIdFilterCondition(recordId, ctx, BindingNameProvider.create());
    }

    @Override
    public FilterCondition getFindByIdsFilterCondition(Collection<RecordID> recordIds, DataAccessContext context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(recordIds);
        // An empty id list matches nothing, so FALSE is returned instead of building an OR of zero
        // conditions.
        if (recordIds.isEmpty()) {
            return FilterCondition.FALSE;
        }

        // One provider is shared by every per-id condition, so all their bindings draw names from
        // the same source before they are combined with OR.
        final BindingNameProvider provider = BindingNameProvider.create();
        final ImmutableList<FilterCondition> filterConditions = recordIds.stream()
                .map(id -> recordIdFilterCondition(id, context, provider))
                .collect(GuavaCollectors.toImmutableList());
        return FilterCondition.or(filterConditions);
    }

    @Override
    public FilterCondition getMultiRecordsExpressionFilterCondition(String multiRecordsExpression,
                                                                    DataAccessContext sourceContext,
                                                                    RecordID sourceRecordId) {
        Preconditions.checkNotNull(multiRecordsExpression);
        Preconditions.checkNotNull(sourceContext);
        Preconditions.checkNotNull(sourceRecordId);

        // Parsing exposes both public and internal attributes and leaves functions and variables
        // unresolved.
        final IDataAccessParser.ParseOptions parseOptions = IDataAccessParser.ParseOptions.builder()
                .exposedAttributesStrategy(SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes())
                .resolveFunctions(false)
                .resolveVariables(false)
                .build();

        final DataAccessManyPath parsedParentToChildManyPath = dataAccessParser(sourceContext.getDloc())
                .parseManyPath(getView(sourceContext), multiRecordsExpression, parseOptions);
        // The expression navigates from the source (parent) record to its child records. Reversing
        // it against the data model gives a path from child back to parent, so children can be
        // filtered by the parent's id.
        final DataAccessPathToRecord pathFromChildToParent = parsedParentToChildManyPath
                .toPathToRecord()
                .reverse(this.dataAccessModelProvider.getDataModel(sourceContext.getDloc()));

        final IView actualReferencedView = pathFromChildToParent.getEndingView();
        final RecordID sourceIdForQuery;
        // With loose reverse navigation, the reversed path may end on a view type other than the
        // source context's. In that case the source id may need translating to the identity of the
        // ending view.
        if (DataAccessModelOptions.useLooseNavigationReverse()) {
            sourceIdForQuery = adaptParentRecordIdForMultiRecordsExpressionFilterCondition(sourceContext, sourceRecordId, actualReferencedView.getDataAccessViewType());
        } else {
            sourceIdForQuery = sourceRecordId;
        }

        // The condition selects the records whose reversed path reaches the record identified by
        // this id map.
        final QueryCondition condition = QueryUtil.createByPathToRecord(pathFromChildToParent, sourceIdForQuery.asMap());
        return FilterCondition.from(condition.getCondition(), condition.getBindings());
    }

    /**
     * Returns the parent id unchanged when the referenced view type equals the parent context's
     * view type. Otherwise it acts only for an ID-matched entity whose parent view is not
     * PK-identified but whose referenced view is. In that case it builds a one-attribute id keyed
     * by the referenced view's golden id name, using the value the parent id holds under the
     * parent view's golden id name. Any other mismatch is logged and the parent id is returned as
     * is.
     */
    private RecordID adaptParentRecordIdForMultiRecordsExpressionFilterCondition(final DataAccessContext parentRecordIdContext,
                                                                                 final RecordID parentRecordId,
                                                                                 final DataAccessViewType referencedViewType) {
        if (parentRecordIdContext.getViewType().equals(referencedViewType)) {
            return parentRecordId;
        }

        final IView parentView = getView(parentRecordIdContext);
        final IEntity entity = parentView.getEntity();

        // Same data location and entity, with only the view type swapped.
        final IView referencedView = getView(parentRecordIdContext.withViewType(referencedViewType));

        // If the entity is ID matched, and the parent view is not identified by the PK attribute
        // but the referenced view is, then build the record id of the referenced view
        // from the golden id of the parent record.
        if (entity.isIdMatched() && !isPkAttributeIdentifiedView(parentView) && isPkAttributeIdentifiedView(referencedView)) {
            return RecordID.create(AttributeNames.goldenIdName(referencedView), parentRecordId.get(AttributeNames.goldenIdName(parentView)));
        } else {
            logger.warn("parentRecordIdContext and referencedContext from child are not matching. parentRecordIdContext:{}, referencedViewType: {}", parentRecordIdContext, referencedViewType);
            return parentRecordId;
        }
    }

    /**
     * Returns true if the view has a golden id and one of its id attributes is the PK attribute of its entity.
     */
    private boolean isPkAttributeIdentifiedView(final IView currentView) {
        // A view without a golden id never counts as PK-identified, whatever its id attributes
        // are.
        if (AttributeNames.hasGoldenId(currentView)) {
            for (final IViewAttribute<? extends IAttribute> idviewAttr : currentView.getIdViewAttributes()) {
                // The match is by attribute name against the entity's PK attribute.
                if (idviewAttr.getName().equals(currentView.getEntity().getPKAttribute().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private IDataAccessParser dataAccessParser(final DataLocationName dataLocationName) {
        return this.dataAccessParserProvider.getDataAccessParser(dataLocationName);
    }

    @Override
    public FilterCondition getFindByCriteriaFilterCondition(DataMap criteria, DataAccessContext context) {
        Preconditions.checkNotNull(criteria, "criteria must not be null");
        Preconditions.checkNotNull(context, "context must not be null");
        // Each criteria key must parse as a valid select expression on the context's view before
        // the condition is built; an invalid key throws IllegalArgumentException.
        validateDataMapExpressions(criteria, context);
        return FilterCondition.createMatchingDataMap(criteria);
    }

    private FilterCondition recordIdFilterCondition(RecordID recordId, DataAccessContext context, BindingNameProvider provider) {
        validateRecordIDExpressions(recordId, context);
        // After validation, the id map goes through withExpressions with the view's id attribute
        // names. The result is typed by AttributeTypeResolver for this location, entity and view
        // type.
        AttributeTypeResolver.TypedMap typedMap = attributeTypeResolver.typedMap(context.getDloc(), context.getEntity(), context.getViewType(),
                recordId.asDataMap().withExpressions(getPkExpressions(context)).asMap());
        return FilterCondition.createMatchingTypedMap(typedMap, provider);
    }

    private void validateRecordIDExpressions(RecordID recordId, DataAccessContext context) {
        ExpressionSet requiredExpressions = getPkExpressions(context);
        // Only missing id attributes fail; extra expressions in the id are not rejected here. For
        // example, with id attributes {A, B} and an id holding only A, missing is {B} and
        // checkArgument throws IllegalArgumentException.
        Sets.SetView<String> missing = Sets.difference(requiredExpressions.asSet(), recordId.expressions().asSet());
        Preconditions.checkArgument(missing.isEmpty(), "Invalid recordId [%s] for context [%s]. Expression(s) %s is/are missing", recordId, context, missing);
    }
    
    private void validateDataMapExpressions(DataMap dataMap, DataAccessContext context) {
        for (String expr : dataMap.expressions()) {
            // Variables are left unresolved during this validity check.
            DataAccessSelectExpression dase = parseSelectExpression(expr, context, IDataAccessParser.ParseOptions.NO_VARIABLES_RESOLUTION);
            if (!dase.isValid()) {
                throw new IllegalArgumentException("Invalid expression '" + expr + "' for context '" + context + "'");
            }
        }
    }

    private DataAccessSelectExpression parseSelectExpression(String expression, DataAccessContext ctx, IDataAccessParser.ParseOptions options) {
        return dataAccessParserProvider.getDataAccessParser(ctx.getDloc()).parseSelectExpression(getView(ctx), expression, options);
    }

    private ExpressionSet getPkExpressions(DataAccessContext context) {
        // The view's id attribute names form the required key set for record ids.
        return ExpressionSet.from(getView(context).getIdViewAttributes().stream().map(IViewAttribute::getName).collect(GuavaCollectors.toImmutableSet()));
    }

    private IView getView(DataAccessContext dac) {
        // Every view lookup goes through the data model of the context's data location, keyed by
        // entity and view type.
        return dataAccessModelProvider.getDataModel(dac.getDloc()).getView(dac.getEntity(), dac.getViewType());
    }
}
