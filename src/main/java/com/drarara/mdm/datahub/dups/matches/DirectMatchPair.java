package com.drarara.mdm.datahub.dups.matches;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * A pair of masters directly linked by a matching rule.
 */
@AutoValue
public abstract class DirectMatchPair {

	/**
	 * Id of the first master.
	 */
	public abstract RecordID getMasterId1();

	/**
	 * Id of the second master.
	 */
	public abstract RecordID getMasterId2();

	/**
	 * Matching rule linking the two masters.
	 */
	public abstract String getMatchRuleName();

	/**
	 * Matching score of the master pair due to the rule identified by
	 * {@link #getMatchRuleName()}.
	 */
	public abstract int getMatchScore();

	/**
	 * Builder for {@link DirectMatchPair}
	 */
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder masterId1(RecordID masterId1);

		public abstract Builder masterId2(RecordID masterId2);

		/**
		 * A null rule name throws NullPointerException at once, not at build().
		 */
		public abstract Builder matchRuleName(String ruleName);

		public abstract Builder matchScore(int matchScore);

		public abstract DirectMatchPair build();
	}

	/**
	 * Each call returns a fresh builder. build() throws IllegalStateException unless both master
	 * ids, the rule name and the score were set.
	 */
	public static Builder builder() {
		return new AutoValue_DirectMatchPair.Builder();
	}
}
