/*
 * Workflow step with no members beyond those it inherits from Step.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public class EndEvent extends Step {

}
