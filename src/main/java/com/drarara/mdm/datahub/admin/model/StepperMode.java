package com.drarara.mdm.datahub.admin.model;

/**
 * Stepper mode enumeration<br>
 * A stepper can be in:
 * <ul>
 * 	<li>Single record creation ({@link StepperMode} <code>SINGLE_RECORD_CREATE</code>)
 * 	<li>Multi record creation/edition ({@link StepperMode} <code>MULTI_RECORD</code>)
 * 	<li>Single record edition ({@link StepperMode} <code>SINGLE_RECORD_EDIT</code>)
 * </ul>
 */
public enum StepperMode {
	/**
	 * Only MULTI_RECORD handles several records. The other two modes handle one record each.
	 */
	MULTI_RECORD,
	SINGLE_RECORD_CREATE,
	SINGLE_RECORD_EDIT;
}
