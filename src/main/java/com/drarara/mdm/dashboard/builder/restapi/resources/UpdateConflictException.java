/*
 * Unchecked exception that carries a ConflictingChangeReport for the catching code to read through
 * getReport().
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

public class UpdateConflictException extends RuntimeException {

	private ConflictingChangeReport report;

	/**
	 * Delegates with an empty message. The report is stored without a null check, so getReport()
	 * returns whatever was passed, null included.
	 */
	public UpdateConflictException(final ConflictingChangeReport report) {
		this("", report);
	}

	public UpdateConflictException(String message, final ConflictingChangeReport report) {
		super(message);
		this.report = report;
	}

	public ConflictingChangeReport getReport() {
		return report;
	}
}
