package com.drarara.mdm.datahub.dups.mgmt.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;

import javax.annotation.Nullable;

/**
 * A merge relationship between a master record and a golden record.
 */
@AutoValue
public abstract class MergeInfo {

	/**
	 * The ID of the golden record.
	 *
	 * @return the target golden ID
	 */
	public abstract RecordID getTargetGoldenId();

	/**
	 * The Exclusion group ID of this merge, possibly {@code null}.
	 *
	 * @return the exclusion group ID.
	 */
	@Nullable
	public abstract ExclusionGroupId getExclusionGroupId();

	/**
	 * Indicates whether the merge relationship is confirmed or not.
	 * 
	 * @return {@code true} if the merge is confirmed.
	 */
	public abstract boolean isConfirmed();

	/**
	 * The target golden ID and confirmed flag must be set before build(), which fails otherwise.
	 * An exclusion group left unset is null.
	 */
	public static Builder builder() {
		return new AutoValue_MergeInfo.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder targetGoldenId(RecordID targetGoldenId);

		public abstract Builder exclusionGroupId(@Nullable ExclusionGroupId exclusionGroupId);

		public abstract Builder confirmed(boolean confirmed);

		public abstract MergeInfo build();

	}
}
