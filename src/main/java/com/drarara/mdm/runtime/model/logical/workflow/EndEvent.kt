package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Represents the termination point of a workflow,
 * meaning that a workflow is considered to be
 * either in error or be completed
 * based on the definition of its [EndEvent] and
 * their traversal by its execution flow at runtime.
 */
abstract class EndEvent(workflowName: String, name: String) : Step(workflowName, name, emptyList()) {
}
