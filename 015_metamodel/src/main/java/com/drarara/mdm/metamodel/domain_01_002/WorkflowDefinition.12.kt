package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The nested StartupParametersDefinition type holds the flags that
 * describe which startup parameters a workflow supports or requires.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val displayName: String?,

    val code: String,
    val description: String,
    val privateDescription: String,

    @SerialName("isEnabled")
    val enabled: Boolean,
    val type: Type,
    val startupParametersDefinition: StartupParametersDefinition,
) : VersionedModelObject() {

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition"

    /**
     * Each with-method returns a changed copy and leaves the receiver as it was.
     */
    fun withDisplayName(displayName: String?) = copy(displayName = displayName)

    fun withCode(code: String) = copy(code = code)

    fun withDescription(description: String) = copy(description = description)

    fun withPrivateDescription(privateDescription: String) = copy(privateDescription = privateDescription)

    fun withEnabled(enabled: Boolean) = copy(enabled = enabled)

    fun withType(type: Type) = copy(type = type)

    fun withStartupParametersDefinition(startupParametersDefinition: StartupParametersDefinition) = copy(startupParametersDefinition = startupParametersDefinition)

    /**
     * Every flag has a default, so kotlinx.serialization accepts input that omits any of them. The
     * default is used in that case.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(

        /* Display the Description Startup Parameter. */

        val descriptionParamSupported: Boolean = true.orDefault(false),

        /* Display the Comment Startup Parameter. */

        val commentParamSupported: Boolean = true.orDefault(false),

        /* The Comment Startup Parameter is required. */

        val commentParamRequired: Boolean = false,

        /* Display the Priority Startup Parameter. */

        val priorityParamSupported: Boolean = true.orDefault(false),

        /* Display the Due Date Startup Parameter */

        val dueDateParamSupported: Boolean = false,

        /* The Due Date Startup Parameter is required.
         *
         *<u>Usage:</u>
         *dueDateParamSupported must be true
         */

        val dueDateParamRequired: Boolean = false,

        /* Select the task assignee at startup. */

        val selectNextTaskAssignee: Boolean = false,

        /* Display the Attachment Startup Parameter */

        val attachmentParamSupported: Boolean = true.orDefault(false),

        /* The Attachment Startup Parameter is required.
         *
         *<u>Usage:</u>
         *attachmentParamSupported must be true
         */

        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        // Regenerated on every construction, copy() included, so each with-method result gets a
        // new id. It is @Transient and outside the primary constructor, so it is neither
        // serialized nor part of equals or hashCode. Two instances with the same flags compare
        // equal but have different ids.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        // Both constraint sets are always empty, so the "must be true" pairings noted on the
        // Required flags are not checked by this class.
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values. It stays in step only because every with-method
        // builds a new instance rather than mutating this one. The keys must match the property
        // names, and every entry is typed LiteralType.Boolean.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        // Differs from the @SerialName "StartupParametersDefinition": this value carries the outer
        // type as a prefix, while the serial name does not.
        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        // Each call returns a new instance with rebuilt field metadata and a new transient id.
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) = copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)
    }
}
