/*
 * Stepper-level trigger that calls a SQL function and carries the bindings that supply its
 * arguments. The function is required and is serialized by identifier, mirroring
 * StepProcedureTrigger at step level.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Stepper trigger associated to the call of a procedure
 */
public class StepperProcedureTrigger extends AbstractStepperTrigger {
	protected SqlFunction sqlFunction;
	/**
	 * Starts empty rather than null; the getter exposes this list itself, and the setter may
	 * replace it with any list, including null.
	 */
	protected List<StepperProcedureArgBinding> stepperProcedureArgBindings = new ArrayList<>();
	
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public SqlFunction getSqlFunction() {
		return sqlFunction;
	}

	public void setSqlFunction(@Nonnull SqlFunction sqlFunction) {
		this.sqlFunction = sqlFunction;
	}
	
	public List<StepperProcedureArgBinding> getStepperProcedureArgBindings() {
		return stepperProcedureArgBindings;
	}
	
	public void setStepperProcedureArgBindings(List<StepperProcedureArgBinding> stepperProcedureArgBindings) {
		this.stepperProcedureArgBindings = stepperProcedureArgBindings;
	}
}
