package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Workflow2")
data class Workflow2 @JvmOverloads constructor(

    private val id: String,

    private val code: String,

    private val description: String,

    private val version: String,

    private val latestVersion: Boolean? = null,

    /**
     * This property allows enabling/disabling model actions
     * Defaults to true
     * Allowed values: true / false
     */
    private val enabled: Boolean = true,

    private val validationSupport: ValidationSupport? = null,

    private val invocationSupport: InvocationSupport? = null,

    /**
     * Startup Context
     */
    private val startupContext: StartupContext,

    /**
     * Startup Parameters
     */
    private val startupParameters: StartupParamsDefinition? = null,

    /**
     * Mapping
     */
    private val mapping: Mapping
) : VersionedModelObject() {

    /**
     * Only id, code and description get field metadata. id and code are both marked as key and
     * non-nullable, so together they identify a Workflow2. The other constructor properties
     * declare no metadata here.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf(
        Workflow2::id.name to ModelObjectMetadata.Field(key = true, nullable = false),
        Workflow2::code.name to ModelObjectMetadata.Field(key = true, nullable = false),
        Workflow2::description.name to ModelObjectMetadata.Field(nullable = false)
    )

    /**
     * Workflow2 declares no internal custom constraints.
     */
    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    /**
     * Every instance returns the same constant, whatever its fields hold.
     */
    override fun _transientId(): String = ""

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    override fun _type(): String {
        return "Workflow2"
    }

    /**
     * Startup Context
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext @JvmOverloads constructor(

        /**
         * Defaults to AUTHOR_FROM_EMPTY_SELECTION
         */
        private val contextType: String = "AUTHOR_FROM_EMPTY_SELECTION",

        /**
         * Authored Entity
         */
        private val authoredEntity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),

        /**
         * Condition on Selection
         * Defaults to empty string
         * An expression to only authorize certain starting points.
         */
        private val conditionOnSelection: String = "",

        /**
         * Selection Source Type
         * Defaults to HUB_DATA
         */
        private val selectionSourceType: String = "HUB_DATA",

        /**
         * To Parent Reference
         */
        private val toParentReference: ModelObjectRef<@Contextual Any> = ModelObjectRef(),

        /**
         * Parent Source Type
         * Defaults to HUB_DATA
         */
        private val parentSourceType: String = "HUB_DATA",

        /**
         * Condition on Parent
         * Defaults to empty string
         * An expression to only authorize certain starting points, taking into account the parent record.
         */
        private val conditionOnParent: String = ""
    ) : ModelObject()

    /**
     * Startup Parameters
     */
    @Serializable
    @SerialName("StartupParamsDefinition")
    data class StartupParamsDefinition @JvmOverloads constructor(

        /**
         * Defaults to true
         */
        val descriptionParamSupported: Boolean = true,

        /**
         * Defaults to true
         */
        val commentParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val commentParamRequired: Boolean = false,

        /**
         * Defaults to true
         */
        val priorityParamSupported: Boolean = true,

        /**
         * Defaults to true
         */
        val dueDateParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val dueDateParamRequired: Boolean = false,

        /**
         * Defaults to true
         */
        val attachmentParamSupported: Boolean = true,

        /**
         * Defaults to false
         */
        val attachmentParamRequired: Boolean = false,

        /**
         * Attachment Startup Max File Size
         * Defaults to 5
         */
        val attachmentParamMaxFileSize: Int = 5,

        /**
         * Attachment Startup Max File Count
         * Defaults to 5
         */
        val attachmentParamMaxFileCount: Int = 5,

        /**
         * Attachment Startup Accepted Types (MIME)
         * Defaults to *
         */
        val attachmentParamMimeTypes: String? = "*"
    ) : ModelObject() {

        /**
         * Startup parameters declare no constraints, metadata or transient id of their own.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> = emptySet()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = emptySet()

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = emptyMap()

        override fun _transientId(): String = ""

        override fun _type(): String = "Workflow2.StartupParamsDefinition"

        /**
         * Each with* method returns a new instance built by copy with one property changed. The
         * receiver is left as it was, so callers must use the result.
         */
        fun withDescriptionParamSupported(descriptionParamSupported: Boolean): StartupParamsDefinition =
            copy(descriptionParamSupported = descriptionParamSupported)

        fun withCommentParamSupported(commentParamSupported: Boolean): StartupParamsDefinition =
            copy(commentParamSupported = commentParamSupported)

        fun withCommentParamRequired(commentParamRequired: Boolean): StartupParamsDefinition =
            copy(commentParamRequired = commentParamRequired)

        fun withPriorityParamSupported(priorityParamSupported: Boolean): StartupParamsDefinition =
            copy(priorityParamSupported = priorityParamSupported)

        fun withDueDateParamSupported(dueDateParamSupported: Boolean): StartupParamsDefinition =
            copy(dueDateParamSupported = dueDateParamSupported)

        fun withDueDateParamRequired(dueDateParamRequired: Boolean): StartupParamsDefinition =
            copy(dueDateParamRequired = dueDateParamRequired)

        fun withAttachmentParamSupported(attachmentParamSupported: Boolean): StartupParamsDefinition =
            copy(attachmentParamSupported = attachmentParamSupported)

        fun withAttachmentParamRequired(attachmentParamRequired: Boolean): StartupParamsDefinition =
            copy(attachmentParamRequired = attachmentParamRequired)

        fun withAttachmentParamMaxFileSize(attachmentParamMaxFileSize: Int): StartupParamsDefinition =
            copy(attachmentParamMaxFileSize = attachmentParamMaxFileSize)

        fun withAttachmentParamMaxFileCount(attachmentParamMaxFileCount: Int): StartupParamsDefinition =
            copy(attachmentParamMaxFileCount = attachmentParamMaxFileCount)

        /**
         * The parameter is non-null although the property is String?, so this method cannot reset
         * the MIME types to null. Use copy for that.
         */
        fun withAttachmentParamMimeTypes(attachmentParamMimeTypes: String): StartupParamsDefinition =
            copy(attachmentParamMimeTypes = attachmentParamMimeTypes)
    }

}
