package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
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
 * Step that allows the implementation of an automated action
 * @property type The type of the automation task.
 * @property rootEntity The concerned root entity for data deletion.
 * @property conditionForDeletion The condition on which the deletion is performed.
 * @property deleteType The deletion type.
 * @property deleteAuthorExpression An expression to set up the author of the deletion.
 * @property integrationJob The integration job used when submitting.
 * @property submitUserExpression An expression for the user used when submitting.
 * @property application The application required when sending an email with HTML preformatted content.
 * @property replyTo The email address or expression for Reply-To field.
 * @property senderName The name of the sender.
 * @property to The list of email addresses or expressions which compose the To field.
 * @property customParameters The List of custom parameters to use customize email.
 * @property subject The Subject of the email or its definition.
 * @property contentType The text type of the email.
 * @property body The Body of the email.
 * @property failOnError Specifies whether the step must fail when the e-mail has not been sent.
 * @property workflowMetadataChanges The list of changes to apply to Records workflow properties.
 * @property databaseProcedureName The Database Procedure to call.
 * @property databaseProcedureArguments The arguments to pass when calling the Database Procedure.
 */
    @Serializable
    @SerialName("Automation")
    class Automation(
        private val type: AutomationType?,
        private val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>?,
        private val conditionForDeletion: String?,
        private val deleteType: DeleteType,
        private val deleteAuthorExpression: String?,
        private val integrationJob: ModelObjectRef<Any>?,
        private val submitUserExpression: String?,
        private val application: ModelObjectRef<Any>?,
        private val replyTo: String?,
        private val senderName: String?,
        private val to: List<EmailRecipientSource>,
        private val customParameters: List<EmailCustomParameter>,
        private val subject: String?,
        private val contentType: EmailContentType,
        private val body: String?,
        private val failOnError: Boolean,
        private val workflowMetadataChanges: List<WorkflowMetadataChange>,
        private val databaseProcedureName: String?,
        private val databaseProcedureArguments: List<DatabaseProcedureArgument>
) : Task()
{

        /**
         * Each entry casts its argument to Automation, so passing any other ModelObject throws
         * ClassCastException.
         */
        override fun internalComputedValues(): List<(ModelObject) -> Any> {
            return listOf(
                ::customParametersArray,
                ::bodyVisible,
                ::bodyValid,
                ::failOnErrorVisible,
                ::failOnErrorEnabled,
                ::workflowMetadataChangesVisible,
                ::workflowMetadataChangesValid,
                ::databaseProcedureNameVisible,
                ::databaseProcedureNameValid,
                ::databaseProcedureArgumentsVisible
            )
        }

        /**
         * Three producers, in order: two that yield nothing and one that yields the automation.
         */
        override fun externalComputedValues(): List<(ModelObject) -> List<Any>> {
            return listOf(
                ::firstEmptyExternalValues,
                ::secondEmptyExternalValues,
                ::selfExternalValues
            )
        }

        /**
         * Exposes the custom parameters as an array; an empty list gives an empty array.
         */
        private fun customParametersArray(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.customParameters.toTypedArray()
        }

        /**
         * Body, fail-on-error, application, reply-to and sender name are shown only for EMAIL.
         */
        private fun bodyVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.type == AutomationType.EMAIL
        }

        /**
         * Only EMAIL needs a body; a null or blank body is invalid for EMAIL and ignored for other
         * types.
         */
        private fun bodyValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.body
            return automation.type != AutomationType.EMAIL || !it.isNullOrBlank()
        }

        private fun failOnErrorVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.failOnError
            return automation.type == AutomationType.EMAIL
        }

        /**
         * Always true: fail-on-error can be edited whenever it is visible, i.e. for EMAIL.
         */
        private fun failOnErrorEnabled(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.failOnError
            return true
        }

        private fun workflowMetadataChangesVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.workflowMetadataChanges
            return automation.type == AutomationType.SET_WORKFLOW_METADATA
        }

        /**
         * SET_WORKFLOW_METADATA needs at least one change; an empty list is invalid only for that
         * type.
         */
        private fun workflowMetadataChangesValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.workflowMetadataChanges
            return automation.type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()
        }

        /**
         * Procedure name and arguments are shown only for CALL_DATABASE_PROCEDURE.
         */
        private fun databaseProcedureNameVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureName
            return automation.type == AutomationType.CALL_DATABASE_PROCEDURE
        }

        /**
         * Only the exact string "__NONE__" fails this check, and only when the type is
         * CALL_DATABASE_PROCEDURE; any other name, including an empty one, passes.
         */
        private fun databaseProcedureNameValid(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureName
            return automation.type != AutomationType.CALL_DATABASE_PROCEDURE ||
                    it != "__NONE__"
        }

        private fun databaseProcedureArgumentsVisible(obj: ModelObject): Any {
            val automation = obj as Automation
            val it = automation.databaseProcedureArguments
            return automation.type == AutomationType.CALL_DATABASE_PROCEDURE
        }

        /**
         * Always empty; the list keeps its position ahead of selfExternalValues in
         * externalComputedValues.
         */
        private fun firstEmptyExternalValues(it: ModelObject): List<Any> {
            it as Automation
            val result: List<Any> = emptyList()
            return result
        }

        /**
         * Always empty, like firstEmptyExternalValues.
         */
        private fun secondEmptyExternalValues(it: ModelObject): List<Any> {
            it as Automation
            val result: List<Any> = emptyList()
            return result
        }

        /**
         * A one-element list holding the automation itself.
         */
        private fun selfExternalValues(it: ModelObject): List<Any> {
            val automation = it as Automation
            val result = listOf(automation)
            return result
        }

    // Validation rules evaluated against this automation
    override fun init(): MutableList<(ModelObject, Path) -> Any> {
        // Rules are listed in the order they are evaluated; each returns true when the automation
        // satisfies it.
        return mutableListOf(
            ::typeIsSet,
            ::rootEntityIsSet,
            ::deleteAuthorExpressionIsSet,
            ::submitUserExpressionIsSet,
            ::applicationIsSet,
            ::recipientsAreSet,
            ::workflowMetadataChangesAreSet,
            ::databaseProcedureIsSet,
            ::subjectIsSet,
            ::subjectHasNoUnknownParameters,
            ::subjectHasNoDatasetParameters,
            ::bodyIsSet,
            ::bodyHasNoUnknownParameters
        )
    }

    /**
     * A null type fails here; every other rule compares against a specific type, so a null type
     * makes them pass, and this is the only rule that reports it.
     */
    private fun typeIsSet(fco: ModelObject, path: Path): Any {
        val it = type
        return type != null
    }

    private fun rootEntityIsSet(fco: ModelObject, path: Path): Any {
        val it = rootEntity
        // For DELETE, a missing root entity (null) fails; for any other type, including a null
        // type, this rule passes.
        return if (type == AutomationType.DELETE) it?.isSet() ?: false else true
    }

    /**
     * isNullOrBlank treats whitespace-only text as unset, so "  " fails just like null.
     */
    private fun deleteAuthorExpressionIsSet(fco: ModelObject, path: Path): Any {
        val it = deleteAuthorExpression
        return type != AutomationType.DELETE || !it.isNullOrBlank()
    }

    private fun submitUserExpressionIsSet(fco: ModelObject, path: Path): Any {
        val it = submitUserExpression
        return type != AutomationType.SUBMIT || !it.isNullOrBlank()
    }

    private fun applicationIsSet(fco: ModelObject, path: Path): Any {
        val it = application
        // The application is required only for an EMAIL whose content type is HTML_PREFORMATTED;
        // plain e-mails and other types pass even with no application.
        return if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED)
            // A null reference and a reference that is not set both fail.
            it?.isSet() ?: false
        else
            true
    }

    /**
     * An EMAIL needs at least one To recipient; other types may leave the list empty.
     */
    private fun recipientsAreSet(fco: ModelObject, path: Path): Any {
        val it = to
        return type != AutomationType.EMAIL || it.isNotEmpty()
    }

    private fun workflowMetadataChangesAreSet(fco: ModelObject, path: Path): Any {
        val it = workflowMetadataChanges
        return type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()
    }

    /**
     * Same rule as databaseProcedureNameValid; keep the two in step so the editor flag and the
     * validation result agree.
     */
    private fun databaseProcedureIsSet(fco: ModelObject, path: Path): Any {
        val it = databaseProcedureName
        return type != AutomationType.CALL_DATABASE_PROCEDURE || it != "__NONE__"
    }

    /**
     * A blank subject counts as missing for EMAIL.
     */
    private fun subjectIsSet(fco: ModelObject, path: Path): Any {
        val it = subject
        return type != AutomationType.EMAIL || !it.isNullOrBlank()
    }

    /**
     * This runs for every type, not only EMAIL; the subject value is passed as is, null included.
     */
    private fun subjectHasNoUnknownParameters(fco: ModelObject, path: Path): Any {
        return EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "subject", subject)
    }

    /**
     * Dataset parameters are checked in the subject only.
     */
    private fun subjectHasNoDatasetParameters(fco: ModelObject, path: Path): Any {
        return EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, "subject", subject)
    }

    private fun bodyIsSet(fco: ModelObject, path: Path): Any {
        val it = body
        return type != AutomationType.EMAIL || !it.isNullOrBlank()
    }

    /**
     * This runs for every type; the body value is passed as is, null included.
     */
    private fun bodyHasNoUnknownParameters(fco: ModelObject, path: Path): Any {
        return EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "body", body)
    }

    /**
     * Per-object flags for the editor; each casts its argument to Automation, so any other
     * ModelObject throws ClassCastException.
     */
    override fun initValidations(): List<(ModelObject) -> Any> {
        return listOf(
            ::conditionForDeletionEntityView,
            ::isTypeSet,
            ::rootEntityVisible,
            ::isRootEntitySet,
            ::conditionForDeletionVisible,
            ::deleteTypeVisible,
            ::deleteTypeDefault,
            ::deleteAuthorExpressionVisible,
            ::isDeleteAuthorExpressionSet,
            ::integrationJobVisible,
            ::submitUserExpressionVisible,
            ::isSubmitUserExpressionSet,
            ::applicationVisible,
            ::isApplicationSet,
            ::replyToVisible,
            ::senderNameVisible
        )
    }

    /**
     * The deletion condition is edited against a view of the chosen root entity; with no root
     * entity the view is computed from a null reference.
     */
    private fun conditionForDeletionEntityView(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.conditionForDeletion
        return entityView(automation.rootEntity, "SA4LK")
    }

    private fun isTypeSet(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.type
        return automation.type != null
    }

    /**
     * Root entity, condition, delete type and author expression are shown only for DELETE.
     */
    private fun rootEntityVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.rootEntity
        return automation.type == AutomationType.DELETE
    }

    /**
     * Repeats rootEntityIsSet; keep both conditions identical.
     */
    private fun isRootEntitySet(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.rootEntity
        return if (automation.type == AutomationType.DELETE) it?.isSet() ?: false else true
    }

    private fun conditionForDeletionVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.conditionForDeletion
        return automation.type == AutomationType.DELETE
    }

    private fun deleteTypeVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.deleteType
        return automation.type == AutomationType.DELETE
    }

    /**
     * Returns SOFT_DELETE whatever deleteType currently holds, so it is a fixed default, not the
     * current value.
     */
    private fun deleteTypeDefault(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.deleteType
        return DeleteType.SOFT_DELETE
    }

    private fun deleteAuthorExpressionVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.deleteAuthorExpression
        return automation.type == AutomationType.DELETE
    }

    private fun isDeleteAuthorExpressionSet(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.deleteAuthorExpression
        return automation.type != AutomationType.DELETE || !it.isNullOrBlank()
    }

    /**
     * Integration job and submit user expression are shown only for SUBMIT.
     */
    private fun integrationJobVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.integrationJob
        return automation.type == AutomationType.SUBMIT
    }

    private fun submitUserExpressionVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.submitUserExpression
        return automation.type == AutomationType.SUBMIT
    }

    private fun isSubmitUserExpressionSet(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.submitUserExpression
        return automation.type != AutomationType.SUBMIT || !it.isNullOrBlank()
    }

    private fun applicationVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.application
        return automation.type == AutomationType.EMAIL
    }

    /**
     * Repeats applicationIsSet for the per-object flags; a change to one condition must be made in
     * both.
     */
    private fun isApplicationSet(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.application
        return if (automation.type == AutomationType.EMAIL
            && automation.contentType == EmailContentType.HTML_PREFORMATTED)
            it?.isSet() ?: false
        else
            true
    }

    private fun replyToVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.replyTo
        return automation.type == AutomationType.EMAIL
    }

    private fun senderNameVisible(obj: ModelObject): Any {
        val automation = obj as Automation
        val it = automation.senderName
        return automation.type == AutomationType.EMAIL
    }

    }

}
