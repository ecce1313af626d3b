/*
 * Checks a SemQL expression against a workflow's SemQL model and turns the parser's errors and
 * warnings into a ValidationResult. validate first looks up the model for the workflow's root
 * entities. It then gets a function provider, optionally limited to procedures, and an attribute
 * provider scoped to one view, and builds a parser from both. The companion's mapper turns the
 * caller's view-name string into a SemQL view name. That mapping runs only after a model is found,
 * so an unknown view name throws only in that case.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.workflowdefinition

import com.drarara.datahub.runtime.workflow.domain.semql.WorkflowSemQLViewNames
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.constraints.SemQLParsingError
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.language.semql.model.attrprovider.SemQLModelAttrExpressionProvider
import com.drarara.platform.language.semql.model.model.SemQLView
import com.drarara.platform.language.semql.parsing.SemQLParser
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider

class WorkflowSemQLValidator(private val modelEditionId: ModelEditionId, private val helpers: HelperRegistry) {

    fun validate(semQL: String, elementType: SemQLParser.ElementType, workflowDefinition: WorkflowDefinition, viewName: String, onlyProcedures: Boolean): ValidationResult {

        // When no model exists for these root entities, validation is skipped and reports success.
        // toSet drops duplicate root entities before the lookup.
        val workflowSemQLModel = helpers.workflowSemQLModelSupplier().getWorkflowSemQLModel(modelEditionId, workflowDefinition.rootEntities.toSet()) ?: return ValidationResult.SUCCESS

        val functionProvider = helpers.functionProviderSupplier().getFunctionProvider(modelEditionId, onlyProcedures)
        // Attribute references resolve only within the mapped view, and the model's deprecated
        // attributes are passed along so the parser can tell them apart.
        val semQLModelAttrExpressionProvider: SemQLAttributeExpressionProvider =
                SemQLModelAttrExpressionProvider(workflowSemQLModel.semQLModel, workflowSemQLViewName(viewName), workflowSemQLModel.deprecatedAttributes)
        val semQLParser = SemQLParser(semQLModelAttrExpressionProvider, functionProvider)

        val parsingResult = semQLParser.parse(semQL, elementType)

        // A result with only warnings is still not SUCCESS. Errors come before warnings in the
        // issue list, and each issue keeps its line and character position. For example, one error
        // and two warnings give three issues, with the error first.
        return if (parsingResult.hasErrors() || parsingResult.hasWarnings()) {
            ValidationResult(
                    parsingResult.errors.map {
                        ValidationResult.Issue(
                                userData = SemQLParsingError(it.messageText, it.lineCharPosition.line, it.lineCharPosition.charPosInLine),
                                severity = ValidationResult.Issue.Severity.ERROR)
                    } + parsingResult.warnings.map {
                        ValidationResult.Issue(
                                userData = SemQLParsingError(it.messageText, it.lineCharPosition.line, it.lineCharPosition.charPosInLine),
                                severity = ValidationResult.Issue.Severity.WARNING)
                    })
        } else ValidationResult.SUCCESS
    }

    companion object {
        fun workflowSemQLViewName(viewName: String): SemQLView.Name {
            // Matching is exact and case-sensitive. Any other string, such as "stepInstance",
            // throws IllegalStateException instead of falling back to a default view.
            return when (viewName) {
                "AssigneeCandidateResolverView" -> WorkflowSemQLViewNames.ASSIGNEE_CANDIDATE_RESOLVER_VIEW_VIEW_NAME
                "BranchInstance" -> WorkflowSemQLViewNames.BRANCH_INSTANCE_VIEW_NAME
                "ParallelBlockInstance" -> WorkflowSemQLViewNames.PARALLEL_BLOCK_INSTANCE_VIEW_NAME
                "StepInstance" -> WorkflowSemQLViewNames.STEP_INSTANCE_VIEW_NAME
                "UserTaskAssigneeCandidate" -> WorkflowSemQLViewNames.USER_TASK_ASSIGNEE_CANDIDATE_VIEW_NAME
                "UserTaskInstance" -> WorkflowSemQLViewNames.USER_TASK_INSTANCE_VIEW_NAME
                "UserTaskInstanceAttachment" -> WorkflowSemQLViewNames.USER_TASK_INSTANCE_ATTACHMENT_VIEW_NAME
                "WorkflowAttachment" -> WorkflowSemQLViewNames.WORKFLOW_ATTACHMENT_VIEW_NAME
                "WorkflowInstance" -> WorkflowSemQLViewNames.WORKFLOW_INSTANCE_VIEW_NAME
                else -> throw IllegalStateException("$viewName: unexpected workflow view name")
            }
        }
    }
}
