package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val description: String? = null,
    val applications: Set<ApplicationReference> = emptySet(),
    val startupUser: UserReference.Unscoped? = null,
    val startupUserFromContext: String? = null,
    val etls: Set<EtlReference> = emptySet(),
    val startupContext: StartupContext? = null,
    val definitionId: WorkflowReference.Definition.DefinitionId.Unscoped? = null,
    val localId: String? = null,
    val startupMessage: String? = null,
    val taskTemplate: TaskTemplateReference? = null,
    val taskEndTemplate: TaskTemplateReference? = null,
    val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
) : VersionedModelObject() {
    
    /**
     * The empty companion lets extension functions be declared on WorkflowDefinition.Companion.
     */
    companion object;
    
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    
    /**
     * Built once from the constructor values. A changed value only shows up here through a new
     * instance, such as one from copy(). Only the three String fields are listed; the references,
     * sets and nested objects are not.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "description" to ModelObjectMetadata.Field.LiteralValue("description", description, LiteralType.String),
        "startupMessage" to ModelObjectMetadata.Field.LiteralValue("startupMessage", startupMessage, LiteralType.String),
        "startupUserFromContext" to ModelObjectMetadata.Field.LiteralValue("startupUserFromContext", startupUserFromContext, LiteralType.String),
    )
    
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
    
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
    
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    
    override fun _transientId(): String = _transientId
    
    override fun _type(): String = "WorkflowDefinition"
    
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = enumValues<StartupContextType>().first(),
        val authoredEntity: ModelObjectRef? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef? = null,
        val conditionOnParent: String? = null,
    ) : ModelObject() {
        
        companion object;
        
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
        
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        
        override fun _transientId(): String = _transientId
        
        /**
         * The dotted type name differs from the serial name "StartupContext", so one cannot stand
         * in for the other.
         */
        override fun _type(): String = "WorkflowDefinition.StartupContext"
    }
    
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = true.orDefault(false),
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true.orDefault(false),
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
        val showContinuationDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {
        
        companion object;
        
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        
        /**
         * Typed as LiteralValue here but returned as Map<String, ModelObjectMetadata.Field>. That
         * widening compiles because Map is covariant in its value type.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
            "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
        )
        
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        
        override fun _transientId(): String = _transientId
        
        /**
         * The dotted type name differs from the serial name "StartupParametersDefinition".
         */
        override fun _type(): String = "WorkflowDefinition.StartupParametersDefinition"
        
        /**
         * Each with* function returns a new instance and leaves the receiver unchanged. The copy
         * gets its own _transientId and rebuilt _fieldsMetadata.
         */
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParametersDefinition =
            copy(descriptionParamSupported = descriptionParamSupported)
        
        fun withCommentParamSupported(commentParamSupported: Boolean): StartupParametersDefinition =
            copy(commentParamSupported = commentParamSupported)
        
        fun withCommentParamRequired(commentParamRequired: Boolean): StartupParametersDefinition =
            copy(commentParamRequired = commentParamRequired)
        
        fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParametersDefinition =
            copy(priorityParamSupported = priorityParamSupported)
        
        fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParametersDefinition =
            copy(dueDateParamSupported = dueDateParamSupported)
        
        fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParametersDefinition =
            copy(dueDateParamRequired = dueDateParamRequired)
        
        fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean): StartupParametersDefinition =
            copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)
        
        fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean): StartupParametersDefinition =
            copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)
        
        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParametersDefinition =
            copy(attachmentParamSupported = attachmentParamSupported)
        
        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParametersDefinition =
            copy(attachmentParamRequired = attachmentParamRequired)
        
        fun withShowContinuationDialog(showContinuationDialog: Boolean): StartupParametersDefinition =
            copy(showContinuationDialog = showContinuationDialog)
    }
    
    /**
     * Implemented by Enum below, whose entries supply both id and optionSetId.
     */
    interface TaskTemplateReference {
        
        enum class Enum(
            override val id: String,
            override val optionSetId: String,
        ): TaskTemplateReference {
             /**
              * This is the only entry, so any TaskTemplateReference.Enum value is
              * TEMPLATE_DEFAULT.
              */
             TEMPLATE_DEFAULT(
                id = "Default",
                optionSetId = "TaskTemplateOptionSet"
            );
            
            
        }
        
        val id: String
        
        val optionSetId: String
    }
}
