/*
 * Builds the change timeline of a single form field of one record. The entity object and form
 * field are resolved from the browsing context, and history is bounded by the latest batch loaded
 * up to the as-of date or the current date. The view type and, for golden views, the golden type
 * select which histories are fetched from TimelineQueryService. Histories are dropped of
 * consecutive events with unchanged values and then merged. The merged list is returned newest
 * batch first.
 */
package com.drarara.mdm.dataui.domain.timeline.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.timeline.DataEntryEvent;
import com.drarara.mdm.dataui.domain.timeline.DataOverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.DataUnoverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.DetailBrowsingContext;
import com.drarara.mdm.dataui.domain.timeline.FieldTimelineProvider;
import com.drarara.mdm.dataui.domain.timeline.SourceDataChangeEvent;
import com.drarara.mdm.dataui.domain.timeline.TimelineEvent;
import com.drarara.mdm.dataui.domain.timeline.UnavailableTimelineException;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public class DefaultFieldTimelineProvider implements FieldTimelineProvider {
    /**
     * Attribute name ignored both when matching record ids across loads and when comparing
     * reference values.
     */
    private static final String LOAD_ID_ATTRIBUTE_NAME = "LoadID";

    private final TimelineQueryService timelineQueryService;
    private final DataModelService dataModelService;
    private final ApplicationModelProvider applicationModelProvider;
    private final GoldenTypeProvider goldenTypeProvider;
    private final LoadService loadService;
    /**
     * Supplies the history date limit when the browsing context has no as-of date.
     */
    private final CurrentDateProvider currentDateProvider;

    public DefaultFieldTimelineProvider(TimelineQueryService timelineQueryService, DataModelService dataModelService, GoldenTypeProvider goldenTypeProvider,
                                        ApplicationModelProvider applicationModelProvider, LoadService loadService,
                                        CurrentDateProvider currentDateProvider) {
        this.timelineQueryService = checkNotNull(timelineQueryService);
        this.dataModelService = checkNotNull(dataModelService);
        this.goldenTypeProvider = checkNotNull(goldenTypeProvider);
        this.applicationModelProvider = checkNotNull(applicationModelProvider);
        this.loadService = checkNotNull(loadService);
        this.currentDateProvider = checkNotNull(currentDateProvider);
    }

    @Override
    public List<TimelineEvent> getTimeline(String fieldName, DetailBrowsingContext browsingContext, RecordID recordId)
            throws UnavailableTimelineException {
        checkNotNull(fieldName);
        checkNotNull(recordId);
        checkNotNull(browsingContext);

        EntityObject entityObject = browsingContext.lookupEntityObject(applicationModelProvider);
        FormField formField = entityObject.getFormView().getFormFieldByName(fieldName);

        // Context validation guarantees a null as-of date only for non-history view types, so
        // those see history up to now.
        Date eventsDateLimit = browsingContext.getAsOfDate() == null
                ? currentDateProvider.getCurrentDate() : browsingContext.getAsOfDate();
        // The list built by fetchDataEvents only ever holds TimelineEvent instances, which makes
        // this unchecked cast hold.
        return (List<TimelineEvent>) fetchDataEvents(entityObject, formField, recordId,
                getLatestBatchIdUpTo(browsingContext.getDataLocationName(), eventsDateLimit));
    }

    /**
     * Collects events according to the entity object's view type and sorts them. A view type
     * outside MD, MH4B, GD and GH4B yields an empty list.
     */
    private List<? super TimelineEvent> fetchDataEvents(EntityObject entityObject, FormField formField,
                                                         RecordID recordId, BatchId upToBatchId) {
        DataAccessContext recordIdContext = entityObject.getDataAccessContext();
        List<? super TimelineEvent> dataEvents = new ArrayList<>();
        // Master views only have source data history, so only source-data changes are listed.
        if (recordIdContext.getViewType().isOneOf(DataAccessViewType.MD, DataAccessViewType.MH4B)) {
            ValueSource sourceDataValueSource = throwUnavailableTimelineExceptionIfNull(formField.getSourceDataValueSource());
            dataEvents.addAll(computeDedupedExternalDataChanges(recordId, sourceDataValueSource, recordIdContext, upToBatchId));
        } else if (recordIdContext.getViewType().isOneOf(DataAccessViewType.GD, DataAccessViewType.GH4B)) {
            ValueSource dataAuthoringValueSource = throwUnavailableTimelineExceptionIfNull(formField.getDataAuthoringValueSource());
            // The golden type is always asked on the GD view of the record, even when browsing
            // GH4B.
            String goldenType = goldenTypeProvider.getGoldenType(recordId, recordIdContext.withViewType(DataAccessViewType.GD));
            // Data-entry golden records: the timeline is the data entry history, with repeated
            // values removed.
            if ("DE_BASED".equals(goldenType)) {
                List<DataEntryEvent> dataEntryEvents = timelineQueryService.fetchDataEntryHistory(recordId, recordIdContext,
                        dataAuthoringValueSource.getExpressions(), upToBatchId);
                dataEvents.addAll(removeEventsWithUnchangedValues(dataEntryEvents,
                        getActualValueExpressions(dataAuthoringValueSource)));
            } else if ("MASTER_BASED".equals(goldenType)) {
                ExpressionSet actualValueExpressions = getActualValueExpressions(dataAuthoringValueSource);
                // Union of the survivorship rules of every actual-value expression, used both to
                // decide on source changes and to filter override history.
                Set<SurvivorshipRuleName> survivorshipRuleNames = computeSurvivorShipRules(actualValueExpressions, entityObject);
                // Source changes are listed unless every rule is always authored from MDM. With no
                // rules at all, allMatch is true, so no source changes are fetched.
                if (!allRulesAuthoredInMdm(recordIdContext, survivorshipRuleNames)) {
                    ValueSource sourceDataValueSource = throwUnavailableTimelineExceptionIfNull(formField.getSourceDataValueSource());
                    dataEvents.addAll(computeDedupedExternalDataChanges(recordId, sourceDataValueSource, recordIdContext, upToBatchId));
                }
                List<DataOverrideEvent> dataOverrideChanges = timelineQueryService.fetchDataOverrideHistory(recordId, recordIdContext,
                        dataAuthoringValueSource.getExpressions(), survivorshipRuleNames, upToBatchId);
                List<DataUnoverrideEvent> dataUnoverrideChanges = timelineQueryService.fetchDataUnoverrideHistory(recordId, recordIdContext,
                        dataAuthoringValueSource.getExpressions(), survivorshipRuleNames, upToBatchId);
                dataEvents.addAll(removeEventsWithUnchangedValues(dataOverrideChanges, actualValueExpressions));
                // Unoverride events are added without deduplication, since they mark removing a
                // value rather than setting one.
                dataEvents.addAll(dataUnoverrideChanges);
            } else {
                throw new RuntimeException("Unexpected goldenType '"+ goldenType + "'");
            }
        }

        // The sort is stable, so events with equal batch ids keep the order they were added:
        // source changes, then overrides, then unoverrides. Highest batch id comes first.
        return dataEvents.stream()
                .sorted(Ordering.natural().reverse()
                        .onResultOf((e) -> ((TimelineEvent) e).getBatchId()))
                .collect(toImmutableList());
    }

    private ValueSource throwUnavailableTimelineExceptionIfNull(@Nullable ValueSource valueSource) throws UnavailableTimelineException {
        if( valueSource == null){
            throw new UnavailableTimelineException("Null value source");
        }
        return valueSource;
    }

    /**
     * True when each rule's override strategy on the record's data location and entity is
     * ALWAYS_AUTHORED_FROM_MDM.
     */
    private boolean allRulesAuthoredInMdm(DataAccessContext recordIdContext, Set<SurvivorshipRuleName> survivorshipRuleNames) {
        return survivorshipRuleNames.stream()
                .allMatch(rule ->
                        dataModelService.forEntity().getOverrideStrategy(
                                recordIdContext.getDloc(), recordIdContext.getEntity(), rule)
                                == OverrideRule.OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM);
    }

    /**
     * Fetches source-data history for the value source's expressions, then removes events whose
     * actual values did not change.
     */
    private ImmutableList<SourceDataChangeEvent> computeDedupedExternalDataChanges(RecordID recordId, ValueSource sourceDataEventValueSource,
                                                                                  DataAccessContext recordIdContext, BatchId upToBatchId) {
        List<SourceDataChangeEvent> externalChanges = timelineQueryService.fetchExternalDataHistory(recordId, recordIdContext,
                sourceDataEventValueSource.getExpressions(), upToBatchId);
        return removeEventsWithUnchangedValues(externalChanges, getActualValueExpressions(sourceDataEventValueSource));
    }

    private Set<SurvivorshipRuleName> computeSurvivorShipRules(ExpressionSet valueExpressions, EntityObject entityObject) {
        DataAccessContext dac = entityObject.getDataAccessContext();
        return valueExpressions.asSet().stream()
                .flatMap(expression ->
                        dataModelService.forEntity().computeSurvivorshipRulesForExpression(expression, dac).stream())
                .collect(toImmutableSet());
    }

    /**
     * Walks the history from its last element to its first and keeps an event only if its values
     * differ from the last kept event of the same record. The result is reversed back, so the
     * input order is preserved. Example with list [A3 v=2, A2 v=1, A1 v=1]: the walk sees A1
     * (kept, nothing before), then A2 (equal to A1, dropped), then A3 (differs, kept), giving [A3,
     * A1].
     */
    private <T extends TimelineEvent> ImmutableList<T> removeEventsWithUnchangedValues(
            List<T> history, ExpressionSet valueExpressions) {
         List<T> reversed = Lists.reverse(history);
        return FluentIterable.from(reversed).filter(new Predicate<TimelineEvent>() {

            // A fresh predicate, and so a fresh map, is made on every call; toList applies it once
            // per event in walk order, which this state relies on.
            private Map<RecordID, DataMap> previousValuesPerIdWithoutLoadId = new HashMap<>();

            @Override
            public boolean apply(TimelineEvent event) {
                // Records are compared by their id without the LoadID attribute
                RecordID idWithoutLoadId = RecordID.create(
                        Maps.filterKeys(event.getDataRow().recordID().asMap(), (key) -> !key.equals(LOAD_ID_ATTRIBUTE_NAME)));

                // Ids are stripped of LoadID first, so rows of the same record from different
                // loads are compared with each other.
                DataMap previousValues = previousValuesPerIdWithoutLoadId.get(idWithoutLoadId);
                DataMap recordValues = dataMapWithExpressions(event.getDataRow(), valueExpressions);

                // A null previous value means this is the first event seen for the record, and it
                // is always kept.
                boolean keepRecord = previousValues == null || !previousValues.equals(recordValues);

                // Only kept events update the map, so each comparison is against the last retained
                // value.
                if (keepRecord) {
                    previousValuesPerIdWithoutLoadId.put(idWithoutLoadId, recordValues);
                }
                return keepRecord;
            }

            private DataMap dataMapWithExpressions(DataRow dataRow, ExpressionSet valueExpressions) {
                return dataRow.withExpressions(valueExpressions).dataMap();
            }
        }).toList().reverse();
    }

    /**
     * Gets the expressions of the value source that hold actual values.
     *
     * For a reference value source, the expressions of its foreign id value source are used, without the LoadID
     * expression.
     *
     * @param vs a value source, cannot be null
     * @return a set of expressions
     */
    private ExpressionSet getActualValueExpressions(ValueSource vs) {
        checkNotNull(vs);

        // Atomic sources compare on their own expressions. Reference sources compare on the
        // referenced record's id without LoadID, so a reload of the same target does not count as
        // a change. Any other kind of source throws.
        if (vs instanceof AtomicValueSource) {
            return vs.getExpressions();
        } else if (vs instanceof ReferenceValueSource) {
            return ((ReferenceValueSource) vs).getForeignIdValueSource().getExpressions()
                    .withoutSet(LOAD_ID_ATTRIBUTE_NAME);
        } else {
            throw new RuntimeException("Unsupported value source" + vs);
        }
    }

    /**
     * Gets the id of the most recent batch done on the data location provided, for a date <b>up to</b> the date provided.
     * @param dlocName a data location name
     * @param date a date
     * @return a batch id, or {@link BatchId#BIL_BATCH_ID} if no batch exists up to that date
     */
    private BatchId getLatestBatchIdUpTo(DataLocationName dlocName, Date date) {
        LoadInformation loadInfo = loadService.queryMostRecentBatch(dlocName, date);
        // With no batch up to the date, the history bound falls back to BIL_BATCH_ID.
        return loadInfo == null ? BatchId.BIL_BATCH_ID : loadInfo.batchId();
    }
}
