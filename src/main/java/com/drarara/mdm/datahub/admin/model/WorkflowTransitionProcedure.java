/*
 * Transition trigger, stored in WorkflowTransition's triggers list, that points to the SqlFunction
 * to run together with its argument bindings. The function is serialized by identity only and must
 * be non-null under bean validation. The binding list starts empty, and its setter stores the
 * caller's list itself, so later changes to that list are seen here.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class WorkflowTransitionProcedure extends AbstractWorkflowTransitionTrigger {
  protected SqlFunction sqlFunction;

  protected List<WorkflowTransitionProcedureArgBinding> workflowTransitionProcedureArgBinding =
      new ArrayList<>();

  /** Procedure to execute. */
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public SqlFunction getSqlFunction() {
    return sqlFunction;
  }

  public void setSqlFunction(@Nonnull SqlFunction sqlFunction) {
    this.sqlFunction = sqlFunction;
  }

  public List<WorkflowTransitionProcedureArgBinding>
      getWorkflowTransitionProcedureArgBinding() {
    return workflowTransitionProcedureArgBinding;
  }

  public void setWorkflowTransitionProcedureArgBinding(
      List<WorkflowTransitionProcedureArgBinding> workflowTransitionProcedureArgBinding) {
    this.workflowTransitionProcedureArgBinding = workflowTransitionProcedureArgBinding;
  }
}
