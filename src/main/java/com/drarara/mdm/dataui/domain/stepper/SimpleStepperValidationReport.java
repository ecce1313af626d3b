/*
 * Immutable validation report for a stepper, holding a set of issues and a flag for whether it
 * covers one record or many. create builds the report and checks it: in a multi-record report,
 * every issue must carry a label, an entity name and an entity label, or create throws
 * NullPointerException. hasIssues checks whether any issue has a given severity. Issues are built
 * with the phase STEP_EXIT unless another is set, and toStepperFinishValidationIssue copies an
 * issue with the phase STEPPER_FINISH. Duplicate-detection details are value types that Jackson
 * can read through their JsonCreator factories.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.restapi.authoring.ValidationPhase;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class SimpleStepperValidationReport implements StepperValidationReport {

	public static enum ValidationIssueType {
		FOREIGN_KEY, LOV, MANDATORY, PLUGIN, SEMQL, UNIQUE_KEY, PERMISSION_DENIED, DUPS_DETECTED
	}

	public static enum ValidationIssueSeverity {
		WARNING, ERROR
	}

	/**
	 * Marked multi-record, yet it passes validate because it has no issues to check.
	 */
	public static final SimpleStepperValidationReport EMPTY_REPORT = create(false, ImmutableSet.of());

	@Override
	public boolean hasIssues(ValidationIssueSeverity level) {
		// Exact severity match, with no ranking: issues with a single WARNING give true for
		// WARNING and false for ERROR, and an empty set gives false.
		return getIssues().stream().anyMatch(issue -> issue.getLevel() == level);
	}

	@AutoValue
	public static abstract class StepperValidationIssue {

		public abstract ValidationIssueSeverity getLevel();

		public abstract ValidationIssueType getIssueType();

		public abstract String getIssuePrimaryText();

		public abstract String getIssueSecondaryText();

		/**
		 * Nullable properties may be left unset on the builder and are then null; the non-null
		 * ones make build() throw if missing.
		 */
		@Nullable
		public abstract String getIssueLabel();

		@Nullable
		public abstract String getEntityName();

		@Nullable
		public abstract String getEntityLabel();

		@Nullable
		public abstract RecordID getRecordId();

		@Nullable
		public abstract DisplayCardValueSource getRecordDisplayCardValueSource();

		@Nullable
		public abstract DataMap getRecordDisplayCardDataMap();

		@Nullable
		public abstract Object getExtraData();

		public abstract ValidationPhase getValidationPhase();

		abstract Builder toBuilder();

		/**
		 * Returns a copy with only the phase changed; the original issue keeps its phase.
		 */
		public StepperValidationIssue toStepperFinishValidationIssue() {
			return toBuilder().validationPhase(ValidationPhase.STEPPER_FINISH).build();
		}

		public static Builder builder() {
			// Presets STEP_EXIT so that build() succeeds when callers never set a phase; calling
			// validationPhase again replaces it.
			return new AutoValue_SimpleStepperValidationReport_StepperValidationIssue.Builder()
					.validationPhase(ValidationPhase.STEP_EXIT);
		}

		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder level(ValidationIssueSeverity level);

			public abstract Builder issueType(ValidationIssueType issueType);

			public abstract Builder issuePrimaryText(String issuePrimaryText);

			public abstract Builder issueSecondaryText(String issueSecondaryText);

			// optional
			public abstract Builder issueLabel(String issueLabel);

			// optional
			public abstract Builder entityName(String entityName);

			// optional
			public abstract Builder entityLabel(String entityLabel);

			// optional
			public abstract Builder recordId(RecordID recordIdentifier);

			// optional
			public abstract Builder recordDisplayCardValueSource(DisplayCardValueSource recordDisplayCardValueSource);

			// optional
			public abstract Builder recordDisplayCardDataMap(DataMap recordDisplayCardDataMap);

			// optional
			public abstract Builder extraData(@Nullable Object extraData);

			public abstract Builder validationPhase(ValidationPhase validationPhase);

			public abstract StepperValidationIssue build();
		}
	}

	@AutoValue
	public static abstract class DupsDetectionIssueExtraData {

		public abstract RecordID getRecordId();

		public abstract AuthoredRecordType getAuthoredRecordType();

		public abstract DataMap getRecordDataMap();

		public abstract List<MatchRuleAndDuplicates> getMatchRulesAndDuplicates();

		public abstract boolean isNewRecord();

		/**
		 * Lets Jackson build an instance from the named JSON fields, with "newRecord" feeding
		 * isNewRecord; if a reference field is missing, the generated constructor throws
		 * NullPointerException.
		 */
		@JsonCreator
		public static DupsDetectionIssueExtraData create(@JsonProperty("recordId") RecordID recordId,
				@JsonProperty("authoredRecordType") AuthoredRecordType authoredRecordType,
				@JsonProperty("recordDataMap") DataMap recordDataMap, @JsonProperty("matchRulesAndDuplicates") List<MatchRuleAndDuplicates> matchRulesAndDuplicates,
				@JsonProperty("newRecord") boolean newRecord) {
			return new AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData(recordId,
					authoredRecordType, recordDataMap, matchRulesAndDuplicates, newRecord);
		}

		@AutoValue
		public static abstract class MatchRuleAndDuplicates {
			public abstract String getMatchRule();

			public abstract int getMatchScore();

			public abstract List<RecordID> getDuplicateIds();

			/**
			 * Jackson entry point for one match rule, its score and the ids of the records it
			 * matched.
			 */
			@JsonCreator
			public static MatchRuleAndDuplicates create(@JsonProperty("matchRule") String matchRule,@JsonProperty("matchScore") int matchScore, @JsonProperty("duplicateIds") List<RecordID> duplicateIds) {
				return new AutoValue_SimpleStepperValidationReport_DupsDetectionIssueExtraData_MatchRuleAndDuplicates(
						matchRule, matchScore, duplicateIds);
			}
		}

	}

	/**
	 * The report goes through validate before it is returned, so a multi-record report that lacks
	 * labels or entity data is never handed out.
	 */
	public static SimpleStepperValidationReport create(boolean isSingleRecordReport, ImmutableSet<StepperValidationIssue> issues) {
		SimpleStepperValidationReport simpleStepperValidationReport = new AutoValue_SimpleStepperValidationReport(
				isSingleRecordReport, issues);
		return simpleStepperValidationReport.validate();
	}

	// Multi-record reports need label and entity information on every issue
	protected SimpleStepperValidationReport validate() {
		// Single-record reports skip the checks, so their issues may leave the label and entity
		// fields null.
		if (!isSingleRecordReport()) {
			for (StepperValidationIssue stepperValidationIssue : getIssues()) {
				// Throws at the first issue found without a value, which aborts create.
				Preconditions.checkNotNull(stepperValidationIssue.getIssueLabel());
				Preconditions.checkNotNull(stepperValidationIssue.getEntityName());
				Preconditions.checkNotNull(stepperValidationIssue.getEntityLabel());
			}
		}
		// Returns the same instance so that create can return the result directly.
		return this;
	}

}
