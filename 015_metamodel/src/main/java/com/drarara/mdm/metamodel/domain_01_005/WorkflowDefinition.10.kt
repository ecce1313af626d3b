package com.drarara.mdm.metamodel.domain_01_005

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
 * The serial name matches _type(), so the polymorphic discriminator and the model type carry the
 * same string.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    val description: String? = null,
    val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {

    /**
     * Body properties are outside equals, hashCode and copy, so every copy starts again from the
     * empty set.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values and never updated. Since the with* methods go through
     * copy, each new instance gets metadata matching its own name and description. Being
     * transient, it is rebuilt from the decoded values on deserialization.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            type = LiteralType.String,
        ),
        "description" to ModelObjectMetadata.Field.LiteralValue(
            name = "description",
            value = description,
            type = LiteralType.String,
        ),
    )

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _type(): String = "WorkflowDefinition"

    /**
     * The copy keeps description and generalProperties as they are.
     */
    fun withName(name: String): WorkflowDefinition = copy(name = name)

    fun withDescription(description: String?): WorkflowDefinition = copy(description = description)

    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000.orDefault(0),
        val attachmentMaxFileCount: Int = 5.orDefault(0),
        val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {

        // Each instance draws a new id, including every copy and every deserialized instance. The
        // id is declared in the body, so data class equals and hashCode ignore it.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Read from the constructor values at creation, so the metadata stays in step with each
        // copy.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMaxFileSize",
                value = attachmentMaxFileSize,
                type = LiteralType.Integer,
            ),
            "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMaxFileCount",
                value = attachmentMaxFileCount,
                type = LiteralType.Integer,
            ),
            "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue(
                name = "attachmentMimeTypes",
                value = attachmentMimeTypes,
                type = LiteralType.String,
            ),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        // The value is stored as given.
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)

        /**
         * Number of max attachments per instance. Defaults to 5.
         */
        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)

        /**
         * The given mime types are stored trimmed.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes.trim())
    }
}
