package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition

/**
 * Base definition of a workflow step.
 *
 */
abstract class Step: WorkflowElement {

    override val prefix: String
        get() = PREFIX

    /**
     * Qualified by the workflow name: workflow "W" with step "S" gives "W.S".
     */
    override val uniqueName: String
        get() = "$workflowName.$name"

    /**
     * This step's outgoing transitions
     */
    val outgoingTransitions: Collection<Transition>

    /**
     *
     * @param stepName     The Step name
     * @param workflowName     The Workflow name
     * @param outgoingTransitions The transitions leaving this step
     */
    constructor(workflowName: String, stepName: String, outgoingTransitions: Collection<Transition>) : super(workflowName, stepName) {
        this.outgoingTransitions = outgoingTransitions
    }

    companion object {

        private const val PREFIX = "Step"
    }

    /**
     * Base definition of a workflow transition.
     *
     */
    open class Transition(
        workflowName : String,
        transitionName: String,
        val targetStepName: String,
        val condition : SemQLCondition? = null,
        private val stepName: String) : WorkflowElement(workflowName = workflowName, name = transitionName) {

        override val prefix: String
            get() = PREFIX

        override fun toString(): String {
            // The condition prints as null when the transition has none.
            return this.javaClass.simpleName + "(name=" + name + ", targetStepName=" + targetStepName + ", condition=" + (condition?.value) + ")"
        }

        /**
         * Includes the owning step so same-named transitions leaving different steps stay
         * distinct, e.g. "W.S.T".
         */
        override val uniqueName: String
            // Transition (nested in Step)
            get() = "$workflowName.$stepName.$name"

        companion object {
            /**
             * This nested constant shadows the Step prefix, so transitions report "Transition".
             */
            private const val PREFIX = "Transition"
        }

    }
}
