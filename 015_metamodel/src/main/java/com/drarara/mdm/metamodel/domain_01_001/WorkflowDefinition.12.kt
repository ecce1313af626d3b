package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// Workflow definition model object. The nested StartupParametersDefinition holds the
// startup parameter flags and their metadata, and exposes them through overrides and copy helpers.
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: WorkflowDefinition.Message,
    val category: WorkflowDefinition.CategoryKey,
    val description: WorkflowDefinition.Message = Message("".asMessageFragment()),
    val editorDescription: WorkflowDefinition.Message? = null,
    val userInitializable: Boolean = true,
    val userTaskReassignable: Boolean = false,
    val autoExecutable: Boolean = false,
    val autoExecutionMode: WorkflowDefinition.AutoExecutionMode = WorkflowDefinition.AutoExecutionMode.synchronous,
    val startParameters: WorkflowDefinition.StartupParametersDefinition = StartupParametersDefinition(
        true, true, false, true, false, false, true, false, false
    ),
    val taskRules: List<WorkflowDefinition.TaskDefinition> = listOf(),
    val workflowParameters: List<WorkflowParameterDefinition> = listOf()
) : VersionedModelObject() {

    private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()

    /**
     * The map is built once from the values passed to the constructor. A copy with a new name or
     * autoExecutable gets its own map rather than updating this one.
     */
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to Field.LiteralValue(
            name = "name",
            content = name,
            type = LiteralType.String,
        ),
        "autoExecutable" to Field.LiteralValue(
            name = "autoExecutable",
            content = autoExecutable,
            type = LiteralType.Boolean,
        ),
    )

    /**
     * This is regenerated on every construction, including copy() and deserialization. Because it
     * is not a constructor property, it takes no part in equals or hashCode, so two equal
     * instances usually carry different ids.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * The outer default for startParameters passes nine flags by position, so reordering these
     * parameters silently changes it. That default also differs from the no-argument one here: it
     * sets selectNextTaskAssignee true and attachmentParamSupported false.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = true,
        val commentParamSupported: Boolean = true,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val selectNextTaskAssignee: Boolean = false,
        val attachmentParamSupported: Boolean = true,
        val attachmentParamRequired: Boolean = false
    ) : ModelObject() {

        // @Transient keeps these derived values out of the serialized form. They are rebuilt from
        // their initializers whenever an instance is decoded.
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()
        
        // There is one entry per flag, and each key repeats the field name. mapOf keeps insertion
        // order, so entries follow the constructor order.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to Field.LiteralValue(
                name = "descriptionParamSupported",
                content = descriptionParamSupported,
                type = LiteralType.Boolean,
            ),
            "commentParamSupported" to Field.LiteralValue(
                name = "commentParamSupported",
                content = commentParamSupported,
                type = LiteralType.Boolean,
            ),
            "commentParamRequired" to Field.LiteralValue(
                name = "commentParamRequired",
                content = commentParamRequired,
                type = LiteralType.Boolean,
            ),
            "priorityParamSupported" to Field.LiteralValue(
                name = "priorityParamSupported",
                content = priorityParamSupported,
                type = LiteralType.Boolean,
            ),
            "dueDateParamSupported" to Field.LiteralValue(
                name = "dueDateParamSupported",
                content = dueDateParamSupported,
                type = LiteralType.Boolean,
            ),
            "dueDateParamRequired" to Field.LiteralValue(
                name = "dueDateParamRequired",
                content = dueDateParamRequired,
                type = LiteralType.Boolean,
            ),
            "selectNextTaskAssignee" to Field.LiteralValue(
                name = "selectNextTaskAssignee",
                content = selectNextTaskAssignee,
                type = LiteralType.Boolean,
            ),
            "attachmentParamSupported" to Field.LiteralValue(
                name = "attachmentParamSupported",
                content = attachmentParamSupported,
                type = LiteralType.Boolean,
            ),
            "attachmentParamRequired" to Field.LiteralValue(
                name = "attachmentParamRequired",
                content = attachmentParamRequired,
                type = LiteralType.Boolean,
            ),
        )

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        // The narrower LiteralValue map is returned as Map<String, Field>, which is allowed
        // because Map is covariant in its value type.
        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        // This string qualifies the nested name with the outer class, unlike the shorter
        // @SerialName used for serialization.
        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"

        // Each with* helper returns a new instance and leaves the receiver unchanged. The new
        // instance has its own metadata map and transient id.
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
          this.copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean) =
          this.copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean) =
          this.copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean) =
          this.copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
          this.copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean) =
          this.copy(dueDateParamRequired = dueDateParamRequired)

        fun withSelectNextTaskAssignee(selectNextTaskAssignee: Boolean) =
          this.copy(selectNextTaskAssignee = selectNextTaskAssignee)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean) =
          this.copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean) =
          this.copy(attachmentParamRequired = attachmentParamRequired)
    }
}
