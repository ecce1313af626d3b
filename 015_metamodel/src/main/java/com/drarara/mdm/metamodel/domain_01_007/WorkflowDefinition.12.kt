package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The serial name, not the Kotlin class name, is what gets written, so renaming the class keeps
 * the stored form readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val displayName: String? = null,
    override val definitionLines: List<DefinitionLine>,
    override val fields: List<Field.Custom>? = null,
    override val generalProperties: GeneralProperties? = null,
) : VersionedModelObject() {

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
        val attachmentMaxFileSize: Int = 10000.orDefault(0),
        val attachmentMaxFileCount: Int = 5.orDefault(0),
        val attachmentMimeTypes: String? = "*".orDefault(""),
    ) : ModelObject() {

        // Per-instance id built from random bytes; never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, so it never goes stale: each with* call builds a
         * new instance through copy and so gets new metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
            "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
            "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.GeneralProperties"

        /**
         * copy reruns the property initializers, so the returned instance also gets a new random
         * _transientId. The receiver is left unchanged.
         */
        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties = copy(attachmentMaxFileSize = attachmentMaxFileSize)
        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties = copy(attachmentMaxFileCount = attachmentMaxFileCount)
        /**
         * Only the MIME types value is trimmed. The size and count are stored exactly as given,
         * with no range check.
         */
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties = copy(attachmentMimeTypes = attachmentMimeTypes.trim())
    }

}
