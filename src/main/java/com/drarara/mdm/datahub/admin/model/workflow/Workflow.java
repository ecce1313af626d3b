/*
 * Root of a workflow model: a label, general properties, retention policy, admin role, root entity
 * definitions and the list of steps. Accessors store and return values with no checks, and the
 * list getters hand back the stored lists themselves.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;

import java.util.List;

/**
 *
 * Workflow
 */
public class Workflow extends ModelElementBase{


	protected GeneralProperties generalProperties ;
	protected String label ;
	protected RetentionPolicy retentionPolicy ;
	protected List<DataAuthoringRootEntityDefinition> rootEntities ;
	/**
	 * Typed as the abstract Step, so Jackson reads each entry by its "_type" name; transitions are
	 * not listed here but sit inside steps, as in UserTask.transitions.
	 */
	protected List<Step> steps ;
	protected String workflowAdminRole ;
	public GeneralProperties getGeneralProperties() {
		return generalProperties;
	}
	public String getLabel() {
		return label;
	}
	public RetentionPolicy getRetentionPolicy() {
		return retentionPolicy;
	}
	public List<DataAuthoringRootEntityDefinition> getRootEntities() {
		return rootEntities;
	}
	public List<Step> getSteps() {
		return steps;
	}
	public String getWorkflowAdminRole() {
		return workflowAdminRole;
	}
	public void setGeneralProperties(GeneralProperties generalProperties) {
		this.generalProperties = generalProperties;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setRetentionPolicy(RetentionPolicy retentionPolicy) {
		this.retentionPolicy = retentionPolicy;
	}
	public void setRootEntities(List<DataAuthoringRootEntityDefinition> rootEntities) {
		this.rootEntities = rootEntities;
	}
	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
	public void setWorkflowAdminRole(String workflowAdminRole) {
		this.workflowAdminRole = workflowAdminRole;
	}
	}
