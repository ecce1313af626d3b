package com.drarara.mdm.runtime.activity;

import java.util.Locale;

import com.drarara.commons.validation.Severity;

/** The problems that a task transition's validations found before the transition. */
public interface IPreTransitionProblemsReport {

	/** The highest severity among the problems. */
	Severity getMaxSeverity();

	/** A readable summary of the problems. */
	String getSummary(Locale pLocale);
}
