package com.drarara.mdm.datahub.dups.matches;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * A pair of masters linked through a transitive path of matches.
 */
@AutoValue
public abstract class TransitiveMatchPair {

	/**
	 * Id of the first master
	 */
	public abstract RecordID getMasterId1();
	
	/**
	 * Id of the second master
	 */
	public abstract RecordID getMasterId2();

	/**
	 * Transitive matching score of the two masters.
	 */
	public abstract int getMatchScore();
		
	/**
	 * Builder for {@link TransitiveMatchPair}
	 */
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder masterId1(RecordID masterId1);
		public abstract Builder masterId2(RecordID masterId2);
		public abstract Builder matchScore(int matchScore);
		public abstract TransitiveMatchPair build();
	}
	
	/**
	 * Each call returns a fresh builder. build() throws IllegalStateException unless both master
	 * ids and the score were set, and null ids throw at once.
	 */
	public static Builder builder(){
		return new AutoValue_TransitiveMatchPair.Builder();
	}
}
