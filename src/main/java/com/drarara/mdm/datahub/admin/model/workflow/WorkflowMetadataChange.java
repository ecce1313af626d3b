package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * Links a WorkflowMetadata to an expression to define a default value
 */
public class WorkflowMetadataChange {

	/**
	 * The expression text is not parsed or checked here, and both fields start as null.
	 */
	protected String expression ;
	protected WorkflowMetadata workflowMetadata ;

	public String getExpression() {
		return expression;
	}

	public WorkflowMetadata getWorkflowMetadata() {
		return workflowMetadata;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setWorkflowMetadata(WorkflowMetadata workflowMetadata) {
		this.workflowMetadata = workflowMetadata;
	}

	}
