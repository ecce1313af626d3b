/*
 * Marks the end of a parallel branch and inherits EndEvent's empty transition list.
 */
package com.drarara.mdm.runtime.model.logical.workflow

class ParallelBranchEndEvent(workflowName: String, name: String) : EndEvent(workflowName, name)
