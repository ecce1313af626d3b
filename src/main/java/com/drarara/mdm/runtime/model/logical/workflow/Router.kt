/*
 * Router adds nothing to Step; it passes every argument straight through.
 */
package com.drarara.mdm.runtime.model.logical.workflow

class Router(workflowName: String, name: String, outgoingTransitions: List<Transition>)
    : Step(workflowName, name, outgoingTransitions)
