package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

import java.util.List;
import java.util.UUID;

/**
 * The data problems found by the validations run on the rows of an activity task, built by
 * DataProblemsReportBuilder.
 */
public class DataProblemsReport {
	private final UUID activityTaskUUID;
	private final List<IDataValidation> executedValidations;
	private final List<DataProblem> dataProblems;
	private final int problemsCountLimit;

	public DataProblemsReport(final UUID activityTaskUUID, final List<IDataValidation> executedValidations,
			final List<DataProblem> dataProblems, final int problemsCountLimit) {
		this.activityTaskUUID = activityTaskUUID;
		this.executedValidations = List.copyOf(executedValidations);
		this.dataProblems = List.copyOf(dataProblems);
		this.problemsCountLimit = problemsCountLimit;
	}

	/**
	 * A report with no problems count limit.
	 */
	public DataProblemsReport(final UUID activityTaskUUID, final List<IDataValidation> executedValidations,
			final List<DataProblem> dataProblems) {
		this(activityTaskUUID, executedValidations, dataProblems, Integer.MAX_VALUE);
	}

	public UUID getActivityTaskUUID() {
		return activityTaskUUID;
	}

	public List<IDataValidation> getExecutedValidations() {
		return executedValidations;
	}

	public List<DataProblem> getDataProblems() {
		return dataProblems;
	}

	public boolean hasProblems() {
		return !dataProblems.isEmpty();
	}

	/**
	 * True when the report holds as many problems as it was allowed to, so more problems may exist.
	 */
	public boolean isProblemsCountLimitReached() {
		return dataProblems.size() >= problemsCountLimit;
	}
}
