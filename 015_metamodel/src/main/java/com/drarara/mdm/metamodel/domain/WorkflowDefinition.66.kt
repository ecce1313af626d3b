package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only label and description come from the constructor, and description has no default, so every
 * instance must supply one. Its own constraint and field-metadata sets are always empty.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    @SerialName("label")
    override val label: String? = null,
    @SerialName("description")
    override val description: String,
) : VersionedModelObject(), Labeled {
    // Random per-instance identifier
    override val _transientId: String = Random.nextBytes(16).decodeToString()
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
    /**
     * Computed values are vars that start empty, so they can be replaced after construction,
     * unlike the fixed constraint and metadata collections above.
     */
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Fields marked EncodeDefault NEVER are left out of the output while they hold their defaults
     * (null or false). Decoding then restores those same defaults.
     */
    @Serializable
    @SerialName("TaskTimeLimitNotifications")
    class TaskTimeLimitNotifications(
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        private val maxDurationMinutes: Int? = null,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        private val notifyCandidatesOrAssignee: Boolean = false,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        private val notifyAdmin: Boolean = false,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        private val notifyRole: ModelObjectRef<@Contextual String>? = null,
    ) : ModelObject() {
        companion object {}

        // Random per-instance identifier
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // This map is built once at construction from the constructor values. Its keys match the
        // property names. Each field gets the same order, 0 to 3, in both the "main" and "side"
        // layouts. The two Boolean fields are Required but default to false, so they always hold a
        // value, while maxDurationMinutes and notifyRole may be null.
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "maxDurationMinutes" to ModelObjectMetadata.Field.LiteralValue(
                "maxDurationMinutes",
                maxDurationMinutes,
                LiteralType.Integer,
                setOf(),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "notifyCandidatesOrAssignee" to ModelObjectMetadata.Field.LiteralValue(
                "notifyCandidatesOrAssignee",
                notifyCandidatesOrAssignee,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "notifyAdmin" to ModelObjectMetadata.Field.LiteralValue(
                "notifyAdmin",
                notifyAdmin,
                LiteralType.Boolean,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 2),
                ),
            ),
            "notifyRole" to ModelObjectMetadata.Field.Reference(
                "notifyRole",
                notifyRole,
                "//role:roles[*]",
                setOf(Constraint.Internal.Reference),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
        )
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}
