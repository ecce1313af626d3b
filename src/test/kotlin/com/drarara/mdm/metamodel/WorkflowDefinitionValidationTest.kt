/*
 * Checks the workflow-definition rules by validating a model that holds one workflow, then
 * matching each reported issue by rule name, object path, type, field or failure code. The
 * validate helper registers the model as root and resolves the step references of start events and
 * user tasks against the workflow's own steps. Only then does it collect the issues. Each test
 * starts from the sound approval workflow and changes one step to trigger one kind of issue.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class WorkflowDefinitionValidationTest {

    /**
     * Gives null for any issue whose constraint is not a custom one, so comparisons by rule name
     * skip those issues.
     */
    private fun ValidationIssue.rule() = (constraint as? Constraint.Internal.Custom)?.constraintName

    private fun validate(workflow: WorkflowDefinition): List<ValidationIssue> {
        val model = Model(workflowDefinitions = listOf(workflow))
        val companion = ModelObjectCompanion<Model>()
        // Registering the model at the root makes issue paths start at "//", as in
        // "//workflowDefinitions[Approval]".
        companion.setRootModelObject(model, Path.ROOT)
        // what the app builder's ModelReferenceResolver does before validating
        workflow.steps.forEach { step ->
            val targets = when (step) {
                is WorkflowDefinition.StartEvent -> listOfNotNull(step.transition.toStep)
                is WorkflowDefinition.UserTask -> step.transitions.mapNotNull { it.toStep }
                else -> emptyList()
            }
            // Each reference must hold exactly one key, the step name; other step kinds, such as
            // an automation, are not resolved here.
            targets.forEach { ref -> ref.resolve(workflow.getStepsItem(ref.keys.single())) }
        }
        return companion.validateModel(model, null, null).toList()
    }

    @Test
    fun soundDefinitionHasNoIssue() {
        val issues = validate(ModelObjectSerializerTest.approvalWorkflow())

        assertEquals(emptyList<ValidationIssue>(), issues)
    }

    @Test
    fun stepThatCannotBeReachedIsReportedOnTheWorkflow() {
        val orphan = WorkflowDefinition.UserTask(name = "Orphan")
        val workflow = ModelObjectSerializerTest.approvalWorkflow(orphan)

        // The prefix filter drops unrelated issues; both reachability rules are reported on the
        // workflow, not on the orphan step.
        val issues = validate(workflow).filter { it.rule().orEmpty().startsWith("EveryStep") }

        val unreachable = issues.single { it.rule() == "EveryStepMustHaveAPathFromAStartEvent" }
        assertEquals("//workflowDefinitions[Approval]", unreachable.objectPath)
        assertEquals("WorkflowDefinition", unreachable.objectType)
        // Orphan has no transition either, so it cannot reach the end event
        val unfinishable = issues.single { it.rule() == "EveryStepMustHaveAPathToAnEndEvent" }
        assertEquals("//workflowDefinitions[Approval]", unfinishable.objectPath)
    }

    @Test
    fun userTaskWithoutApplicationIsReportedAtItsStep() {
        val sound = ModelObjectSerializerTest.approvalWorkflow()
        val review = sound.getStepsItem("Review") as WorkflowDefinition.UserTask
        val broken = sound.withStepsItem(review.copy(application = null))

        // Dropping the application must yield exactly one issue, or single() throws.
        val issue = validate(broken).single()

        assertEquals("//workflowDefinitions[Approval].steps[Review]", issue.objectPath)
        assertEquals("application", issue.fieldName)
        assertEquals("Required", issue.rule())
    }

    @Test
    fun automationLoopBeforeTheNextTaskIsReportedOnTheStartupParameters() {
        val loop = WorkflowDefinition.Automation(
            name = "Loop",
            transition = WorkflowDefinition.AutomationTransition(toStep = ModelObjectRef(listOf("Loop")))
        )
        // The helper does not resolve automation references, so the self-loop is resolved here by
        // hand.
        loop.transition.toStep!!.resolve(loop)
        val sound = ModelObjectSerializerTest.approvalWorkflow(loop)
        val start = sound.getStepsItem("Start") as WorkflowDefinition.StartEvent
        val workflow = sound.withStepsItem(start.copy(
            startupParameters = WorkflowDefinition.StartupParametersDefinition(nextTaskAssigneeSupported = true),
            transition = start.transition.copy(toStep = ModelObjectRef(listOf("Loop")))
        ))

        val issue = validate(workflow).single { it.rule() == "NextUserTaskCondition" }

        assertEquals("//workflowDefinitions[Approval].steps[Start].startupParameters", issue.objectPath)
        assertEquals("NO_USER_TASK_DIRECTLY_REACHABLE", issue.failure)
    }
}
