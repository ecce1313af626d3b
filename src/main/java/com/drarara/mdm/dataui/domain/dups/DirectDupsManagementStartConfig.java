package com.drarara.mdm.dataui.domain.dups;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;

/**
 * Direct DupsManagement start configuration.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DirectDupsManagementStartConfig {

	/**
	 * Default that builder() applies to maxNumberOfOperations when the caller does not set one.
	 */
	public static final long MAX_NUMBER_OF_OPERATIONS = 200L;

	public abstract DupsOperation.OperationType operationType();

	public abstract String dupsManagerName();

	public abstract long maxNumberOfOperations();

	/**
	 * Specifies which Golden Records are checked out in this group.
	 */
	public abstract ConditionalRecordIDList goldenRecords();

	/**
	 * Specifies the filter to search for additional Golden Records to be checked
	 * out in this group.
	 */
	public abstract FilterCondition recordCondition();

	public abstract boolean allDoneRequiredOnFinish();

	/**
	 * Reporting flag for whether 'Accept Suggestions' should prompt for, and take
	 * the ID of the survivor to set it as the new ID for all the merged
	 * 
	 * @return flag
	 */
	public abstract boolean onAcceptSuggestionPromptGoldenId();

	/**
	 * Reporting flag for whether the golden matches inside this dups checkout can
	 * be edited or not
	 * 
	 * @return flag
	 */
	public abstract boolean editGoldenEnabled();

	/**
	 * Pre-sets maxNumberOfOperations to MAX_NUMBER_OF_OPERATIONS and editGoldenEnabled to false.
	 * Every other property must be set before build(), because AutoValue rejects unset properties
	 * and null values.
	 */
	public static Builder builder() {
		return new AutoValue_DirectDupsManagementStartConfig.Builder()
				.maxNumberOfOperations(MAX_NUMBER_OF_OPERATIONS)
				.editGoldenEnabled(false);
	}

	/**
	 * Setters may be called in any order. Calling a setter again overrides the default from
	 * builder().
	 */
	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder operationType(DupsOperation.OperationType operationType);

		public abstract Builder dupsManagerName(String dupsManagerName);

		public abstract Builder maxNumberOfOperations(long maxNumberOfOperations);

		public abstract Builder goldenRecords(ConditionalRecordIDList goldenRecords);

		public abstract Builder recordCondition(FilterCondition recordCondition);

		public abstract Builder allDoneRequiredOnFinish(boolean allDoneRequiredOnFinish);

		public abstract Builder onAcceptSuggestionPromptGoldenId(boolean onAcceptSuggestionPromptGoldenId);

		public abstract Builder editGoldenEnabled(boolean value);

		public abstract DirectDupsManagementStartConfig build();
	}

}
