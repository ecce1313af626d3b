package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EmailSectionMustNotContainDatasetParameters
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.EmailSectionMustNotContainUnknownParameters
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Automated workflow task. Which of its fields apply, and which are required,
     * depends on [type].
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        val type: AutomationType? = null,
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,

        val conditionForDeletion: String? = null,
        val deleteType: DeleteType = DeleteType.SOFT_DELETE,
        val deleteAuthorExpression: String? = null,

        val integrationJob: ModelObjectRef<Any>? = null,
        val submitUserExpression: String? = null,

        val application: ModelObjectRef<Any>? = null,
        val replyTo: String? = null,
        val senderName: String? = null,
        val to: List<EmailRecipientSource> = emptyList(),
        val recipientMaxCount: Int = 1000,
        val customParameters: List<EmailCustomParameter> = emptyList(),
        val subject: String? = null,
        val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED,
        val body: String? = null,

        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),

        val databaseProcedureName: String? = null
    ) : Task() {

        companion object : MetaModelObject({
            fields {
                "type" to { Automation::type }
                "rootEntity" to { Automation::rootEntity }
                "deleteAuthorExpression" to { Automation::deleteAuthorExpression }
                "submitUserExpression" to { Automation::submitUserExpression }
                "application" to { Automation::application }
                "to" to { Automation::to }
                "workflowMetadataChanges" to { Automation::workflowMetadataChanges }
                "databaseProcedureName" to { Automation::databaseProcedureName }
                "subject" to { Automation::subject }
                "body" to { Automation::body }
            }
            /**
             * Each rule returns true whenever the automation type is not the one it concerns, so a
             * rule only fails for its own type. Only typeSet fails on a null type. The rules use
             * isNotBlank, so whitespace-only text counts as absent.
             */
            metadata {
                "typeSet" to { owner, _, _ -> owner.type != null }
                "rootEntitySet" to { owner, _, _ ->  owner.type != AutomationType.DELETE || owner.rootEntity?.isSet() == true }
                "deleteAuthorExpressionPresent" to { owner, _, _ -> owner.type != AutomationType.DELETE || owner.deleteAuthorExpression?.isNotBlank() == true }
                "submitUserExpressionPresent" to { owner, _, _ -> owner.type != AutomationType.SUBMIT || owner.submitUserExpression?.isNotBlank() == true }
                "subjectPresent" to { owner, _, _ -> owner.type != AutomationType.EMAIL || owner.subject?.isNotBlank() == true }
                "workflowMetadataChangesNotEmpty" to { owner, _, _ -> owner.type != AutomationType.SET_WORKFLOW_METADATA || owner.workflowMetadataChanges.isNotEmpty() }
                "applicationSetForHtml" to { owner, _, _ -> owner.type != AutomationType.EMAIL || (owner.contentType != EmailContentType.HTML_PREFORMATTED) || owner.application?.isSet() == true }
                "toNotEmpty" to { owner, _, _ -> owner.type != AutomationType.EMAIL || owner.to.isNotEmpty() }
                // "__NONE__" stands for no procedure selected
                "databaseProcedureSelected" to { owner, _, _ ->  owner.type != AutomationType.CALL_DATABASE_PROCEDURE || owner.databaseProcedureName != "__NONE__" }
                "bodyPresent" to { owner, _, _ -> owner.type != AutomationType.EMAIL || owner.body?.isNotBlank() == true }
            }
            /**
             * Both subject and body are checked for unknown parameters. Only the subject also
             * rejects dataset parameters.
             */
            constraints {
                "subjectValidParams" to { owner, fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path)
                    .validate(owner, "subject", owner.subject)
                }
                "subjectMustNotContainDatasetParams" to { owner, fco, path -> EmailSectionMustNotContainDatasetParameters(fco, path)
                    .validate(owner, "subject", owner.subject)
                }
                "bodyValidParams" to { owner, fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path)
                    .validate(owner, "body", owner.body)
                }
            }
            /**
             * Most entries repeat the metadata rules for a single field, so a rule change here
             * should be made there as well.
             */
            computed {
                field(Automation::type).onSelfAndSubModelElements {
                    "typeSet" to { type != null }
                }
                field(Automation::rootEntity).onSelfAndSubModelElements {
                    "isDelete" to { type == AutomationType.DELETE }
                    "rootEntitySetForDelete" to { type != AutomationType.DELETE || rootEntity?.isSet() == true }
                }
                field(Automation::conditionForDeletion).onSelfAndSubModelElements {
                    "conditionForDeletionVisible" to { type == AutomationType.DELETE }
                }
                // This default has to match the constructor default of deleteType, SOFT_DELETE, or
                // new objects would differ from what this reports.
                field(Automation::deleteType).onSelfAndSubModelElements {
                    "deleteTypeVisible" to { type == AutomationType.DELETE }
                    "deleteTypeDefault" to { DeleteType.SOFT_DELETE }
                }
                field(Automation::deleteAuthorExpression).onSelfAndSubModelElements {
                    "deleteAuthorVisible" to { type == AutomationType.DELETE }
                    "deleteAuthorRequired" to { type != AutomationType.DELETE || deleteAuthorExpression?.isNotBlank() == true }
                }
                field(Automation::integrationJob).onSelfAndSubModelElements {
                    "integrationJobVisible" to { type == AutomationType.SUBMIT }
                }
                field(Automation::submitUserExpression).onSelfAndSubModelElements {
                    "submitUserVisible" to { type == AutomationType.SUBMIT }
                    "submitUserRequired" to { type != AutomationType.SUBMIT || submitUserExpression?.isNotBlank() == true }
                }
                field(Automation::application).onSelfAndSubModelElements {
                    "applicationVisible" to { type == AutomationType.EMAIL }
                    "applicationRequiredForHtml" to { type != AutomationType.EMAIL || contentType != EmailContentType.HTML_PREFORMATTED || application?.isSet() == true }
                }
                field(Automation::replyTo).onSelfAndSubModelElements {
                    "replyToVisible" to { type == AutomationType.EMAIL }
                }
                field(Automation::senderName).onSelfAndSubModelElements {
                    "senderNameVisible" to { type == AutomationType.EMAIL }
                }
                field(Automation::to).onSelfAndSubModelElements {
                    "toVisible" to { type == AutomationType.EMAIL }
                    "toRequired" to { type != AutomationType.EMAIL || to.isNotEmpty() }
                }
                // The 1000 here repeats the constructor default of recipientMaxCount, and the two
                // must change together.
                field(Automation::recipientMaxCount).onSelfAndSubModelElements {
                    "recipientMaxCountVisible" to { type == AutomationType.EMAIL }
                    "recipientMaxCountDefault" to { 1000 }
                }
                field(Automation::customParameters).onSelfAndSubModelElements {
                    "customParametersVisible" to { type == AutomationType.EMAIL }
                }
                // The custom parameters are attached to the subject field as an array, next to its
                // own visibility and required flags.
                field(Automation::subject).onSelfAndSubModelElements {
                    "customParametersArray" to { customParameters.toTypedArray() }
                    "subjectVisible" to { type == AutomationType.EMAIL }
                    "subjectRequired" to { type != AutomationType.EMAIL || subject?.isNotBlank() == true }
                }
                // This default has to match the constructor default of contentType,
                // HTML_PREFORMATTED. That value also makes applicationRequiredForHtml apply to a
                // new EMAIL automation.
                field(Automation::contentType).onSelfAndSubModelElements {
                    "contentTypeVisible" to { type == AutomationType.EMAIL }
                    "contentTypeDefault" to { EmailContentType.HTML_PREFORMATTED }
                }
            }
            /**
             * The string passed to entityView is kept exactly as it is.
             */
            computedViews {
                // View of the root entity that the deletion condition is written against
                "rootEntityView" to { entityView(rootEntity, "SA4LK") }
            }
        })
    }
}
