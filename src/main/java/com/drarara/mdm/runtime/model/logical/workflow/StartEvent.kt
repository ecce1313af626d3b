/*
 * Abstract Step subclass whose constructor takes exactly one outgoing transition and wraps it as a
 * list.
 */
package com.drarara.mdm.runtime.model.logical.workflow

abstract class StartEvent(workflowName: String, name: String, outgoingTransition: Transition)
    : Step(workflowName, name, listOf(outgoingTransition))
