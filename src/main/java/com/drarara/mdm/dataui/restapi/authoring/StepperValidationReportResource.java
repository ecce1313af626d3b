/*
 * Turns a stepper validation report into the form sent to the client. fromStepperValidationIssue
 * copies each domain issue field by field and adds the action representations the caller built for
 * it. The caller then gathers the issue resources into a set and wraps them, with the
 * single-record flag, through create. Both classes are value types with field-based equality, so
 * two issues with equal fields and equal actions count once in that set.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The validation report of a stepper action sent to the client, each issue with the actions (links)
 * that resolve it.
 */
@AutoValue
public abstract class StepperValidationReportResource {

	public abstract boolean isSingleRecordReport();

	/**
	 * Iterated in the order the caller inserted the issues, since an ImmutableSet keeps insertion
	 * order.
	 */
	public abstract ImmutableSet<StepperValidationIssueResource> getIssues();

	public static StepperValidationReportResource create(boolean singleRecordReport, ImmutableSet<StepperValidationIssueResource> issues) {
		return new AutoValue_StepperValidationReportResource(singleRecordReport, issues);
	}

	/**
	 * One issue of the report.
	 */
	@AutoValue
	public abstract static class StepperValidationIssueResource {

		public abstract SimpleStepperValidationReport.ValidationIssueSeverity getLevel();

		public abstract SimpleStepperValidationReport.ValidationIssueType getIssueType();

		public abstract String getIssuePrimaryText();

		public abstract String getIssueSecondaryText();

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

		public abstract ImmutableList<Representation> getActions();

		/**
		 * Package-private, so code outside this package can make issue resources only through
		 * fromStepperValidationIssue.
		 */
		static Builder builder() {
			return new AutoValue_StepperValidationReportResource_StepperValidationIssueResource.Builder();
		}

		/**
		 * The domain values pass through unchanged, nullable ones included; the level, the issue
		 * type and both texts must be non-null, or build() throws. The actions are copied into an
		 * ImmutableList, so a null list or a null element fails here, and the caller may reuse its
		 * list afterwards.
		 */
		public static StepperValidationIssueResource fromStepperValidationIssue(SimpleStepperValidationReport.StepperValidationIssue issue,
				List<Representation> actions) {
			return builder().level(issue.getLevel())
					.issueType(issue.getIssueType())
					.issuePrimaryText(issue.getIssuePrimaryText())
					.issueSecondaryText(issue.getIssueSecondaryText())
					.issueLabel(issue.getIssueLabel())
					.entityName(issue.getEntityName())
					.entityLabel(issue.getEntityLabel())
					.recordId(issue.getRecordId())
					.recordDisplayCardValueSource(issue.getRecordDisplayCardValueSource())
					.recordDisplayCardDataMap(issue.getRecordDisplayCardDataMap())
					.extraData(issue.getExtraData())
					.actions(actions)
					.build();
		}

		@AutoValue.Builder
		abstract static class Builder {

			abstract Builder level(SimpleStepperValidationReport.ValidationIssueSeverity level);

			abstract Builder issueType(SimpleStepperValidationReport.ValidationIssueType issueType);

			abstract Builder issuePrimaryText(String issuePrimaryText);

			abstract Builder issueSecondaryText(String issueSecondaryText);

			abstract Builder issueLabel(@Nullable String issueLabel);

			abstract Builder entityName(@Nullable String entityName);

			abstract Builder entityLabel(@Nullable String entityLabel);

			abstract Builder recordId(@Nullable RecordID recordId);

			abstract Builder recordDisplayCardValueSource(@Nullable DisplayCardValueSource recordDisplayCardValueSource);

			abstract Builder recordDisplayCardDataMap(@Nullable DataMap recordDisplayCardDataMap);

			abstract Builder extraData(@Nullable Object extraData);

			abstract Builder actions(List<Representation> actions);

			abstract StepperValidationIssueResource build();
		}
	}
}
