/*
 * Step trigger that calls a SQL function and carries the bindings that supply that function's
 * arguments; the function is required for validation and is serialized by identifier only.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Step trigger associated to the call of a procedure
 */
public class StepProcedureTrigger extends AbstractStepTrigger {
	protected SqlFunction sqlFunction;
	/**
	 * Starts empty rather than null; the getter hands out this same list, so bindings are added in
	 * place, while the setter replaces it outright.
	 */
	protected List<StepProcedureArgBinding> stepProcedureArgBindings = new ArrayList<>();
	
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public SqlFunction getSqlFunction() {
		return sqlFunction;
	}

	public void setSqlFunction(@Nonnull SqlFunction sqlFunction) {
		this.sqlFunction = sqlFunction;
	}
	
	public List<StepProcedureArgBinding> getStepProcedureArgBindings() {
		return stepProcedureArgBindings;
	}
	
	public void setStepProcedureArgBindings(List<StepProcedureArgBinding> stepProcedureArgBindings) {
		this.stepProcedureArgBindings = stepProcedureArgBindings;
	}
}
