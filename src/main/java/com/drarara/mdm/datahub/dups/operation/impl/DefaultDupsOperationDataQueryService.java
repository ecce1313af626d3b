/*
 * Assembles a DupsData snapshot for one duplicate operation from several queries run against the
 * operation's data location. Master records are fetched first because the other results depend on
 * them. The golden ids they reference select the golden records, and their suggestion ids feed the
 * suggestion lookup. Transitive match pairs are computed from the masters and the direct match
 * pairs, but only when the entity's matcher enables transitive scoring. The first constructor
 * builds the master, golden and suggestion helpers from shared data-access components, and the
 * second accepts them ready-made.
 */
package com.drarara.mdm.datahub.dups.operation.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AttributeNamesProvider;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPairsQueryService;
import com.drarara.mdm.datahub.dups.matches.TransitiveMatchPair;
import com.drarara.mdm.datahub.dups.matches.impl.TransitiveMatchPairsComputationAdapter;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.datahub.dups.operation.DupsOperationDataQueryService;
import com.drarara.mdm.datahub.dups.suggestion.MergeSuggestionRecord;
import com.drarara.mdm.datahub.dups.suggestion.SuggestionDataQueryService;
import com.drarara.mdm.datahub.dups.suggestion.impl.DefaultSuggestionDataQueryService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDupsOperationDataQueryService implements DupsOperationDataQueryService {
	/**
	 * The master, golden and suggestion helpers each run one query against the data location; the
	 * remaining fields serve match pairs, id conversion and model lookup.
	 */
	private final DupsMasterDataQueryService dupsMasterQueryService;
	private final DupsGoldenDataQueryService dupsGoldenQueryService;
	private final SuggestionDataQueryService suggestionDataQueryService;

	private final DirectMatchPairsQueryService directMatchPairsQueryService;
	private final RecordIdConversionService recordIdConversionService;
	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

	/**
	 * Builds the master, golden and suggestion helpers around the same DataQueryService instance,
	 * then delegates to the full constructor.
	 */
	public DefaultDupsOperationDataQueryService(
			final DataQueryService dataQueryService,
			final FilterConditionFactory filterConditionFactory,
			final AttributeNamesProvider attributeNamesProvider,
			final DirectMatchPairsQueryService directMatchPairsQueryService,
			RecordIdConversionService recordIdConversionService,
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider
	) {
		this(
				new DupsMasterDataQueryService(dataQueryService, attributeNamesProvider),
				new DupsGoldenDataQueryService(dataQueryService, attributeNamesProvider, filterConditionFactory),
				new DefaultSuggestionDataQueryService(dataQueryService),
				directMatchPairsQueryService,
				recordIdConversionService,
				dataLocationLogicalModelProvider
				);
	}

	/**
	 * Each dependency is checked with checkNotNull, so a null argument fails construction with a
	 * NullPointerException instead of failing later during a query.
	 */
	public DefaultDupsOperationDataQueryService(
			final DupsMasterDataQueryService dupsMasterQueryService,
			final DupsGoldenDataQueryService dupsGoldenQueryService,
			final SuggestionDataQueryService suggestionDataQueryService,
			final DirectMatchPairsQueryService directMatchPairsQueryService,
			RecordIdConversionService recordIdConversionService,
			DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
		super();
		this.dupsGoldenQueryService = checkNotNull(dupsGoldenQueryService);
		this.dupsMasterQueryService = checkNotNull(dupsMasterQueryService);
		this.suggestionDataQueryService = checkNotNull(suggestionDataQueryService);
		this.directMatchPairsQueryService = checkNotNull(directMatchPairsQueryService);
		this.recordIdConversionService = checkNotNull(recordIdConversionService);
		this.dataLocationLogicalModelProvider = checkNotNull(dataLocationLogicalModelProvider);
	}

	@Override
	public DupsData getDupsOperationData(DataLocationName dataLocationName, DupsOperation dupsOperation,
			ExpressionSet expressionSetForMasterRecords, ExpressionSet expressionSetForGoldenRecords,
			ExpressionSet expressionSetForSuggestionRecords) {
		
		// Argument validation
		checkNotNull(dataLocationName);
		// Each expression set filters only its own record kind, so a filter on golden records has
		// no effect on which masters are returned.
		checkNotNull(dupsOperation);
		checkNotNull(expressionSetForMasterRecords);
		checkNotNull(expressionSetForGoldenRecords);
		checkNotNull(expressionSetForSuggestionRecords);

		// Fetching master records
		final Collection<DupsData.DupsMasterRecord> masterRecords = dupsMasterQueryService.queryDupsMasterRecords(
				dataLocationName,
				dupsOperation.getEntityName(),
				dupsOperation.getLoadId(),
				expressionSetForMasterRecords,
				dupsOperation.getId());
		
		// Fetching related golden records
		final ImmutableSet<RecordID> goldenRecordIds = masterRecords.stream()
				.map(DupsData.DupsMasterRecord::getGoldenRecordId)
				.collect(GuavaCollectors.toImmutableSet());
		
		// The ImmutableSet removes duplicates, so five master records that point to two golden
		// records produce a query for two ids.
		final Collection<DupsData.DupsGoldenRecord> goldenRecords = dupsGoldenQueryService.queryDupsGoldenRecords(
				dataLocationName,
				dupsOperation.getEntityName(),
				dupsOperation.getLoadId(),
				expressionSetForGoldenRecords,
				goldenRecordIds);

		// Fetching the related suggestion record (at most one)
		final Optional<MergeSuggestionRecord> suggestionRecord = computeSuggestionRecord(
				dataLocationName, dupsOperation, 
				expressionSetForSuggestionRecords, masterRecords);

		// Fetching related direct match pairs
		final Collection<DirectMatchPair> directMatchPairs = directMatchPairsQueryService.queryMatchPairsWithUm(
				dataLocationName,
				dupsOperation.getEntityName(),
				dupsOperation.getLoadId(), dupsOperation.getId());

		// Defaults to an empty list so DupsData always receives a collection, even when transitive
		// scoring is turned off.
		Collection<TransitiveMatchPair> transitiveMatchPairs = ImmutableList.of();

		// The entity definition comes from the data location's logical model and decides whether
		// transitive pairs are built.
		final IEntity entity = findEntity(dataLocationName, dupsOperation.getEntityName());		

		if (entity.getMatcher().isUseTransitiveMatchScore()) {
			// A new adapter is created on each call, using the record id conversion service to
			// relate master records to the direct pairs.
			transitiveMatchPairs = new TransitiveMatchPairsComputationAdapter(recordIdConversionService).computeTransitiveMatchPairs(masterRecords, directMatchPairs);
		}

		return DupsData.builder()
				.masterRecords(masterRecords)
				.goldenRecords(goldenRecords)
				.suggestionRecord(suggestionRecord)
				.directMatchPairs(directMatchPairs)
				.transitiveMatchPairs(transitiveMatchPairs)
				.build();
	}

	/**
	 * Returns a suggestion only for SUGGESTION_REVIEW operations. It uses the first non-null
	 * suggestion id in the iteration order of the master records and ignores any other ids. The
	 * result is empty if no master carries an id or if the query finds nothing.
	 */
	@Nonnull
	private Optional<MergeSuggestionRecord> computeSuggestionRecord(
			@Nonnull final DataLocationName dataLocationName, 
			@Nonnull final DupsOperation dupsOperation, 
			@Nonnull final ExpressionSet expressionSetForSuggestionRecords, 
			@Nonnull final Collection<DupsData.DupsMasterRecord> masterRecords) {
		
		if (shouldIncludeSuggestions(dupsOperation)) {
			final Optional<SuggestionId> suggestionId = masterRecords.stream()
					.map(DupsData.DupsMasterRecord::getSuggestionId)
					.filter(Objects::nonNull)
					.findFirst();
			// flatMap skips the query when no id was found and passes an empty query result
			// through unchanged.
			return suggestionId.flatMap(it -> suggestionDataQueryService.query(
					dataLocationName, dupsOperation.getEntityName(),
					expressionSetForSuggestionRecords,
					it));
		} else {
			return Optional.empty();
		}
	}

	/**
	 * True only for the SUGGESTION_REVIEW type; every other operation type gets no suggestion
	 * record.
	 */
	private boolean shouldIncludeSuggestions(@Nonnull final DupsOperation dupsOperation) {
		if (dupsOperation.getType() == DupsOperation.OperationType.SUGGESTION_REVIEW) {
			return true;
		} else {
			return false;
		}	
	}
	
	private IEntity findEntity(DataLocationName dlocName, EntityName entityName) {
		checkNotNull(dlocName);
		checkNotNull(dlocName);
		
		// The logical model is loaded per call and then asked for the entity by name.
		final IModel model = dataLocationLogicalModelProvider.getLogicalModel(dlocName);
		return model.getEntity(entityName);
	}
}
