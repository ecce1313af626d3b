package com.drarara.mdm.metamodel.domain_01_003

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

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /**
     * Immutable: the with* methods return a copy and leave this instance untouched. Equality
     * compares only the three constructor fields.
     */
    @Serializable
    @SerialName("GeneralProperties")
    data class GeneralProperties(
            /** The attachments maximum file size. */
            @SerialName("attachmentMaxFileSize")
            val attachmentMaxFileSize: Int = 10000.orDefault(0),
            /** The Maximum number of attachments. */
            @SerialName("attachmentMaxFileCount")
            val attachmentMaxFileCount: Int = 5.orDefault(0),
            @SerialName("attachmentMimeTypes")
            val attachmentMimeTypes: String? = "*".orDefault("")
    ): ModelObject() {

        /**
         * Drawn anew on every constructor call, so each copy() and each decoded instance gets a
         * different id. As a body property it is left out of equals and hashCode.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Metadata describing each literal field of these properties
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
                "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize",
                        attachmentMaxFileSize, LiteralType.Integer),
                "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount",
                        attachmentMaxFileCount, LiteralType.Integer),
                "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes",
                        attachmentMimeTypes, LiteralType.String)
        )

        /**
         * Always empty for this type.
         */
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * Built from the constructor values, so after any with* call the metadata matches the
         * copy.
         */
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _transientId(): String {
            return _transientId
        }

        override fun _type(): String {
            return "WorkflowDefinition.GeneralProperties"
        }

        fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int): GeneralProperties {
            return copy(attachmentMaxFileSize = attachmentMaxFileSize)
        }

        fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int): GeneralProperties {
            return copy(attachmentMaxFileCount = attachmentMaxFileCount)
        }

        @Suppress("NAME_SHADOWING")
        fun withAttachmentMimeTypes(attachmentMimeTypes: String): GeneralProperties {
            // Only this setter trims. Values passed to the constructor or decoded keep their
            // whitespace, so " image/png " stays as is there but becomes "image/png" here.
            val attachmentMimeTypes = attachmentMimeTypes.trim()
            return copy(attachmentMimeTypes = attachmentMimeTypes)
        }
    }
}
