package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = ""
) : VersionedModelObject(), Labeled {
    override fun _type(): String = "WorkflowDefinition"

    /**
     * A new random id is drawn for every instance, including copies, and it is never serialized,
     * so it does not survive a round trip.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    override val _constraints = setOf<Constraint.Internal.Custom>()
    @Transient
    override val _externalConstraints = setOf<Constraint.External.Custom>()
    /**
     * The metadata captures the field values at construction. Because every with* method returns a
     * new instance, it stays in step with the fields.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf("main" to ModelObjectMetadata.Field.UIOptions(index = 0), "side" to ModelObjectMetadata.Field.UIOptions(index = 0))),
    )
    @Transient
    private var _internalComputedValues = setOf<ComputedValue.Internal>()
    @Transient
    private var _externalComputedValues = mapOf<String, ComputedValue.External>()

    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Step() {
        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        // copy() builds a new instance whose private transient computed values start from their
        // defaults, so they are carried over by hand; without this, a clone would lose any values
        // already computed on this object.
        override fun _clone(): BranchStartEvent = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // The name is trimmed before storing, so "  Start " becomes "Start". Computed values are
        // carried over as in _clone.
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()
        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()
        // The index values set the display order of name, position and transition in both the
        // "main" and "side" locations.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String, setOf(Constraint.Internal.Required), setOf(), mapOf("main" to ModelObjectMetadata.Field.UIOptions(index = 0), "side" to ModelObjectMetadata.Field.UIOptions(index = 0))),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position, setOf(Constraint.Internal.Required), setOf(), mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, index = 1), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, index = 1))),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition, setOf(Constraint.Internal.Required), setOf(), mapOf("main" to ModelObjectMetadata.Field.UIOptions(index = 2), "side" to ModelObjectMetadata.Field.UIOptions(index = 2))),
        )
        @Transient
        private var _internalComputedValues = setOf<ComputedValue.Internal>()
        @Transient
        private var _externalComputedValues = mapOf<String, ComputedValue.External>()
    }

    /**
     * Recursive: each child may hold its own childEntities, forming a tree keyed by roleName.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf()
    ) : ModelObject() {
        override fun _type(): String = "WorkflowDefinition.DataAuthoringChildEntityDefinition"

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()
        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()
        // The choices offered for childEntities come from the external computed value "AeTJA".
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "roleName" to ModelObjectMetadata.Field.LiteralValue("roleName", roleName, LiteralType.String, setOf(Constraint.Internal.Required), setOf(Constraint.External.Custom("RoleNameMustExist", mapOf())), mapOf("main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, index = 0), "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, index = 0))),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection("childEntities", "roleName", { _externalComputedValue("AeTJA").get() as Array<KeyLabel> }, listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"), childEntities, setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()), setOf(), mapOf("main" to ModelObjectMetadata.Field.UIOptions(index = 1), "side" to ModelObjectMetadata.Field.UIOptions(index = 1))),
        )
        @Transient
        private var _internalComputedValues = setOf<ComputedValue.Internal>()
        /**
         * Starts with the "RoleNamesSupplier" supplier, which returns an empty list, and an empty
         * array as the held value read by the childEntities choices.
         */
        @Transient
        private var _externalComputedValues = mapOf<String, ComputedValue.External>("AeTJA" to ComputedValue.External("RoleNamesSupplier", { _: ModelObject ->
            emptyList<KeyLabel>()
        }, emptyArray<KeyLabel>()))
        /**
         * Built once per instance from childEntities. If two children share a roleName,
         * associateBy keeps the last one, so the map can hold fewer entries than the list.
         */
        @Transient
        val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }
    }

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
    /**
     * copy() resets the private transient computed values, so they are copied across explicitly to
     * keep them on the clone.
     */
    override fun _clone(): WorkflowDefinition = copy().also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }

    /**
     * Trims the name, so "  Review " is stored as "Review", and keeps the computed values that
     * copy() would otherwise reset.
     */
    override fun withName(name: String): WorkflowDefinition = copy(name = name.trim()).also {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
    }
}
