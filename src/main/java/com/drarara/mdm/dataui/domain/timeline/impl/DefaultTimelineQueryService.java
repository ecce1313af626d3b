/*
 * Builds the timeline of a record from four histories: SD rows, and SA rows split into data-entry,
 * override and unoverride events. Each fetch method checks its arguments and view type, then asks
 * AuthenticatedDataModelService for a filter that finds the record in the target view. It combines
 * that filter with the shared validity, authoring-type and batch filters and runs one
 * queryForList, sorted by BatchID descending and capped at queryLimit rows. Rows are mapped into
 * event builders through shared helpers for batch date, batch id and updator. The override and
 * unoverride fetches also load override flags for each row and keep rows whose flags match the
 * requested survivorship rules.
 */
package com.drarara.mdm.dataui.domain.timeline.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService.OverrideFlag;
import com.drarara.mdm.datahub.services.authoring.OverrideFlagsQueryService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.timeline.DataEntryEvent;
import com.drarara.mdm.dataui.domain.timeline.DataOverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.DataUnoverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.SourceDataChangeEvent;
import com.drarara.mdm.dataui.domain.timeline.SourceDataChangeEvent.Builder;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule.OverrideStrategy;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTimelineQueryService implements TimelineQueryService {

	/**
	 * Added to the caller's select expressions on every query so the mappers can read BatchDate,
	 * BatchID, Creator and Updator whatever the caller asked for; each event's row is then
	 * narrowed back to the caller's expressions with withExpressions.
	 */
	private static final ExpressionSet EXTERNAL_DATA_BUILT_IN_SELECT_EXPRESSIONS = ExpressionSet.from(
			"Creator", "Updator", 
			"BatchDate", "BatchID");

	/**
	 * Authoring queries also select AuthoringType on top of the external columns.
	 */
	private static final ExpressionSet AUTHORING_DATA_BUILT_IN_SELECT_EXPRESSIONS = 
			EXTERNAL_DATA_BUILT_IN_SELECT_EXPRESSIONS.withSet("AuthoringType");

	private final static Logger logger = LoggerFactory.getLogger(DefaultTimelineQueryService.class);

	/**
	 * Descending order combined with the row cap means the rows with the highest BatchID are the
	 * ones kept when a record has more than queryLimit rows, and the lists come back in that
	 * order.
	 */
	private static final SortCriteria SORT_BY_BATCHID = SortCriteria.create(
			SortCriteria.Criterion.descending("BatchID"));

	private static final FilterCondition DATA_ENTRY_AUTHORING_TYPE_CONDITION = FilterCondition.from(
			"AuthoringType = 'DATA_ENTRY'");

	/**
	 * Rows with no error status pass, as do RECYCLED and VALID rows; any other status excludes the
	 * row from all four histories.
	 */
	private static final FilterCondition VALID_RECORD_FILTER_CONDITION = FilterCondition.from(
			"ErrorStatus is null or ErrorStatus in ('RECYCLED', 'VALID')");

	private static final FilterCondition OVERRIDE_AUTHORING_TYPE_CONDITION = FilterCondition.from(
			"AuthoringType = 'OVERRIDE'");
	
	private static final FilterCondition SUCCESSFUL_BATCH_CONDITION = FilterCondition.from(
			"LoadStatus in ('WARNING', 'DONE')");
	
	/**
	 * Read once when the class loads, defaulting to true; when true, restrictToRelevantBatches
	 * also requires LoadStatus WARNING or DONE.
	 */
	private final static boolean restrictTimelineToSuccessfulBatches =
			SystemProperties.booleanProp("xdm.restrictTimelineToSuccessfulBatches", true);

	private final LongObjectToUrlAdapter longObjectAdapter;
	private final AdaptableDataQueryService dataQueryService;
	private final AuthenticatedDataModelService authenticatedDataModelService;
	private final int queryLimit;
	private final OverrideFlagsQueryService overrideFlagQueryService;
	private final DataModelService dataModelService;

	public DefaultTimelineQueryService(
			final DataModelService dataModelService,
			final LongObjectToUrlAdapterFactory adapterFactory,
			final AdaptableDataQueryService dataQueryService,
			final AuthenticatedDataModelService authenticatedDataModelService,
			final OverrideFlagsQueryService overrideFlagQueryService) {
		// Only the adapter returned by forUrl() is kept, and every query is given it as its
		// long-object adapter.
		this.longObjectAdapter = checkNotNull(adapterFactory).forUrl();
		this.dataQueryService = checkNotNull(dataQueryService);
		this.authenticatedDataModelService = checkNotNull(authenticatedDataModelService);
		// Maximum rows per history query, from mdm.timeline.querylimit with 50,000 as default;
		// read at construction, so a later property change does not affect an existing instance.
		this.queryLimit = SystemProperties.intProp("mdm.timeline.querylimit", 50_000);
		this.overrideFlagQueryService = checkNotNull(overrideFlagQueryService);
		this.dataModelService = checkNotNull(dataModelService);
	}

	/**
	 * The scope of the source history 
	 */
	@Override
	public List<SourceDataChangeEvent> fetchExternalDataHistory(
			final RecordID recordId,
			final DataAccessContext recordIdContext,
			final ExpressionSet selectExpressions,
			final BatchId upToBatch) {
		checkNotNull(recordId);
		checkNotNull(recordIdContext);
		checkNotNull(selectExpressions);
		checkNotNull(upToBatch);
		// Accepts only these four view types; the query always runs against SD, obtained by
		// swapping the view type on the caller's context.
		checkArgument(recordIdContext.getViewType().isOneOf(
				DataAccessViewType.GD,
				DataAccessViewType.GH4B,
				DataAccessViewType.MD,
				DataAccessViewType.MH4B));
		// Filter that locates the record's SD rows from the id given in the caller's view; the
		// validity and batch filters are ANDed onto it.
		final FilterCondition toRecordIdCondition = this.authenticatedDataModelService.getFindSdByIdFilterCondition(recordId, recordIdContext);
		return this.dataQueryService.queryForList(
				QueryContext.create(recordIdContext.withViewType(DataAccessViewType.SD)),
				selectExpressions.withSet(EXTERNAL_DATA_BUILT_IN_SELECT_EXPRESSIONS),
				FilterCondition.and(
						toRecordIdCondition,
						VALID_RECORD_FILTER_CONDITION,
						restrictToRelevantBatches(upToBatch)),
				SORT_BY_BATCHID,
				0L, queryLimit,
				this.longObjectAdapter,
				DefaultDataTypeResolverFactory.NO_RESOLVER)
				.stream()
				.map(datarow -> {
					// A row without a record id fails here with NullPointerException, because
					// PublisherID and SourceID are read from it.
					final RecordID recordID = checkNotNull(datarow.recordID());
					final Builder sdceBuilder = SourceDataChangeEvent.builder()
							.dataRow(datarow.withExpressions(selectExpressions))
							.eventDate(getNeverNullBatchDate(datarow))
							.batchId(BatchId.valueOf((Number) datarow.dataMap().get("BatchID")))
							.sourcePublisher(dataModelService.getPublisher((String) recordID.get("PublisherID"),
									recordIdContext.getDloc()));
					// SourceID is optional on the record id; when it is absent the event is built
					// without a source id.
					if (recordID.hasExpression("SourceID")) {
						sdceBuilder.sourceId((String) recordID.get("SourceID"));
					}
					return sdceBuilder.build();
				})
				.collect(toImmutableList());
	}

	/**
	 * The scope of the authoring history, restricted to data entries 
	 */
	@Override
	public List<DataEntryEvent> fetchDataEntryHistory(final RecordID recordId,
			final DataAccessContext recordIdContext,
			final ExpressionSet selectExpressions,
			final BatchId upToBatch) {
		checkNotNull(recordId);
		checkNotNull(recordIdContext);
		checkNotNull(selectExpressions);
		checkNotNull(upToBatch);
		// The data-entry, override and unoverride histories accept only GD or GH4B and all query
		// the SA view.
		checkArgument(recordIdContext.getViewType().isOneOf(
				DataAccessViewType.GD,
				DataAccessViewType.GH4B));
		// SA counterpart of the SD lookup filter, reused by the override and unoverride fetches.
		final FilterCondition toRecordIdCondition = authenticatedDataModelService.getFindSaByIdFilterCondition(recordId, recordIdContext);
		final QueryContext authoringQueryContext = QueryContext.create(recordIdContext.withViewType(DataAccessViewType.SA));
		return this.dataQueryService.queryForList(
				authoringQueryContext,
				selectExpressions.withSet(AUTHORING_DATA_BUILT_IN_SELECT_EXPRESSIONS),
				FilterCondition.and(
						toRecordIdCondition,
						VALID_RECORD_FILTER_CONDITION,
						DATA_ENTRY_AUTHORING_TYPE_CONDITION,
						restrictToRelevantBatches(upToBatch)),
				SORT_BY_BATCHID,
				0L, queryLimit,
				this.longObjectAdapter,
				DefaultDataTypeResolverFactory.NO_RESOLVER)
				.stream()
				.map(datarow -> DataEntryEvent.builder()
						.dataRow(datarow.withExpressions(selectExpressions))
						.eventDate(getNeverNullBatchDate(datarow))
						.batchId(BatchId.valueOf((Number) datarow.dataMap().get("BatchID")))
						.updator(getUpdatorName(datarow))
						.build())
				.collect(toImmutableList());
	}

	/**
	 * The scope of the authoring history, restricted to rows which authoring status has been set to override
	 */
	@Override
	public List<DataOverrideEvent> fetchDataOverrideHistory(final RecordID recordId,
			final DataAccessContext recordIdContext,
			final ExpressionSet selectExpressions,
			final Set<SurvivorshipRuleName> survivorshipRuleNames,
			final BatchId upToBatch) {
		checkNotNull(recordId);
		checkNotNull(recordIdContext);
		checkNotNull(selectExpressions);
		checkNotNull(upToBatch);
		checkArgument(recordIdContext.getViewType().isOneOf(
				DataAccessViewType.GD,
				DataAccessViewType.GH4B));
		// An empty rule set returns an empty list without querying.
		if (survivorshipRuleNames.isEmpty()) {
			return ImmutableList.of();
		}
		// Also skips the query when every requested rule has the NO_OVERRIDE strategy: rules {A,
		// B}, both NO_OVERRIDE, give an empty list, while one other strategy among them lets the
		// query run.
		if (areAllRulesNoOverride(recordIdContext.getDloc(), recordIdContext.getEntity(), survivorshipRuleNames)) {
			return ImmutableList.of();
		}
		final FilterCondition toRecordIdCondition = authenticatedDataModelService.getFindSaByIdFilterCondition(recordId, recordIdContext);
		final QueryContext authoringQueryContext = QueryContext.create(recordIdContext.withViewType(DataAccessViewType.SA));
		return this.dataQueryService.queryForList(
				authoringQueryContext,
				selectExpressions.withSet(AUTHORING_DATA_BUILT_IN_SELECT_EXPRESSIONS),
				FilterCondition.and(
						toRecordIdCondition,
						VALID_RECORD_FILTER_CONDITION,
						OVERRIDE_AUTHORING_TYPE_CONDITION,
						restrictToRelevantBatches(upToBatch)),
				SORT_BY_BATCHID,
				0L, queryLimit,
				this.longObjectAdapter,
				DefaultDataTypeResolverFactory.NO_RESOLVER)
				.stream()
				.map(datarow -> new Pair<>(datarow, getOverrideFlags(datarow)))
				.filter(datarowWithFlags -> {
					final DataRow datarow = datarowWithFlags.getLeft();
					final Map<SurvivorshipRuleName, OverrideFlag> flags = datarowWithFlags.getRight();
					// When any requested rule is ALWAYS_AUTHORED_FROM_MDM for the row's own
					// location and entity, the row is kept without looking at its flags; this
					// check runs again for every row.
					if (isAnyRuleAuthoredInMdm(datarow.context().getDloc(), datarow.context().getEntity(), survivorshipRuleNames)) {
						return true;
					}
					// Empty flags are only logged at debug level; the anyMatch below then returns
					// false, so the row is dropped.
					if (datarowWithFlags.getRight().isEmpty()) {
						logger.debug("Strange! Master based record id {} has no override flags (SF)", datarow.recordID());
					}
					// Otherwise a row is kept only if some requested rule is flagged OVERRIDE, and
					// flags for other rules are ignored: flags {R1=UNOVERRIDE, R2=OVERRIDE} drop
					// the row for rules {R1} and keep it for rules {R1, R2}.
					return flags.keySet()
							.stream()
							.anyMatch(ruleName -> survivorshipRuleNames.contains(ruleName)
							&& flags.get(ruleName) == OverrideFlag.OVERRIDE);
				})
				.map(datarowWithFlags -> {
					final DataRow datarow = datarowWithFlags.getLeft();
					return DataOverrideEvent.builder()
							.dataRow(datarow.withExpressions(selectExpressions))
							.eventDate(getNeverNullBatchDate(datarow))
							.batchId(BatchId.valueOf((Number) datarow.dataMap().get("BatchID")))
							.updator(getUpdatorName(datarow))
							.build();
				})
				.collect(toImmutableList());
	}


	/**
	 * The scope of the authoring history, restricted to rows which authoring status have been reset
	 */
	@Override
	public List<DataUnoverrideEvent> fetchDataUnoverrideHistory(final RecordID recordId,
			final DataAccessContext recordIdContext,
			final ExpressionSet selectExpressions,
			final Set<SurvivorshipRuleName> survivorshipRuleNames,
			final BatchId upToBatch) {
		checkNotNull(recordId);
		checkNotNull(recordIdContext);
		checkNotNull(selectExpressions);
		checkNotNull(upToBatch);
		checkArgument(recordIdContext.getViewType().isOneOf(
				DataAccessViewType.GD,
				DataAccessViewType.GH4B));
		// Same early exits as the override history, for the same empty or all-NO_OVERRIDE rule
		// sets.
		if (survivorshipRuleNames.isEmpty()) {
			return ImmutableList.of();
		}
		if (areAllRulesNoOverride(recordIdContext.getDloc(), recordIdContext.getEntity(), survivorshipRuleNames)) {
			return ImmutableList.of();
		}
		final FilterCondition toRecordIdCondition = authenticatedDataModelService.getFindSaByIdFilterCondition(recordId, recordIdContext);
		final QueryContext authoringQueryContext = QueryContext.create(recordIdContext.withViewType(DataAccessViewType.SA));
		// Same query as the override history, including the OVERRIDE authoring-type condition;
		// unoverride rows are told apart only by their flags in the filter below.
		return this.dataQueryService.queryForList(
				authoringQueryContext,
				selectExpressions.withSet(AUTHORING_DATA_BUILT_IN_SELECT_EXPRESSIONS),
				FilterCondition.and(
						toRecordIdCondition,
						VALID_RECORD_FILTER_CONDITION,
						OVERRIDE_AUTHORING_TYPE_CONDITION,
						restrictToRelevantBatches(upToBatch)),
				SORT_BY_BATCHID,
				0L, queryLimit,
				this.longObjectAdapter,
				DefaultDataTypeResolverFactory.NO_RESOLVER)
				.stream()
				.map(datarow -> new Pair<>(datarow, getOverrideFlags(datarow)))
				.filter(datarowWithFlags -> {
					final DataRow datarow = datarowWithFlags.getLeft();
					final Map<SurvivorshipRuleName, OverrideFlag> flags = datarowWithFlags.getRight();
					// Opposite of the override history: when any requested rule is
					// ALWAYS_AUTHORED_FROM_MDM, every row is dropped and the result is empty.
					if (isAnyRuleAuthoredInMdm(datarow.context().getDloc(), datarow.context().getEntity(), survivorshipRuleNames)) {
						return false;
					}
					if (datarowWithFlags.getRight().isEmpty()) {
						logger.debug("Strange! Master based record id {} has no override flags (SF)", datarow.recordID());
					}
					// A row is kept only if some requested rule is flagged UNOVERRIDE; OVERRIDE
					// flags on the same row do not exclude it.
					return flags.keySet()
							.stream()
							.anyMatch(ruleName -> survivorshipRuleNames.contains(ruleName)
							&& flags.get(ruleName) == OverrideFlag.UNOVERRIDE);
				})
				.map(datarowWithFlags -> {
					final DataRow datarow = datarowWithFlags.getLeft();
					return DataUnoverrideEvent.builder()
							.dataRow(datarow.withExpressions(selectExpressions))
							.eventDate(getNeverNullBatchDate(datarow))
							.batchId(BatchId.valueOf((Number) datarow.dataMap().get("BatchID")))
							.updator(getUpdatorName(datarow))
							.build();
				})
				.collect(toImmutableList());
	}

	/**
	 * Issues one flag query for each row, keyed by the row's location and entity, the LoadID from
	 * its record id, and the record id itself.
	 */
	private Map<SurvivorshipRuleName, OverrideFlag> getOverrideFlags(final DataRow record) {
		final LoadId loadId = LoadId.valueOf((Number) record.recordID().get("LoadID"));
		return this.overrideFlagQueryService.queryOverrideFlags(record.context().getDloc(), record.context().getEntity(), loadId, record.recordID());
	}

	/**
	 * Looks up the strategy of each rule on every call; anyMatch stops at the first
	 * ALWAYS_AUTHORED_FROM_MDM.
	 */
	private boolean isAnyRuleAuthoredInMdm(final DataLocationName dloc, final EntityName entityName, final Set<SurvivorshipRuleName> survivorshipRuleNames) {
		return survivorshipRuleNames.stream().anyMatch(rule ->
		authenticatedDataModelService.forEntity().getOverrideStrategy(dloc, entityName, rule)
		== OverrideStrategy.ALWAYS_AUTHORED_FROM_MDM
				);
	}
	
	/**
	 * allMatch would be true for an empty set, but both callers return early on an empty set
	 * before calling this.
	 */
	private boolean areAllRulesNoOverride(final DataLocationName dloc, final EntityName entityName, final Set<SurvivorshipRuleName> survivorshipRuleNames) {
		return survivorshipRuleNames.stream().allMatch(rule ->
		authenticatedDataModelService.forEntity().getOverrideStrategy(dloc, entityName, rule)
		== OverrideStrategy.NO_OVERRIDE
				);
	}


	/**
	 * The upper bound is inclusive: for batch 42, rows of batch 42 and lower are returned, further
	 * limited to successful loads when the class flag is on.
	 */
	private FilterCondition restrictToRelevantBatches(final BatchId batchId) {
		final FilterCondition upToBatchIdFilterCondition = upToBatchIdFilterCondition(batchId);
		if (restrictTimelineToSuccessfulBatches) {
			return FilterCondition.and(upToBatchIdFilterCondition, SUCCESSFUL_BATCH_CONDITION);
		}
		return upToBatchIdFilterCondition;
	}
	
	/**
	 * Binds the id as a typed long parameter instead of writing it into the condition text.
	 */
	private FilterCondition upToBatchIdFilterCondition(final BatchId batchId) {
		return FilterCondition.from(
				"BatchID <= :BATCH_ID",
				ImmutableMap.of("BATCH_ID", TypedData.createLong(batchId.longValue())));
	}



	/**
	 * A missing BatchDate becomes the epoch (new Date(0L)), so every event has a non-null date,
	 * earlier than any real batch date.
	 */
	private Date getNeverNullBatchDate(final DataRow eventRecord) {
		checkNotNull(eventRecord);
		Date batchDate = (Date) eventRecord.dataMap().get("BatchDate");
		if (batchDate == null) {
			batchDate = new Date(0L);
		}
		return batchDate;
	}

	/**
	 * Prefers Updator and falls back to Creator, returning null if both are null: Updator null and
	 * Creator "u1" gives "u1".
	 */
	private String getUpdatorName(final DataRow eventRecord) {
		return (String) (eventRecord.dataMap().get("Updator") != null ? 
				eventRecord.dataMap().get("Updator")
				: eventRecord.dataMap().get("Creator"));
	}
}
