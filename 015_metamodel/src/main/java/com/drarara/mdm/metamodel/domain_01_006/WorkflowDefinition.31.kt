@file:Suppress(
    "unused", "RedundantSuppression",
    "UnusedImport", "MemberVisibilityCanBePrivate",
    "UNCHECKED_CAST", "RemoveRedundantQualifierName",
    "NestedLambdaShadowedImplicitParameter", "RedundantVisibilityModifier",
    "SERIALIZER_TYPE_INCOMPATIBLE", "unused"
)

package com.drarara.mdm.metamodel.domain_01_006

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
 * Constraints and field metadata are fixed empty collections; the getters never return null,
 * despite the nullable types.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /**
     * Fresh for every instance and never serialized, so a decoded copy gets a new value rather
     * than the sender's.
     */
    @Transient
    private val _transientId: kotlin.String = Random.nextBytes(16).decodeToString()

    /**
     * Always null; instances here are told apart only through transientId.
     */
    override val id: kotlin.String?
        get() = null

    @Transient
    override val transientId: kotlin.String?
        get() = _transientId

    /**
     * Shared by every instance and never changed; there are no custom constraints to report.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()

    @Transient
    private val _fieldsMetadata: Map<kotlin.String, ModelObjectMetadata.Field> = mapOf<kotlin.String, ModelObjectMetadata.Field>()

    override val constraints: Set<Constraint.Internal.Custom>?
        get() = _constraints

    override val externalConstraints: Set<Constraint.External.Custom>?
        get() = _externalConstraints

    override val fieldsMetadata: Map<kotlin.String, ModelObjectMetadata.Field>?
        get() = _fieldsMetadata

    /**
     * Every flag defaults to false when omitted, except commentParamSupported and
     * attachmentParamSupported, whose defaults go through orDefault.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: kotlin.Boolean = false,
        val nextTaskAssigneeRequired: kotlin.Boolean = false,
        val descriptionParamSupported: kotlin.Boolean = false,
        val commentParamSupported: kotlin.Boolean = true.orDefault(false),
        val commentParamRequired: kotlin.Boolean = false,
        val priorityParamSupported: kotlin.Boolean = false,
        val dueDateParamSupported: kotlin.Boolean = false,
        val dueDateParamRequired: kotlin.Boolean = false,
        val attachmentParamSupported: kotlin.Boolean = true.orDefault(false),
        val attachmentParamRequired: kotlin.Boolean = false
    ) : ModelObject() {

        /**
         * Same per-instance, non-serialized identity scheme as the enclosing definition.
         */
        @Transient
        private val _transientId: kotlin.String = Random.nextBytes(16).decodeToString()

        override val id: kotlin.String?
            get() = null

        @Transient
        override val transientId: kotlin.String?
            get() = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()

        /**
         * Built once from the constructor values; the properties are vals, so the map cannot drift
         * from them. Each key equals the property name and the name passed inside its
         * LiteralValue, so renaming a property means updating all three. Being transient, it is
         * rebuilt from the decoded values on deserialization instead of being read from input.
         */
        @Transient
        private val _fieldsMetadata: Map<kotlin.String, ModelObjectMetadata.Field.LiteralValue> = mapOf<kotlin.String, ModelObjectMetadata.Field.LiteralValue>(
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean)
        )

        override val constraints: Set<Constraint.Internal.Custom>?
            get() = _constraints

        override val externalConstraints: Set<Constraint.External.Custom>?
            get() = _externalConstraints

        override val fieldsMetadata: Map<kotlin.String, ModelObjectMetadata.Field.LiteralValue>?
            get() = _fieldsMetadata

    }
}
