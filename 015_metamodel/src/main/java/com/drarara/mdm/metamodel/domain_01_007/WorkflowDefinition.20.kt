package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * SerialName fixes the serialized type name, so moving or renaming the class does not change
 * stored data. Label, when omitted, is derived from name.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject() {

    // Random per-instance identifier, not serialized
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * No custom constraints on this type; an empty set, never null.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Transient, so it is not written out; on deserialization the initializer runs again with the
     * decoded name and label.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    )

    /**
     * Every parameter has a default, so an empty StartEvent can be created or decoded.
     */
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String? = labelify(name).orDefault(""),
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {

        // Random per-instance identifier, not serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once at construction from the constructor values, so copy() produces a fresh map.
        // Each "as ModelObject" cast fails construction with ClassCastException if the nested
        // value is not a ModelObject. The enum field lists every Priority value as allowed.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position as ModelObject),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference("initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]"),
            "defaultPriority" to ModelObjectMetadata.Field.EnumValue("defaultPriority", defaultPriority, "Priority", { Priority.values().toSet() }),
            "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext as ModelObject),
            "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters as ModelObject),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition as ModelObject),
        )
    }
}
