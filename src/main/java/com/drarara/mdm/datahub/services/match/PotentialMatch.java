/*
 * Immutable value for one result row of a match query: the rule and score that produced it, the
 * record that was matched (null for matches against unsaved data), and the candidate's location
 * and id. The location enum ties each location to a data access view type, and the typed accessors
 * and builder shortcuts pair GOLDEN_DATA and SOURCE_AUTHORING_DATA with GoldenRecordId and
 * MASTER_DATA and SOURCE_EXTERNAL_DATA with MasterRecordId. AutoValue generates equals and
 * hashCode over all five properties, which lets the service's sets merge identical rows.
 */
package com.drarara.mdm.datahub.services.match;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;

import javax.annotation.Nullable;

@AutoValue
public abstract class PotentialMatch {

	/**
	 * Each constant carries the view type that filterMatchLocations checks against the entity type
	 * and that id conversion uses.
	 */
	public enum PotentialMatchLocation {

		SOURCE_EXTERNAL_DATA(DataAccessViewType.SD4L),
		SOURCE_AUTHORING_DATA(DataAccessViewType.SA4L),
		MASTER_DATA(DataAccessViewType.MD),
		GOLDEN_DATA(DataAccessViewType.GD)
		;

		/**
		 * True for the two source locations only; the service drops them when matching unsaved
		 * data, where no load is available.
		 */
		public boolean isLoadLocation() {
			return this == SOURCE_AUTHORING_DATA || this == SOURCE_EXTERNAL_DATA;
		}

		private PotentialMatchLocation(final DataAccessViewType dataAccessViewType) {
			this.dataAccessViewType = dataAccessViewType;
		}

		private final DataAccessViewType dataAccessViewType;

		public DataAccessViewType getDataAccessViewType() {
			return dataAccessViewType;
		}
	}

	public abstract String matchRuleName();

	public abstract int matchScore();

	/**
	 * Null when the match was computed from record data rather than from a stored record id.
	 */
	public abstract @Nullable RecordId matchedRecordId();

	public abstract PotentialMatchLocation potentialMatchLocation();

	public abstract RecordId potentialMatchRecordId();

	/**
	 * checkState throws IllegalStateException when the location differs; the cast throws
	 * ClassCastException if the stored id is of another RecordId type. The three accessors below
	 * follow the same rule for their own location.
	 */
	public GoldenRecordId potentialMatchGoldenRecordId() throws IllegalStateException {
		Preconditions.checkState(potentialMatchLocation()==PotentialMatchLocation.GOLDEN_DATA);
		return (GoldenRecordId) potentialMatchRecordId();
	}

	public MasterRecordId potentialMatchMasterRecordId() throws IllegalStateException {
		Preconditions.checkState(potentialMatchLocation()==PotentialMatchLocation.MASTER_DATA);
		return (MasterRecordId) potentialMatchRecordId();
	}

	public MasterRecordId potentialMatchExternalSourceRecordId() throws IllegalStateException {
		Preconditions.checkState(potentialMatchLocation()==PotentialMatchLocation.SOURCE_EXTERNAL_DATA);
		return (MasterRecordId) potentialMatchRecordId();
	}

	public GoldenRecordId potentialMatchAuthoringSourceRecordId() throws IllegalStateException {
		Preconditions.checkState(potentialMatchLocation()==PotentialMatchLocation.SOURCE_AUTHORING_DATA);
		return (GoldenRecordId) potentialMatchRecordId();
	}

	@AutoValue.Builder
	abstract static class Builder {
		abstract Builder matchRuleName(String matchRuleName);

		abstract Builder matchScore(int matchScore);

		abstract Builder matchedRecordId(@Nullable RecordId matchedRecordId);

		abstract Builder potentialMatchLocation(PotentialMatchLocation potentialMatchLocation);

		abstract Builder potentialMatchRecordId(RecordId potentialMatchRecordId);

		/**
		 * Sets location and id in one call so the id type always fits the location's accessor; the
		 * other shortcuts do the same for their locations.
		 */
		public Builder goldenPotentialMatch(final GoldenRecordId potentialMatchId) {
			return potentialMatchLocation(PotentialMatchLocation.GOLDEN_DATA).potentialMatchRecordId(potentialMatchId);
		}
		
		public Builder masterPotentialMatch(final MasterRecordId potentialMatchId) {
			return potentialMatchLocation(PotentialMatchLocation.MASTER_DATA).potentialMatchRecordId(potentialMatchId);
		}

		public Builder sourceExternalDataPotentialMatch(final MasterRecordId potentialMatchId) {
			return potentialMatchLocation(PotentialMatchLocation.SOURCE_EXTERNAL_DATA).potentialMatchRecordId(potentialMatchId);
		}

		public Builder sourceAuthoringDataPotentialMatch(final GoldenRecordId potentialMatchId) {
			return potentialMatchLocation(PotentialMatchLocation.SOURCE_AUTHORING_DATA).potentialMatchRecordId(potentialMatchId);
		}

		public abstract PotentialMatch build();
	}

	/**
	 * Package-private: the service sets location and id separately, while outside callers use the
	 * static factories below.
	 */
	static Builder builder() {
		return new AutoValue_PotentialMatch.Builder();
	}


    /**
     * Each factory fills all five properties in one call; the other three differ only in location
     * and id type.
     */
    public static PotentialMatch goldenPotentialMatch(final String matchRuleName, final int matchScore, final RecordId matchedRecordId,
			final GoldenRecordId potentialMatchId) {
		return builder().matchRuleName(matchRuleName).matchScore(matchScore).matchedRecordId(matchedRecordId).goldenPotentialMatch(potentialMatchId).build();
	}

    public static PotentialMatch masterPotentialMatch(final String matchRuleName, final int matchScore, final RecordId matchedRecordId,
			final MasterRecordId potentialMatchId) {
		return builder().matchRuleName(matchRuleName).matchScore(matchScore).matchedRecordId(matchedRecordId).masterPotentialMatch(potentialMatchId).build();
	}

    public static PotentialMatch sourceExternalDataPotentialMatch(final String matchRuleName, final int matchScore, final RecordId matchedRecordId,
			final MasterRecordId potentialMatchId) {
		return builder().matchRuleName(matchRuleName).matchScore(matchScore).matchedRecordId(matchedRecordId).sourceExternalDataPotentialMatch(potentialMatchId).build();
	}

    public static PotentialMatch sourceAuthoringDataPotentialMatch(final String matchRuleName, final int matchScore, final RecordId matchedRecordId,
			final GoldenRecordId potentialMatchId) {
		return builder().matchRuleName(matchRuleName).matchScore(matchScore).matchedRecordId(matchedRecordId).sourceAuthoringDataPotentialMatch(potentialMatchId).build();
	}

}
