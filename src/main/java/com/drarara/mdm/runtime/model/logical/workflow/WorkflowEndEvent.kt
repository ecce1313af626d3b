package com.drarara.mdm.runtime.model.logical.workflow

/**
 * End of the workflow itself.
 */
class WorkflowEndEvent(workflowName: String, name: String) : EndEvent(workflowName, name)
