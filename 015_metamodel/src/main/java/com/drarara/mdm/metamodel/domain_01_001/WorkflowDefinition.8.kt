package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

// @formatter:off
//<editor-fold desc="WorkflowDefinition">
/**
 * A workflow definition is the description of the steps that will be executed at runtime as part of a workflow process
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition (
    override val name: String = "",

    val label: String = "",

    /**
     * This section contains parameters that apply to the entire workflow.
     */
    val generalProperties: GeneralProperties = GeneralProperties(),

    val dataAuthoringScope: DataAuthoringScope = DataAuthoringScope(),

    /**
     * Steps list.
     */
    val steps: List<Step> = listOf(),

    val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
) : VersionedModelObject() {
    //<editor-fold desc="GeneralProperties">
    /**
     * This section contains parameters that apply to the entire workflow.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties (
        /** Specifies the maximum file size for attachments. */
        val attachmentMaxFileSize: Int = 10000,

        /** Specifies the maximum number of files for an attachment. */
        val attachmentMaxFileCount: Int = 5,

        /**
         * Specifies the list of MIME type for attachments. The default "\*" indicates that all types are allowed.
         */
        val attachmentMimeTypes: String? = "*",
    ) : ModelObject() {
        // PRIVATE INTERNAL
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        // @formatter:off
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * Always empty for this type, and excluded from serialization.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        @Transient
        private val _fieldsMetadata: Map<String,Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
            "attachmentMaxFileCount" to Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
            "attachmentMimeTypes" to Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String)
        )
        //@formatter:on

        // PRIVATE INTERNAL
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        // PRIVATE INTERNAL
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        // PRIVATE INTERNAL
        override fun _fieldsMetadata(): Map<String,Field> = _fieldsMetadata

        // PRIVATE INTERNAL
        override fun _transientId(): String = _transientId

        // PRIVATE INTERNAL
        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * Returns a new instance and leaves this one unchanged. The copy re-runs the property
         * initializers, so it gets a fresh random _transientId and rebuilt metadata. The size is
         * not range-checked, so zero or negative values pass through.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)

        /**
         * No check is made here either: zero or negative counts are stored as given.
         */
        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)

        /**
         * The parameter is non-null, so this method can never set attachmentMimeTypes back to
         * null. Only the constructor or copy() can do that.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes)

    }
    //</editor-fold>

    //<editor-fold desc="StartEvent">
    
    /**
     * #### Workflow starting step
     *
     * This is a pseudo initial step indicating how a given workflow can be started.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",

        /**
         * Defines which roles can initiate this workflow, if any.
         */
        val initiatorRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),

        /**
         * Defines the default workflow associated priority.
         */
        val defaultPriority: String = "NORMAL",

        /** This section defines the context for this workflow. */
        val startupContext: StartupContext = StartupContext(),

        /** This section defines parameters for workflow instances started with this event. */
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),

        /** Transition outgoing from this step. */
        val transition: StartEventTransition = StartEventTransition(),
    ) : Event() {

        // PRIVATE INTERNAL
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        // @formatter:off
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * Always empty for this type, and excluded from serialization.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Typed as Field rather than LiteralValue because entries mix literal, reference and
         * nested-object fields. Unlike GeneralProperties, name is listed here.
         * initiatorRequiredRole is recorded with the path "//role:roles[*]", which the Reference
         * field carries alongside the value.
         */
        @Transient
        private val _fieldsMetadata: Map<String,Field> = mapOf(
            "name" to Field.LiteralValue("name", name, LiteralType.String),
            "initiatorRequiredRole" to Field.Reference("initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]"),
            "defaultPriority" to Field.LiteralValue("defaultPriority", defaultPriority, LiteralType.String),
            "startupContext" to Field.ObjectValue("startupContext", startupContext),
            "startupParameters" to Field.ObjectValue("startupParameters", startupParameters),
            "transition" to Field.ObjectValue("transition", transition)
        )
        //@formatter:on

        // PRIVATE INTERNAL
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        // PRIVATE INTERNAL
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        // PRIVATE INTERNAL
        override fun _fieldsMetadata(): Map<String,Field> = _fieldsMetadata

        // PRIVATE INTERNAL
        override fun _transientId(): String = _transientId

        // PRIVATE INTERNAL
        override fun _type(): String = "WorkflowDefinition.StartEvent"

    }
    //</editor-fold>

}
//</editor-fold>
// @formatter:on
