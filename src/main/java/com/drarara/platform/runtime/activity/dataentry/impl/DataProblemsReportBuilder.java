/*
 * Collects data problems and the validations that were executed, capped at a maximum number of
 * problems, then turns them into a DataProblemsReport. Each add checks the cap first and throws
 * IllegalStateException if it would be exceeded, so a batch that goes over the cap is rejected
 * whole and nothing from it is added. For example, with a limit of 3 and 2 problems already held,
 * adding two more gives 4 > 3 and throws.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class DataProblemsReportBuilder {

	/**
	 * Kept as a live, mutable list: getProblems returns it directly, and createReport passes it to
	 * the report.
	 */
	private final List<DataProblem> mProblems = new ArrayList<DataProblem>();
	private UUID mActivityTaskUUID;
	private final int mProblemsCountLimit;
	private final List<IDataValidation> mExecutedValidations = new ArrayList<>();

	/**
	 * Create a DataProblemsReportBuilder accepting at most the given number of
	 * problems
	 */
	public DataProblemsReportBuilder(final UUID pActivityTaskUUID,
			final int pMaxProblemsCount) {
		mProblemsCountLimit = pMaxProblemsCount;
		mActivityTaskUUID = pActivityTaskUUID;
	}

	public DataProblemsReportBuilder(final UUID pActivityTaskUUID) {
		// Without a given limit, Integer.MAX_VALUE is used, so the cap is effectively never hit.
		this(pActivityTaskUUID, Integer.MAX_VALUE);
	}

	/**
	 * Create a DataProblemsReportBuilder without activity task and without
	 * problems count limit
	 */
	public DataProblemsReportBuilder() {
		// No activity task: the report is created with a null task UUID.
		this(null, Integer.MAX_VALUE);
	}

	public DataProblemsReportBuilder addExecutedValidation(
			final IDataValidation validation) {
		mExecutedValidations.add(validation);
		return this;
	}

	public DataProblemsReportBuilder addExecutedValidations(
			final Collection<IDataValidation> validations) {
		mExecutedValidations.addAll(validations);
		return this;
	}

	public DataProblemsReportBuilder addProblem(final DataProblem message) {
		assertProblemsCountLimit(1);
		mProblems.add(message);
		return this;
	}

	public DataProblemsReportBuilder addProblems(
			Collection<DataProblem> pProblems) {
		// The whole batch is checked against the cap before any element is added.
		assertProblemsCountLimit(pProblems.size());
		mProblems.addAll(pProblems);
		return this;
	}

	public boolean hasProblems() {
		return !mProblems.isEmpty();
	}

	public DataProblemsReport createReport() {
		return new DataProblemsReport(mActivityTaskUUID, mExecutedValidations,
				mProblems, mProblemsCountLimit);
	}

	public boolean isProblemsCountLimitReached() {

		// The limit counts as reached once the size equals the cap, for example 3 of 3. At that
		// point, any further addProblem throws.
		if (mProblems.size() >= mProblemsCountLimit) {
			return true;
		}
		return false;

	}

	public List<DataProblem> getProblems() {
		return mProblems;
	}

	public List<IDataValidation> getExecutedValidations() {
		return mExecutedValidations;
	}

	public DataProblemsReportBuilder appendReport(DataProblemsReportBuilder report) {
		// Problems are appended first; if they would exceed the cap, this throws before the other
		// builder's validations are copied.
		addProblems(report.getProblems());
		mExecutedValidations.addAll(report.getExecutedValidations());

		return this;
	}
	public DataProblemsReportBuilder appendReport(DataProblemsReport report) {
		addProblems(report.getDataProblems());
		addExecutedValidations(report.getExecutedValidations());

		return this;
	}
	
	private void assertProblemsCountLimit(int pIncrement) {
		// The comparison is strict, so a batch that fills the cap exactly is allowed: with 2 of 3
		// held, adding 1 gives 3, which passes.
		if (mProblems.size() + pIncrement  > mProblemsCountLimit) {
			throw new IllegalStateException("ProblemsCountLimit Reached");
		}

	}

}
