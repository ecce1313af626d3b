package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the type identifier in serialized data; changing it stops earlier output from
 * being read, while renaming the class does not.
 */
@Serializable
@SerialName("Workflow")
class Workflow : VersionedModelObject() {
    /**
     * Transient fields are never written and take their initializer again on every construction,
     * including deserialization, so each instance gets a new id from 16 random bytes.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Always empty here and excluded from serialization.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Keys repeat the field names as strings, so renaming a field means updating both the key and
     * the name passed to its Field entry. The Field kind records whether each field is mandatory
     * or optional and whether it is a reference, an embedded object, a dynamic value or a typed
     * literal.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf("classReference" to ModelObjectMetadata.Field.MandatoryModelObjectReference("classReference",
            this._classReference),
            "otherFactsFilterConfiguration" to ModelObjectMetadata.Field.Dynamic("otherFactsFilterConfiguration",
            this._otherFactsFilterConfiguration),
            "startupParameters" to ModelObjectMetadata.Field.MandatoryEmbeddedModelObject("startupParameters",
            this._startupParameters),
            "afterWorkflowFailureActionSet" to
            ModelObjectMetadata.Field.OptionalModelObjectReference("afterWorkflowFailureActionSet",
            this._afterWorkflowFailureActionSet),
            "listenerAuthenticationMode" to ModelObjectMetadata.Field.LiteralValue("listenerAuthenticationMode",
            this._listenerAuthenticationMode, LiteralType.String),
            "listenerAuthenticationParameters" to
            ModelObjectMetadata.Field.OptionalEmbeddedModelObject("listenerAuthenticationParameters",
            this._listenerAuthenticationParameters),
            "attachmentStorage" to ModelObjectMetadata.Field.LiteralValue("attachmentStorage", this._attachmentStorage,
            LiteralType.String))

    /**
     * Parameters missing from serialized input take these defaults, so every one is optional when
     * reading.
     */
    @Serializable
    @SerialName("StartupParameters")
    class StartupParameters(
        private val descriptionParamSupported: Boolean = true,
        private val commentParamSupported: Boolean = true,
        private val commentParamRequired: Boolean = false,
        private val priorityParamSupported: Boolean = true,
        private val dueDateParamSupported: Boolean = true,
        private val dueDateParamRequired: Boolean = false,
        private val attachmentParamSupported: Boolean = true,
        private val attachmentParamRequired: Boolean = false,
        private val attachmentParamMaxFileSize: Int = 5,
        private val attachmentParamMaxFileCount: Int = 5,
        private val attachmentParamMimeTypes: String? = "*"
    ) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Body initializers run after the constructor parameters are assigned, so each entry holds
        // the value this instance was built with. All fields here are literals, hence the narrower
        // value type.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
                mapOf("descriptionParamSupported" to
                ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", this.descriptionParamSupported,
                LiteralType.Boolean),
                "commentParamSupported" to
                ModelObjectMetadata.Field.LiteralValue("commentParamSupported", this.commentParamSupported,
                LiteralType.Boolean),
                "commentParamRequired" to
                ModelObjectMetadata.Field.LiteralValue("commentParamRequired", this.commentParamRequired,
                LiteralType.Boolean),
                "priorityParamSupported" to
                ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", this.priorityParamSupported,
                LiteralType.Boolean),
                "dueDateParamSupported" to
                ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", this.dueDateParamSupported,
                LiteralType.Boolean),
                "dueDateParamRequired" to
                ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", this.dueDateParamRequired,
                LiteralType.Boolean),
                "attachmentParamSupported" to
                ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", this.attachmentParamSupported,
                LiteralType.Boolean),
                "attachmentParamRequired" to
                ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", this.attachmentParamRequired,
                LiteralType.Boolean),
                "attachmentParamMaxFileSize" to
                ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileSize", this.attachmentParamMaxFileSize,
                LiteralType.Integer),
                "attachmentParamMaxFileCount" to
                ModelObjectMetadata.Field.LiteralValue("attachmentParamMaxFileCount",
                this.attachmentParamMaxFileCount, LiteralType.Integer),
                "attachmentParamMimeTypes" to
                ModelObjectMetadata.Field.LiteralValue("attachmentParamMimeTypes", this.attachmentParamMimeTypes,
                LiteralType.String))

        companion object
    }

    companion object
}
