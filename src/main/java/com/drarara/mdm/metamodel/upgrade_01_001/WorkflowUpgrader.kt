/*
 * Converts a workflow from the domain_01_000 model into the domain_01_001 model, field by field.
 * The top-level upgrade walks each step, sends it by kind to the start or end event upgrader, and
 * each event upgrader rebuilds its transitions through the transition upgrader. The nested
 * upgraders keep no state, so a fresh instance is made for each call and calls can come in any
 * order. Step order and transition order are kept, since map preserves list order.
 */
package com.drarara.mdm.metamodel.upgrade_01_001

import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.domain_01_000.Workflow

/**
 * Upgrades a whole workflow: the name and label are copied as they are, and each step is rebuilt
 * in the new model.
 */
class WorkflowUpgrader(private val referenceResolver: IReferenceResolver) : IUpgrader<Workflow, com.drarara.mdm.metamodel.domain_01_001.Workflow> {
    /**
     * The when has no else branch and is used as a value, so any new step kind in the old model
     * needs its own branch here before this compiles.
     */
    override fun upgrade(workflow: Workflow): com.drarara.mdm.metamodel.domain_01_001.Workflow {
        // The data scope is left to its default value.
        return com.drarara.mdm.metamodel.domain_01_001.Workflow(workflow.name, workflow.label, steps = workflow.steps.map { step ->
            when (step) {
                is Workflow.StartEvent -> StartEventUpgrader().upgrade(step)
                is Workflow.EndEvent -> EndEventUpgrader().upgrade(step)
            }
        })
    }

    class TransitionUpgrader : IUpgrader<Workflow.Transition, com.drarara.mdm.metamodel.domain_01_001.Workflow.Transition> {
        override fun upgrade(transition: Workflow.Transition): com.drarara.mdm.metamodel.domain_01_001.Workflow.Transition {
            // Only the name and the target step carry over, and the target is copied unchanged,
            // not looked up.
            return com.drarara.mdm.metamodel.domain_01_001.Workflow.Transition(transition.name, transition.toStep);
        }
    }

    class StartEventUpgrader : IUpgrader<Workflow.StartEvent, com.drarara.mdm.metamodel.domain_01_001.Workflow.StartEvent> {
        /**
         * Each startup flag and attachment limit is passed by position into the new
         * StartupParameters, so this argument order must match that constructor's.
         */
        override fun upgrade(startEvent: Workflow.StartEvent): com.drarara.mdm.metamodel.domain_01_001.Workflow.StartEvent {
            // The fifth constructor parameter is left to its default value.
            return com.drarara.mdm.metamodel.domain_01_001.Workflow.StartEvent(startEvent.name, startEvent.transitions.map { transition -> TransitionUpgrader().upgrade(transition) }, startEvent.initiatorRequiredRole, startEvent.defaultWorkflowPriority, startupParameters = com.drarara.mdm.metamodel.domain_01_001.Workflow.StartupParameters(startEvent.startupParams.descriptionParamSupported, startEvent.startupParams.commentParamSupported, startEvent.startupParams.commentParamRequired, startEvent.startupParams.priorityParamSupported, startEvent.startupParams.dueDateParamSupported, startEvent.startupParams.dueDateParamRequired, startEvent.startupParams.attachmentParamSupported, startEvent.startupParams.attachmentParamRequired, startEvent.startupParams.attachmentParamMaxFileSize, startEvent.startupParams.attachmentParamMaxFileCount, startEvent.startupParams.attachmentParamMimeTypes));
        }
    }

    class EndEventUpgrader : IUpgrader<Workflow.EndEvent, com.drarara.mdm.metamodel.domain_01_001.Workflow.EndEvent> {
        override fun upgrade(endEvent: Workflow.EndEvent): com.drarara.mdm.metamodel.domain_01_001.Workflow.EndEvent {
            // An end event keeps its name and its outgoing transitions, which are upgraded the
            // same way as for start events.
            return com.drarara.mdm.metamodel.domain_01_001.Workflow.EndEvent(endEvent.name, endEvent.transitions.map { transition -> TransitionUpgrader().upgrade(transition) });
        }
    }
}
