@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * The serial name, not the class name, is written as the type discriminator, so renaming the class
 * keeps stored data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * An automated workflow task: sending an email, setting workflow metadata
     * or calling a database procedure, depending on its [type].
     */
    @Serializable
    @SerialName("Automation")
    class Automation : Task() {

        /**
         * Type of this automation task.
         */
        val type: AutomationType? = null

        /**
         * The recipient sources of the email, required when sending an email.
         */
        private val to: List<EmailRecipientSource> = emptyList()

        /**
         * Maximum number of recipients allowed when sending an email.
         */
        val recipientMaxCount: Int = 0

        /**
         * Available custom parameters to use in the [subject] and [body] properties.
         * @see EmailCustomParameter
         */
        val customParameters: List<EmailCustomParameter> = emptyList()

        /**
         * The email subject, with placeholders for [customParameters].
         */
        val subject: String? = null

        /**
         * The email content type
         */
        lateinit var contentType: EmailContentType

        /**
         * The email body, with placeholders for [customParameters].
         */
        val body: String? = null

        /**
         * Behavior on error
         */
        val failOnError: Boolean = false

        /**
         * The workflow metadata to update when using SET_WORKFLOW_METADATA
         */
        val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList()

        /**
         * A database procedure to call when using CALL_DATABASE_PROCEDURE
         */
        val databaseProcedureName: String? = null

        /**
         * The database procedure arguments when using CALL_DATABASE_PROCEDURE
         */
        val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList()

        /**
         * Every rule casts its argument to Automation, so passing any other ModelObject throws
         * ClassCastException.
         */
        companion object {
            // Per-property rules of the automation, mostly keyed on its type.
            private val initLambda303 = fun(obj: ModelObject): Any { val it = (obj as Automation).to; return (obj).type == AutomationType.EMAIL }
            // This holds for any type other than EMAIL. For EMAIL, it needs at least one recipient
            // source.
            private val initLambda305 = fun(obj: ModelObject): Any { val it = (obj as Automation).to; return (obj).type != AutomationType.EMAIL || it.isNotEmpty() }
            private val initLambda307 = fun(obj: ModelObject): Any { val it = (obj as Automation).recipientMaxCount; return (obj).type == AutomationType.EMAIL }
            // Returns the fixed value 1000 whatever the object holds.
            private val initLambda309 = fun(obj: ModelObject): Any { val it = (obj as Automation).recipientMaxCount; return 1000 }
            private val initLambda311 = fun(obj: ModelObject): Any { val it = (obj as Automation).customParameters; return (obj).type == AutomationType.EMAIL }
            // The subject and body rules return the current customParameters as an array, so
            // adding a parameter changes what both accept.
            private val initLambda313 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).customParameters.toTypedArray() }
            private val initLambda315 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).type == AutomationType.EMAIL }
            // With EMAIL, a null, empty or whitespace-only subject fails this rule.
            private val initLambda317 = fun(obj: ModelObject): Any { val it = (obj as Automation).subject; return (obj).type != AutomationType.EMAIL || !it.isNullOrBlank() }
            private val initLambda319 = fun(obj: ModelObject): Any { val it = (obj as Automation).contentType; return (obj).type == AutomationType.EMAIL }
            private val initLambda321 = fun(obj: ModelObject): Any { val it = (obj as Automation).contentType; return EmailContentType.HTML_PREFORMATTED }
            private val initLambda323 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).customParameters.toTypedArray() }
            private val initLambda325 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).type == AutomationType.EMAIL }
            // With EMAIL, a null, empty or whitespace-only body fails this rule.
            private val initLambda327 = fun(obj: ModelObject): Any { val it = (obj as Automation).body; return (obj).type != AutomationType.EMAIL || !it.isNullOrBlank() }
            private val initLambda329 = fun(obj: ModelObject): Any { val it = (obj as Automation).failOnError; return (obj).type == AutomationType.EMAIL }
            // Returns true regardless of the current failOnError value.
            private val initLambda331 = fun(obj: ModelObject): Any { val it = (obj as Automation).failOnError; return true }
            private val initLambda333 = fun(obj: ModelObject): Any { val it = (obj as Automation).workflowMetadataChanges; return (obj).type == AutomationType.SET_WORKFLOW_METADATA }
            // For SET_WORKFLOW_METADATA, at least one change is required. An empty list passes for
            // any other type.
            private val initLambda335 = fun(obj: ModelObject): Any { val it = (obj as Automation).workflowMetadataChanges; return (obj).type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty() }
            private val initLambda337 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureName; return (obj).type == AutomationType.CALL_DATABASE_PROCEDURE }
            private val initLambda339 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureName; return (obj).type != AutomationType.CALL_DATABASE_PROCEDURE || it != "__NONE__" }
            private val initLambda341 = fun(obj: ModelObject): Any { val it = (obj as Automation).databaseProcedureArguments; return (obj).type == AutomationType.CALL_DATABASE_PROCEDURE }
            private val initLambda343 = fun(it: ModelObject): List<Any> { it as Automation; return emptyList() }
            private val initLambda345 = fun(it: ModelObject): List<Any> { it as Automation; return emptyList() }
            // Returns a one-element list that holds the object itself.
            private val initLambda347 = fun(it: ModelObject): List<Any> { return listOf(it as Automation) }
            // Serializers of the properties.
            private val childSerializersAnonymous = fun(): KSerializer<*> { return createSimpleEnumSerializer("com.drarara.mdm.metamodel.domain.AutomationType", AutomationType.values()) }
            // The contextual serializer falls back to
            // DataAuthoringRootEntityDefinition.serializer() when the module registers none.
            private val childSerializers352 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(DataAuthoringRootEntityDefinition::class, DataAuthoringRootEntityDefinition.serializer(), emptyArray())) }
            private val childSerializers353 = fun(): KSerializer<*> { return createSimpleEnumSerializer("com.drarara.mdm.metamodel.domain.DeleteType", DeleteType.values()) }
            // With a null fallback, a serializer for the target must be registered in the
            // serializers module, or serialization fails at runtime.
            private val childSerializers354 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(Any::class, null, emptyArray())) }
            private val childSerializers355 = fun(): KSerializer<*> { return ModelObjectRef.serializer(ContextualSerializer(Any::class, null, emptyArray())) }
            private val childSerializers356 = fun(): KSerializer<*> { return ListSerializer<EmailRecipientSource>(EmailRecipientSource.serializer()) }
            private val childSerializers357 = fun(): KSerializer<*> { return ListSerializer<EmailCustomParameter>(EmailCustomParameter.serializer()) }
            private val childSerializers358 = fun(): KSerializer<*> { return createSimpleEnumSerializer("com.drarara.mdm.metamodel.domain.EmailContentType", EmailContentType.values()) }
            private val childSerializers359 = fun(): KSerializer<*> { return ListSerializer<WorkflowMetadataChange>(WorkflowMetadataChange.serializer()) }
            private val childSerializers360 = fun(): KSerializer<*> { return ListSerializer<DatabaseProcedureArgument>(DatabaseProcedureArgument.serializer()) }
        }
    }
}
