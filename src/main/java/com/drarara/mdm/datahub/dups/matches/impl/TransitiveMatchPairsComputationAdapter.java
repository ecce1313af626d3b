/*
 * Turns master records and their direct match pairs into transitive match pairs. It converts
 * data-access RecordIDs to the core fuzzy-matched ids, then builds a MatchGroup from the master
 * ids, the direct scores, and the user confirm and split decisions. It lets the group compute the
 * transitive scores and converts each resulting id pair back. Every conversion uses the
 * DataAccessContext of the first master record.
 */
package com.drarara.mdm.datahub.dups.matches.impl;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableMap;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService;
import com.drarara.mdm.datahub.dups.DupsData.DupsMasterRecord;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.TransitiveMatchPair;
import com.drarara.mdm.datahub.grouping.confscore.MatchGroup;
import com.drarara.mdm.datahub.grouping.domain.MasterIdPair;
import com.drarara.mdm.datahub.grouping.domain.MasterUserDecisionRecord;
import com.drarara.mdm.datahub.grouping.domain.UserDecisionPairs;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class TransitiveMatchPairsComputationAdapter {

	final RecordIdConversionService recordIdConversionService;

	public TransitiveMatchPairsComputationAdapter(RecordIdConversionService recordIdConversionService) {
		this.recordIdConversionService = recordIdConversionService;
	}
	
	public Collection<TransitiveMatchPair> computeTransitiveMatchPairs(
			Collection<DupsMasterRecord> masterRecords,
			Collection<DirectMatchPair> directMatchPairs) {
		// With zero or one master there is no pair to compute. This check also keeps
		// iterator().next() from running on an empty collection, which would throw
		// NoSuchElementException.
		if (masterRecords.size() > 1) {
			MatchGroup matchGroup = createMatchGroup(masterRecords, directMatchPairs);
			// Each map entry becomes one TransitiveMatchPair: the key's two ids are converted back
			// to RecordIDs and the value becomes the score.
			return matchGroup.computeTransitiveMatchPairs().entrySet().stream().map(e -> {
				final DupsMasterRecord aRecord = masterRecords.iterator().next();
				DataAccessContext dac = aRecord.getDataRow().context().getDataAccessContext();
				return TransitiveMatchPair
						.builder()
						.masterId1(recordIdConversionService.toDataAccessRecordID(e.getKey().getId1(), dac))
						.masterId2(recordIdConversionService.toDataAccessRecordID(e.getKey().getId2(), dac))
						.matchScore(e.getValue())
						.build();
			}).collect(toImmutableList());
		} else {
			return ImmutableList.of();
		}
	}

	private MatchGroup createMatchGroup(Collection<DupsMasterRecord> masterRecords,
			Collection<DirectMatchPair> directMatchPairs) {
		final DupsMasterRecord aRecord = masterRecords.iterator().next();
		DataAccessContext dac = aRecord.getDataRow().context().getDataAccessContext();
		// The cast assumes that the conversion returns master ids. Any other id type throws
		// ClassCastException.
		Set<FuzzyMatchedMasterRecordId> masterIds = masterRecords.stream()
				.map(mr -> (FuzzyMatchedMasterRecordId) recordIdConversionService.toDataHubCoreRecordId(mr.getMasterRecordId(), dac))
				.collect(toImmutableSet());
		// Keys each direct score by the MasterIdPair built from both converted ids. The rule name
		// is dropped, so only the pair and its score reach the MatchGroup.
		Map<MasterIdPair, Integer> directMatchScoreByPairs = directMatchPairs
				.stream()
				.collect(toImmutableMap(
						dmp -> MasterIdPair.Companion.create(
								(FuzzyMatchedMasterRecordId) recordIdConversionService.toDataHubCoreRecordId(dmp.getMasterId1(), dac),
								(FuzzyMatchedMasterRecordId) recordIdConversionService.toDataHubCoreRecordId(dmp.getMasterId2(), dac)),
						DirectMatchPair::getMatchScore));
		// Each master is exposed as a MasterUserDecisionRecord whose getters convert ids on every
		// call, and UserDecisionPairs derives the confirmed and split pairs from them.
		UserDecisionPairs userDecisionPairs =
				UserDecisionPairs.fromRecords(masterRecords
						.stream()
						.map(mr -> new MasterUserDecisionRecord() {
							@Override
							public FuzzyMatchedMasterRecordId getId() {
								return (FuzzyMatchedMasterRecordId) recordIdConversionService.toDataHubCoreRecordId(mr.getMasterRecordId(), dac);
							}
							
							@Override
							public FuzzyMatchedGoldenRecordId getConfirmedGoldenId() {
								// A golden id is reported only for confirmed masters, converted
								// with the GD view type, while unconfirmed masters report null.
								if (mr.isConfirmed()) {
									return (FuzzyMatchedGoldenRecordId) recordIdConversionService.toDataHubCoreRecordId(
											mr.getGoldenRecordId(),
											dac.withViewType(DataAccessViewType.GD));
								} else {
									return null;
								}
							}
							
							@Override
							public ExclusionGroupId getExclusionGroupId() {
								return mr.getExclusionGroupId();
							}
				}).collect(Collectors.toList()));
		// The group receives the user-confirmed and user-split pairs alongside the direct scores,
		// so user decisions are available to computeTransitiveMatchPairs.
		return new MatchGroup(
				masterIds,
				directMatchScoreByPairs,
				userDecisionPairs.getUserConfirmedPairs(),
				userDecisionPairs.getUserSplitPairs());
	}
		

}
