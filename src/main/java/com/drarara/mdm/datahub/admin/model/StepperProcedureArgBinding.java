/*
 * Binds one argument of the procedure called by a stepper procedure trigger to a SemQL expression,
 * with an index selecting which element of an array argument is bound. It has the same shape as
 * StepProcedureArgBinding but serves stepper triggers.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Binding of a procedure argument for a stepper procedure trigger
 */
public class StepperProcedureArgBinding {
	protected int arrayArgumentBindingIndex = 0;
	protected String semQlExpression;
	protected FunctionArgument argument;
	
	public int getArrayArgumentBindingIndex() {
		return arrayArgumentBindingIndex;
	}
	public void setArrayArgumentBindingIndex(int arrayArgumentBindingIndex) {
		this.arrayArgumentBindingIndex = arrayArgumentBindingIndex;
	}
	
	@Nullable
	public String getSemQlExpression() {
		return semQlExpression;
	}
	public void setSemQlExpression(String semQlExpression) {
		this.semQlExpression = semQlExpression;
	}

	/**
	 * The argument must be set for validation to pass, and JSON refers to it by identifier only.
	 */
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public FunctionArgument getArgument() {
		return argument;
	}
	public void setArgument(@Nonnull FunctionArgument argument) {
		this.argument = argument;
	}
	
}
